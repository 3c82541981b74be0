// Stand-in of a Bukkit server, not the real one: it loads plug-in jars and reads console lines
// (see README.md) that set up one world, its players and WorldGuard regions.
package org.bukkit;

import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final World world = new World();
	private final Map<String, Player> players = new HashMap<>();
	private final CommandSender console = new CommandSender("CONSOLE", true);

	public Server(PrintStream out, boolean worldGuard) {
		this.out = out;
		Bukkit.server = this;
		Logger log = Logger.getLogger("Minecraft");
		for (Handler handler : log.getHandlers()) {
			log.removeHandler(handler);
		}
		log.setUseParentHandlers(false);
		log.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println(record.getLevel() + ": " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		if (worldGuard) {
			enable(new WorldGuardPlugin(), new PluginDescriptionFile(Map.of("name", "WorldGuard")), getClass().getClassLoader());
		}
	}

	/** java -jar server.jar [--without-worldguard] PLUGIN.jar... */
	public static void main(String[] args) throws Exception {
		Server server = new Server(System.out, !Arrays.asList(args).contains("--without-worldguard"));
		for (String arg : args) {
			if (!arg.startsWith("--")) {
				server.load(new URLClassLoader(new URL[] { new File(arg).toURI().toURL() }));
			}
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && server.run(line); line = in.readLine()) {
		}
		server.stop();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Loads the plug-in that the class loader's plugin.yml names, and enables it. */
	public void load(ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = loader.getResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(new Yaml().load(in));
		}
		enable((JavaPlugin) loader.loadClass(description.getMain()).getConstructor().newInstance(), description, loader);
	}

	private void enable(JavaPlugin plugin, PluginDescriptionFile description, ClassLoader loader) {
		plugin.init(this, description, new File("plugins", description.getName()), loader);
		pluginManager.enablePlugin(plugin);
	}

	public void stop() {
		for (Plugin plugin : pluginManager.getPlugins()) {
			pluginManager.disablePlugin(plugin);
		}
	}

	/** Carries out one console line; false once it says stop. */
	public boolean run(String line) {
		String[] w = line.trim().split("\\s+");
		try {
			if (line.isBlank()) {
				return true;
			} else if (w[0].startsWith("/")) {
				dispatch(console, line.trim());
			} else if (w[0].endsWith(":")) {
				dispatch(player(w[0].substring(0, w[0].length() - 1)), line.substring(line.indexOf(':') + 1).trim());
			} else {
				switch (w[0]) {
				case "player" -> {
					Player player = players.computeIfAbsent(w[1], Player::new);
					player.teleport(block(w, 2).getLocation());
					if (w.length > 5) {
						player.setOp(w[5].equals("op"));
					}
				}
				case "perm" -> player(w[1]).permissions.add(w[2]);
				case "block" -> {
					Block block = block(w, 1);
					block.setType(Material.valueOf(w[4]));
					block.setData(w.length > 5 ? Byte.parseByte(w[5]) : 0);
				}
				case "show" -> {
					Block block = block(w, 1);
					out.println(block.getType() + " " + block.getData());
				}
				case "region" -> {
					RegionManager regions = worldGuard().getRegionManager(world);
					int[] corners = Arrays.stream(w, 2, 8).mapToInt(Integer::parseInt).toArray();
					regions.addRegion(new ProtectedRegion(w[1], corners, w.length > 8 ? regions.getRegion(w[8]) : null));
				}
				case "unregion" -> worldGuard().getRegionManager(world).removeRegion(w[1]);
				case "members" -> {
					DefaultDomain members = worldGuard().getRegionManager(world).getRegion(w[1]).getMembers();
					Arrays.stream(w, 2, w.length).forEach(members::addPlayer);
					out.println(members);
				}
				case "look" -> player(w[1]).target = block(w, 2);
				case "give" -> player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
				case "hold" -> player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
				case "inv" -> {
					ItemStack[] items = player(w[1]).getInventory().getContents();
					for (int slot = 0; slot < items.length; slot++) {
						if (items[slot] != null) {
							out.println(ChatColor.stripColor(slot + ": " + items[slot].getType() + " x" + items[slot].getAmount() + " "
							        + items[slot].getItemMeta().getDisplayName() + " " + items[slot].getItemMeta().getLore()));
						}
					}
				}
				case "click" -> {
					Player player = player(w[1]);
					Block block = w.length > 5 ? block(w, 3) : null;
					if (block != null) {
						player.target = block;
					}
					PlayerInteractEvent event = new PlayerInteractEvent(player, Action.valueOf(w[2]), block);
					pluginManager.callEvent(event);
					out.println(event.isCancelled() ? "click cancelled" : "click not cancelled");
				}
				case "wait" -> scheduler.advance(Long.parseLong(w[1]));
				case "stop" -> {
					return false;
				}
				default -> out.println("unknown line: " + line);
				}
			}
		} catch (RuntimeException ex) {
			out.println("error: " + ex);
		}
		return true;
	}

	private Player player(String name) {
		if (!players.containsKey(name)) {
			throw new IllegalArgumentException("no player " + name);
		}
		return players.get(name);
	}

	private Block block(String[] w, int from) {
		return world.getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
	}

	private WorldGuardPlugin worldGuard() {
		return (WorldGuardPlugin) pluginManager.getPlugin("WorldGuard");
	}

	/** Hands a typed command to the enabled plug-in that declares it; where that returns false, the sender gets its usage. */
	private void dispatch(CommandSender sender, String line) {
		String[] words = line.substring(1).split("\\s+");
		String name = words[0].toLowerCase();
		for (Plugin plugin : pluginManager.getPlugins()) {
			// Only the command's own name is matched, and plugin.yml's aliases and permission
			// entries are ignored. Bukkit also accepts aliases, and it refuses a sender lacking
			// the declared permission before onCommand runs.
			Map<String, Object> command = plugin.getDescription().getCommands().get(name);
			if (command != null && plugin.isEnabled()) {
				if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))) {
					// Without a usage entry this sends the text "null". Bukkit sends nothing when
					// the usage is empty, and sends each line of a multi-line usage separately.
					sender.sendMessage(String.valueOf(command.get("usage")).replace("<command>", words[0]));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}
}
