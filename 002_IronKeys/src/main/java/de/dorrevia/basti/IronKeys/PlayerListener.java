/*
 * Opens or closes an iron door or trapdoor when a player right-clicks it with a valid key. The
 * key's region, read from its lore, must match a WorldGuard region at the block. onPlayerInteract
 * filters the click, checks the key and the permission, optionally adds the player as a region
 * member, then calls openDoor. openDoor flips the block's open state and can schedule a task that
 * closes it again and removes the membership. A wrong key cancels the event and can send a notice
 * and play a sound.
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
	
	public IronKeys	plugin;
	public Logger						log				= Logger.getLogger("Minecraft");
	public Permission					useKey			= new Permission("ironkeys.key.use");
	public boolean						rightKey		= false;
	/**
	 * Reset at the start of each event and set once any region applies to the clicked block.
	 * Wrong-key feedback is only given when it is set.
	 */
	public boolean						isRegion		= false;
	public Config						cfg;
	
	public PlayerListener(IronKeys plugin) {
		this.plugin = plugin;
		cfg = new Config(plugin);
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Test for correct trigger
		boolean globalKey = false;
		isRegion = false;
		if (event.getAction() != Action.RIGHT_CLICK_BLOCK && event.getAction() != Action.LEFT_CLICK_BLOCK) {
			return;
		}
		
		if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
			return;
		}
		
		Player p = event.getPlayer();
		Block block = event.getClickedBlock();
		ItemStack key = p.getItemInHand();
		ItemMeta keyMeta = key.getItemMeta();
		
		if (!key.getType().equals(cfg.getKeyMat())) {
			return;
		}
		
		// Test for correct key
		List<String> keyLore = key.getItemMeta().getLore();
		// Key gives the display name a two-character color prefix, so substring(2) compares only
		// the configured name.
		if (!keyMeta.hasLore() || !keyMeta.hasDisplayName() || keyMeta.getDisplayName().length() < 2 || !keyMeta.getDisplayName().substring(2).equals(cfg.getKeyName())) {
			return;
		}
		
		// Get regions
		RegionManager rgm = plugin.wg.getRegionManager(p.getLocation().getWorld());
		ApplicableRegionSet set = rgm.getApplicableRegions(block.getLocation());
		ProtectedRegion keyRegion = rgm.getRegion(keyLore.get(0).substring(4).replace(" ", "_"));
		
		// Test for denied action
		if (!block.getType().equals(Material.IRON_DOOR_BLOCK) && !block.getType().equals(Material.IRON_TRAPDOOR)) {
			// Holding a key cancels any right click on blocks that are not iron doors or
			// trapdoors.
			event.setCancelled(true);
			return;
		} else if (block.getType().equals(Material.IRON_DOOR_BLOCK) && !cfg.isDoorEnabled()) {
			return;
		} else if (block.getType().equals(Material.IRON_TRAPDOOR) && !cfg.isTrapdoorEnabled()) {
			return;
		}
		
		if (!p.hasPermission(useKey)) {
			p.sendMessage(ChatColor.RED + "You have no permission to use keys.");
			event.setCancelled(true);
			return;
		}
		
		// Test region inheritance
		if (keyRegion != null && keyRegion.getId().equals("__global__")) {
			globalKey = true;
		}
		
		for (ProtectedRegion currentRegion : set) {
			isRegion = true;
			if ((currentRegion.equals(keyRegion) || globalKey) && (currentRegion.contains(block.getX(), block.getY(), block.getZ()) || cfg.includeParents() || globalKey)) {
				// Read before the member is added. A player who was already a member gets null
				// passed on, so the auto-close task never removes a membership that the key did
				// not grant.
				boolean wasMember = currentRegion.getMembers().contains(p.getName());
				if (cfg.addMember()) {
					DefaultDomain members = currentRegion.getMembers();
					members.addPlayer(p.getName());
					currentRegion.setMembers(members);
				}
				
				openDoor(block, wasMember ? null : currentRegion, p);
				
				return;
			}
		}
		
		if (globalKey) {
			openDoor(block, null, p);
			globalKey = false;
			return;
		}
		
		// Open wrong key actions
		if (isRegion && cfg.displayNotices() && !cfg.getNoticeWrongKey().isEmpty()) {
			p.sendMessage(ChatColor.RED + cfg.getNoticeWrongKey());
		}
		
		if (isRegion && cfg.playSounds() && !cfg.getSoundWrongKeyString().isEmpty()) {
			p.playSound(p.getLocation(), cfg.getSoundWrongKey(), cfg.getSoundVolume(), 1.0F);
		}
		
		event.setCancelled(true);
	}
	
	public void openDoor(Block block, ProtectedRegion rg, Player p) {
		final ProtectedRegion region = rg;
		final Player player = p;
		// Check type
		final boolean isTrapdoor = block.getType().equals(Material.IRON_TRAPDOOR);
		final boolean isDoor = block.getType().equals(Material.IRON_DOOR_BLOCK);
		
		// Abort on wrong type
		if (!isDoor && !isTrapdoor) {
			return;
		}
		
		// Door fix
		if (block.getData() >= 8 && isDoor) {
			block = block.getRelative(BlockFace.DOWN);
		}
		
		// Change block data
		if (block.getData() >= 4 && (block.getData() <= 7 || block.getData() >= 12)) {
			block.setData((byte) (block.getData() - 4));
			block.getWorld().playEffect(block.getLocation(), Effect.DOOR_TOGGLE, 0);
		} else {
			block.setData((byte) (block.getData() + 4));
			block.getWorld().playEffect(block.getLocation(), Effect.DOOR_TOGGLE, 0);
		}
		
		// Auto close door
		if (cfg.autoCloseDoor() && isDoor || cfg.autoCloseTrapdoor() && isTrapdoor) {
			final Block doorBlock = block;
			long delay = 0;
			if (isTrapdoor) {
				// Delays are configured in seconds and scheduled in ticks at 20 per second, so a
				// setting of 3 becomes 60 ticks.
				delay = cfg.getTrapdoorDelay() * 20;
			} else {
				delay = cfg.getDoorDelay() * 20;
			}
			
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
				
				@Override
				public void run() {
					// Closes only if the block still reads as open, so a door shut by hand before
					// the delay is left alone.
					if ((doorBlock.getData() > 3 && doorBlock.getData() < 8) || doorBlock.getData() > 11) {
						doorBlock.setData((byte) (doorBlock.getData() - 4));
						doorBlock.getWorld().playEffect(doorBlock.getLocation(), Effect.DOOR_TOGGLE, 0);
					}
					
					if (cfg.removeMember() && region != null) {
						DefaultDomain members = region.getMembers();
						members.removePlayer(player.getName());
						region.setMembers(members);
					}
				}
			}, delay);
		}
	}
}
