// Stand-in of the WorldGuard API, not the real one.
package com.sk89q.worldguard.domains;

import java.util.Set;
import java.util.TreeSet;

/** The names of a region's members. */
public class DefaultDomain {
	private final Set<String> players = new TreeSet<>();

	public void addPlayer(String name) {
		players.add(name);
	}

	public void removePlayer(String name) {
		players.remove(name);
	}

	public boolean contains(String name) {
		return players.contains(name);
	}

	@Override
	public String toString() {
		return players.toString();
	}
}
