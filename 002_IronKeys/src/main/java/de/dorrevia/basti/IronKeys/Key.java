/*
 * Builds a key item for one player. setStack creates the stack from a material name, setMeta gives
 * it a gold display name and a gray italic lore line naming the region, and addToInventory hands
 * it over. The calls must come in that order, because setMeta and addToInventory use the stack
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
	
	public Material		mat;
	public int				amount;
	public ItemStack		stack;
	public ItemMeta		meta;
	public Player			player;
	public String			regionName;
	public IronKeys	plugin;
	
	public Key(Player player, IronKeys plugin) {
		this.player = player;
		this.plugin = plugin;
	}
	
	public boolean setStack(String materialName, int amount) {
		try {
			mat = Material.valueOf(materialName);
		} catch (IllegalArgumentException ex) {
			plugin.log.warning("[IronKeys] Illegal Material " + materialName + " in Configuration File!");
			player.sendMessage(ChatColor.RED + "Illegal Material '"
			        + ChatColor.RESET + materialName + ChatColor.RED
			        + "' in Configuration File!");
			return false;
		}
		
		this.amount = amount;
		stack = new ItemStack(mat, this.amount);
		
		return true;
	}
	
	public void setMeta(String displayName, String regionName) {
		this.regionName = regionName;
		meta = stack.getItemMeta();
		meta.setDisplayName(ChatColor.GOLD + displayName);
		// The listener reads this line back by dropping the first four color characters and
		// turning spaces into underscores again. For example, lore "Town Hall" maps to region
		// Town_Hall.
		meta.setLore(Arrays.asList(ChatColor.ITALIC + "" + ChatColor.GRAY + regionName.replace("_", " ")));
		stack.setItemMeta(meta);
	}
	
	public void addToInventory() {
		// addItem returns the stacks that did not fit, so an empty map means the whole amount was
		// added.
		if (player.getInventory().addItem(stack).isEmpty()) {
			String plural = "";
			if (this.amount > 1) {
				plural = "s";
			}
			player.sendMessage("Added " + ChatColor.GOLD + this.amount + ChatColor.RESET + " key" + plural + " to all iron doors in region '" + ChatColor.GOLD + this.regionName + ChatColor.RESET + "' to your inventory!");
		} else {
			player.sendMessage(ChatColor.RED + "Please make room in your inventory first!");
		}
	}
}
