// Stand-in of the WorldGuard API, not the real one.
package com.sk89q.worldguard.protection;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collection;
import java.util.Iterator;

public class ApplicableRegionSet implements Iterable<ProtectedRegion> {
	private final Collection<ProtectedRegion> regions;

	public ApplicableRegionSet(Collection<ProtectedRegion> regions) {
		this.regions = regions;
	}

	@Override
	public Iterator<ProtectedRegion> iterator() {
		return regions.iterator();
	}
}
