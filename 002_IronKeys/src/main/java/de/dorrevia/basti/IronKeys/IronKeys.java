/*
 * Plugin entry point. On enable it writes default settings into the config file, looks up
 * WorldGuard and registers the interaction listener. It also handles the ironkeys command. The
 * reload subcommand rereads the config, and the listener's Config getters pick up the new values
 * on their next call. The add subcommand finds a WorldGuard region, either by name or from the
 * block the player stands on or looks at. A Key then builds a named stack carrying that region id
 * in its lore and puts it in the player's inventory.
 */
package de.dorrevia.basti.IronKeys;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.LinkedList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class IronKeys extends JavaPlugin {
	
	@Override
	public void onDisable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		log.info("[" + pdfFile.getName() + "] Disabled");
	}
	
	@Override
	public void onEnable() {
		PluginDescriptionFile pdfFile = this.getDescription();
		log.info("[" + pdfFile.getName() + "] Enabled");
		PluginManager pm = this.getServer().getPluginManager();
		// Copying defaults and saving fills in any keys missing from the file, so the Config
		// getters find values on first start.
		getConfig().options().copyDefaults(true);
		saveConfig();
		wg = getWorldGuard();
		if (wg == null) {
			log.info("[" + pdfFile.getName() + "] Couldn't find WorldGuard");
			Bukkit.getPluginManager().disablePlugin(this);
		}
		pm.registerEvents(playerListener, this);
	}
	
	/**
	 * Returns null when no plugin named WorldGuard is loaded or when it has another type. The
	 * instanceof test also guards the cast.
	 */
	WorldGuardPlugin getWorldGuard() {
		Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
		
		if ((plugin == null) || !(plugin instanceof WorldGuardPlugin)) {
			return null;
		}
		
		return (WorldGuardPlugin) plugin;
	}
	
	/**
	 * Shared with PlayerListener, which gets region managers through it on each door click.
	 */
	public WorldGuardPlugin			wg;
	public PlayerListener			playerListener	= new PlayerListener(this);
	public Logger					log				= Logger.getLogger("Minecraft");
	public Permission				useKey			= new Permission("ironkeys.key.use");
	public Permission				addKey			= new Permission("ironkeys.key.add");
	public Permission				reloadPlugin	= new Permission("ironkeys.reload");
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("ironkeys")) {
			if (args.length == 0) {
				// Returning false makes Bukkit show the command's usage text.
				return false;
			}
			
			if (args[0].equalsIgnoreCase("reload")) {
				if (sender.hasPermission(reloadPlugin)) {
					reloadConfig();
					log.info("[IronKeys] Configuration reloaded.");
					sender.sendMessage("" + ChatColor.ITALIC + ChatColor.GOLD + "Configuration reloaded.");
				} else {
					sender.sendMessage(ChatColor.RED + "You have no permission to do this.");
				}
				return true;
			} else {
				if (!(sender instanceof Player)) {
					sender.sendMessage("You have to be a player to use this command!");
					return true;
				}
				
				Player player = (Player) sender;
				RegionManager rgm = wg.getRegionManager(player.getLocation().getWorld());
				
				if (args[0].equalsIgnoreCase("add")) {
					if (!player.hasPermission(addKey)) {
						sender.sendMessage(ChatColor.RED + "You have no permission to do this.");
						return true;
					}
					
					if (args.length > 1) {
						ProtectedRegion rg = rgm.getRegion(args[1]);
						int amount = 1;
						
						// With -p the region comes from the block at the player's feet. With -c it
						// comes from the block the player looks at, up to 100 blocks away.
						if (args[1].equals("-c") || args[1].equals("-p")) {
							Block block = player.getLocation().getBlock();
							if (args[1].equals("-c")) {
								block = player.getTargetBlock(null, 100);
							}
							ApplicableRegionSet set = rgm.getApplicableRegions(block.getLocation());
							
							if (args.length > 2) {
								try {
									amount = Integer.parseInt(args[2]);
								} catch (NumberFormatException e) {
									return false;
								}
							}
							
							LinkedList<String> regions = new LinkedList<String>();
							for (ProtectedRegion region : set) {
								// A region counts if it contains the block itself. With
								// include-parents on, every region the set returns for that spot
								// counts.
								if (region.contains(block.getX(), block.getY(), block.getZ()) || getConfig().getBoolean("region.include-parents")) {
									regions.add(region.getId());
								}
							}
							
							if (regions.size() == 0) {
								player.sendMessage(ChatColor.RED + "No region(s) found!");
								return true;
							}
							
							// Exactly one candidate is required so the key is bound to a single
							// region id. For example, a plot inside a town region gives two ids
							// when include-parents is on, and the player must name one of them.
							if (regions.size() >= 2) {
								player.sendMessage("Multiple regions found: " + ChatColor.GOLD
								        + regions.toString() + ChatColor.RESET
								        + ". Please specify!");
								return true;
							} else {
								rg = rgm.getRegion(regions.get(0));
							}
						}
						
						if (rg != null) {
							if (args.length > 2) {
								try {
									amount = Integer.parseInt(args[2]);
								} catch (NumberFormatException e) {
									return false;
								}
							}
							
							Key key = new Key(player, this);
							// setStack fails on a bad key.material name and has already told the
							// player, so no half-built key is handed out.
							if (key.setStack(getConfig().getString("key.material"), amount)) {
								key.setMeta(getConfig().getString("key.name"), rg.getId());
								key.addToInventory();
							}
						} else {
							player.sendMessage(ChatColor.RED + "Region '" + args[1] + "' not found!");
						}
						
						return true;
					}
				}
			}
		}
		
		return false;
	}
}
