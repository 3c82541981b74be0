// Stand-in of the WorldGuard API, not the real one.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;

public class RegionManager {
	private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public RegionManager() {
		// Here __global__ always exists; WorldGuard holds it only once defined, so
		// getRegion("__global__") may give null there.
		addRegion(new ProtectedRegion("__global__", null, null));
	}

	public void addRegion(ProtectedRegion region) {
		regions.put(region.getId().toLowerCase(), region);
	}

	public void removeRegion(String id) {
		regions.remove(id.toLowerCase());
	}

	public ProtectedRegion getRegion(String id) {
		return regions.get(id.toLowerCase());
	}

	/** The regions that contain the location's block, and their parents. */
	public ApplicableRegionSet getApplicableRegions(Location location) {
		Set<ProtectedRegion> set = new LinkedHashSet<>();
		for (ProtectedRegion region : regions.values()) {
			if (region.contains(location.getBlockX(), location.getBlockY(), location.getBlockZ())) {
				for (ProtectedRegion current = region; current != null; current = current.getParent()) {
					set.add(current);
				}
			}
		}
		return new ApplicableRegionSet(set);
	}
}
