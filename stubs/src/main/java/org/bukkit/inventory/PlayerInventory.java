// Stand-in of the Bukkit API, not the real one.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;

public class PlayerInventory {
	private final ItemStack[] items = new ItemStack[36];
	private int heldSlot;

	/** Puts each stack into a free slot; returns those that found none, by their index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
		HashMap<Integer, ItemStack> leftovers = new HashMap<>();
		for (int i = 0; i < stacks.length; i++) {
			int slot = Arrays.asList(items).indexOf(null);
			if (slot < 0) {
				leftovers.put(i, stacks[i]);
			} else {
				items[slot] = stacks[i];
			}
		}
		return leftovers;
	}

	public ItemStack[] getContents() {
		return items;
	}

	public void setHeldItemSlot(int slot) {
		heldSlot = slot;
	}

	public ItemStack getItemInHand() {
		return items[heldSlot] != null ? items[heldSlot] : new ItemStack(Material.AIR, 0);
	}
}
