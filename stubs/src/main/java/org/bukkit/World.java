// Stand-in of the Bukkit API, not the real one.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
	private final Map<String, Block> blocks = new HashMap<>();

	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(x + " " + y + " " + z, key -> new Block(this, x, y, z));
	}

	public void playEffect(Location location, Effect effect, int data) {
		// Only prints a line; players see no effect.
		Bukkit.server.out.println("effect " + effect + " at " + location);
	}
}
