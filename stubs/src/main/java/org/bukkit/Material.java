// Stand-in of the Bukkit API, not the real one.
package org.bukkit;

public enum Material {
	AIR, STONE, IRON_DOOR_BLOCK, IRON_TRAPDOOR, TRIPWIRE_HOOK;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}
}
