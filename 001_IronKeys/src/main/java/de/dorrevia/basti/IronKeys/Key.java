/*
 * Builds a key item for one player in three steps. setStack sets the configured material and
 * count, setMeta writes the display name and the region name into the lore, and addToInventory
 * gives the item to the player. The calls must come in that order, because setMeta edits the stack
 * that setStack created.
 */
package de.dorrevia.basti.IronKeys;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Key {
	public Material mat;
	public int amount;
	public ItemStack stack;
	public ItemMeta meta;
	public Player player;
	public String regionName;
	
	public Key(Player player) {
		this.player = player;
	}
	
	public boolean setStack(String materialName, int amount) {
		this.mat = Material.getMaterial(materialName);
		this.amount = amount;
		// Material.getMaterial yields null for an unknown name, and instanceof is false for null,
		// so this works as the null check.
		if (mat instanceof Material) {
			this.stack = new ItemStack(mat, this.amount);
		} else {
			player.sendMessage(ChatColor.RED + "Illegal Material '" + ChatColor.RESET + materialName + ChatColor.RED + "' in Configuration File!");
			return false;
		}
		return true;
	}
	
	public void setMeta(String displayName, String regionName) {
		this.regionName = regionName;
		this.meta = this.stack.getItemMeta();
		this.meta.setDisplayName(ChatColor.GOLD + displayName);
		// Underscores become spaces for display; PlayerListener skips the ITALIC and GRAY codes
		// and turns spaces back into underscores, so main_gate shows as main gate and is read back
		// as main_gate.
		this.meta.setLore(Arrays.asList(ChatColor.ITALIC + "" + ChatColor.GRAY + regionName.replace("_", " ")));
		// Finish Setting the KeyMeta
		this.stack.setItemMeta(meta);
	}
	
	public void addToInventory() {
		// addItem returns the items that did not fit, so an empty map means the whole stack was
		// placed.
		if (player.getInventory().addItem(stack).isEmpty()) {
			String plural = "";
			if (this.amount > 1) plural = "s";
			player.sendMessage("Added " + ChatColor.GOLD + this.amount + ChatColor.RESET + " key" + plural + " to all iron doors in region '" + ChatColor.GOLD + this.regionName + ChatColor.RESET + "' to your inventory!");
		} else {
			player.sendMessage(ChatColor.RED + "Please make room in your inventory first!");
		}
	}
}
