// Stand-in of the WorldGuard API, not the real one.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.domains.DefaultDomain;

public class ProtectedRegion {
	private final String id;
	private final int[] min = { 0, 0, 0 }, max = { -1, -1, -1 };
	private final ProtectedRegion parent;
	private DefaultDomain members = new DefaultDomain();

	/** A cuboid between two corners (x1 y1 z1 x2 y2 z2); without corners, as the global region, it contains no block. */
	public ProtectedRegion(String id, int[] corners, ProtectedRegion parent) {
		this.id = id;
		this.parent = parent;
		for (int i = 0; corners != null && i < 3; i++) {
			min[i] = Math.min(corners[i], corners[i + 3]);
			max[i] = Math.max(corners[i], corners[i + 3]);
		}
	}

	public String getId() {
		return id;
	}

	public ProtectedRegion getParent() {
		return parent;
	}

	public boolean contains(int x, int y, int z) {
		int[] point = { x, y, z };
		for (int i = 0; i < 3; i++) {
			if (point[i] < min[i] || point[i] > max[i]) {
				return false;
			}
		}
		return true;
	}

	public DefaultDomain getMembers() {
		return members;
	}

	public void setMembers(DefaultDomain members) {
		this.members = members;
	}
}
