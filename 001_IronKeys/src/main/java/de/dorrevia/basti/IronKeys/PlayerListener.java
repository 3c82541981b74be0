/*
 * Turns right-clicks with a key item into iron door toggles controlled by WorldGuard regions.
 * onPlayerInteract recognises a key by the configured material and name, reads the region ID back
 * from its lore and compares it with the regions that apply to the targeted door. A matching
 * region, or a key for __global__, leads to openDoor. openDoor flips the door's open bit and can
 * schedule a delayed close, which also removes a membership the key granted.
 */
package de.dorrevia.basti.IronKeys;

import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.List;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;

public class PlayerListener implements Listener {
	public IronKeys plugin;
	
	public Logger log = Logger.getLogger("Minecraft");
	public Permission useKey = new Permission("ironkeys.key.use");
	public boolean rightKey = false, isRegion = false;

	public PlayerListener(IronKeys plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		boolean globalKey = false;
		// Reset for each event because the field outlives the call; it later decides whether the
		// wrong-key notice applies.
		isRegion = false;
		
		// Left clicks never use a key; right clicks and physical actions go on.
		if ((event.getAction() == Action.LEFT_CLICK_BLOCK) || event.getAction() == Action.LEFT_CLICK_AIR) return;

		Player p = event.getPlayer();
		Block block = p.getTargetBlock(null, 5);
		
		ItemStack key = p.getItemInHand();
		ItemMeta keyMeta = key.getItemMeta();
		// Get Material from config
		Material config_keyMaterial = Material.getMaterial(plugin.getConfig().getString("key.material"));
		
		if (!key.getType().equals(config_keyMaterial)) return;
		
		List<String> keyLore = key.getItemMeta().getLore();
		
		if (keyMeta.hasLore() && keyMeta.hasDisplayName()) {
			// The stored name starts with the two-character GOLD code added by Key.setMeta, so
			// those characters are skipped before comparing with key.name.
			if (keyMeta.getDisplayName().length() >= 2 && keyMeta.getDisplayName().substring(2).equals(plugin.getConfig().getString("key.name"))) {

				// get Worldguard RegionManager
				RegionManager rgm = plugin.wg.getRegionManager(p.getLocation().getWorld());
				ApplicableRegionSet set = rgm.getApplicableRegions(block.getLocation());
				// substring(4) drops the ITALIC and GRAY codes at the start of the first lore
				// line, and spaces go back to underscores to rebuild the region ID.
				ProtectedRegion keyRegion = rgm.getRegion(keyLore.get(0).substring(4).replace(" ", "_"));
							
				// A key used on anything but an iron door has the interaction cancelled; with
				// door.enabled false, clicks on iron doors return without cancelling the event.
				if (!block.getType().equals(Material.IRON_DOOR_BLOCK)) {
					event.setCancelled(true);
					return;
				} else if (block.getType().equals(Material.IRON_DOOR_BLOCK) && !plugin.getConfig().getBoolean("door.enabled")) {
					return;
				}
				
				if (!p.hasPermission(useKey)) {
					p.sendMessage(ChatColor.RED + "You have no permission to use keys.");
					event.setCancelled(true);
					return;
				}
				
				if (keyRegion != null && keyRegion.getId().equals("__global__")) {
					globalKey = true;
				}
				
				// check if in some region
				for (ProtectedRegion currentRegion : set) {
					isRegion = true;
					
					// A __global__ key matches whichever region comes first in the set; any other
					// key matches only the region named on it.
					if (currentRegion.equals(keyRegion) || globalKey) {
						// Check if current block is in region
						if (currentRegion.contains(block.getX(), block.getY(), block.getZ()) || plugin.getConfig().getBoolean("region.include-parents") || globalKey) {
							// Membership is read before any member is added, so openDoor receives
							// the region only when the key itself granted membership, and the
							// delayed close never removes a player who was already a member.
							boolean wasMember = currentRegion.getMembers().contains(p.getName());
							if (plugin.getConfig().getBoolean("region.add-member")) {
								DefaultDomain members =	currentRegion.getMembers();
								members.addPlayer(p.getName());
								currentRegion.setMembers(members);
							}
							
							this.openDoor(block, wasMember ? null : currentRegion, p);
							return;
						}
					} 
				}
					
				// A global key reaches this point only when the door lies in no region, since any
				// region would have matched inside the loop.
				if (globalKey) {
					this.openDoor(block, null, p);
					globalKey = false;
					return;
				}
					
				// A wrong key inside a region is refused; an empty notice.wrong-key suppresses the
				// message but still cancels the event.
				if (this.isRegion && plugin.getConfig().getBoolean("notice.display")) {
					if (!plugin.getConfig().getString("notice.wrong-key").isEmpty()) {
						p.sendMessage(ChatColor.RED +	plugin.getConfig().getString("notice.wrong-key"));
					}
					event.setCancelled(true);
					return;
				}
				
				return;
			}				
		}
	}
	
	/**
	 * block may be either half of an iron door; region is the one to remove the player from after
	 * the auto-close, or null to leave membership alone.
	 */
	public void openDoor(Block block, final ProtectedRegion region, final Player p) {
		 // Auto Close?
		final boolean isDoor = block.getType().equals(Material.IRON_DOOR_BLOCK);
		// If the door is an iron door, check if it's a top block (because on this blocks you can't grab the data)
		if (block.getData() >= 8 && isDoor) {
			block = block.getRelative(BlockFace.DOWN);
		}
		   
		// subtract 4 to close the door or add 4 to open it.
		if (block.getData() >= 4 && (block.getData() <= 7 || block.getData() >= 12)) {
			block.setData((byte) (block.getData() - 4));
			block.getWorld().playEffect(block.getLocation(), Effect.DOOR_TOGGLE, 0);
		} else {
			block.setData((byte) (block.getData() + 4));
			block.getWorld().playEffect(block.getLocation(), Effect.DOOR_TOGGLE, 0);
		}
		
		if (plugin.getConfig().getBoolean("door.auto-close") && isDoor) {
			final Block finalBlock = block;
			// The configuration gives seconds and the scheduler counts ticks at 20 per second, so
			// a delay of 3 becomes 60.
			final long delay = plugin.getConfig().getLong("door.auto-close-delay") * 20;
			
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				
				public void run() {
					// Closes only if the door is still open when the task runs, so a door that a
					// player has already shut is not reopened.
					if ((finalBlock.getData() > 3 && finalBlock.getData() < 8) || finalBlock.getData() > 11) {
						finalBlock.setData((byte) (finalBlock.getData() - 4));
						finalBlock.getWorld().playEffect(finalBlock.getLocation(), Effect.DOOR_TOGGLE, 0);
					}
					
					// This runs only inside the auto-close task, so region.remove-member has no
					// effect when door.auto-close is off.
					if (plugin.getConfig().getBoolean("region.remove-member") && region != null) {
						DefaultDomain members =	region.getMembers();
						members.removePlayer(p.getName());
						region.setMembers(members);
					}
				}
			}, delay);
		}
	}
}
