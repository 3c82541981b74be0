// Stand-in of the Bukkit API, not the real one.
package org.bukkit.entity;

import java.util.HashSet;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class Player extends CommandSender {
	/** The block the player looks at. */
	public Block target;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;

	public Player(String name) {
		super(name, false);
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location location) {
		this.location = location;
	}

	/** The block looked at while it is within maxDistance, else the air the player stands in. */
	public Block getTargetBlock(HashSet<Byte> transparent, int maxDistance) {
		if (target != null && target.getLocation().distance(location) <= maxDistance) {
			return target;
		}
		return location.getBlock();
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
		Bukkit.getServer().out.println("[" + getName() + "] sound " + sound + " volume " + volume);
	}
}
