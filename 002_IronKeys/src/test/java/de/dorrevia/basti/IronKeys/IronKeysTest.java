/*
 * Tests the IronKeys plug-in end to end on the console-driven org.bukkit.Server, covering iron
 * doors, trapdoors and the sounds of a wrong key, by feeding it text lines and asserting on what
 * it prints. Before each test, config.yml is deleted so the plug-in writes its defaults when
 * enabled. start then lays out WorldGuard regions, doors inside and outside them, an op and a
 * non-op player. Settings change through configure, which writes a partial file and reloads it, so
 * any key it leaves out keeps its default.
 */
package de.dorrevia.basti.IronKeys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Test;

/** Drives the plug-in through the stand-in server's console lines, as a user does. */
public class IronKeysTest {
	private static final Path CONFIG = Path.of("plugins/IronKeys/config.yml");
	/**
	 * One buffer gathers every line a test prints, also across the restart in start(false); run
	 * returns only what its own lines added.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;

	@Before
	public void start() throws Exception {
		Files.deleteIfExists(CONFIG);
		start(true);
	}

	private void start(boolean worldGuard) throws Exception {
		server = new Server(new PrintStream(output, true), worldGuard);
		server.load(getClass().getClassLoader());
		// A ninth word names the region's parent, so hall and inner hang under town although
		// inner's cuboid lies outside town's. The door at 5 1 5 is in town and hall, 25 1 25 in
		// far, 41 1 41 in inner, and 50 1 50 in none.
		run("region town 0 0 0 10 10 10", "region hall 4 0 4 6 5 6 town", "region far 20 0 20 30 10 30", "region inner 40 0 40 42 5 42 town",
		        "block 5 1 5 IRON_DOOR_BLOCK 1", "block 5 2 5 IRON_DOOR_BLOCK 8", "block 25 1 25 IRON_DOOR_BLOCK 0",
		        "block 50 1 50 IRON_DOOR_BLOCK 0", "block 41 1 41 IRON_DOOR_BLOCK 0", "player steve 4 1 5 op", "player bob 4 1 5");
	}

	/** Feeds console lines to the server; returns what it printed. */
	private String run(String... lines) {
		int from = output.size();
		for (String line : lines) {
			server.run(line);
		}
		return output.toString().substring(from);
	}

	private void configure(String yaml) throws Exception {
		Files.writeString(CONFIG, yaml);
		assertTrue(run("/ironkeys reload").contains("Configuration reloaded."));
	}

	@Test
	public void startWritesDefaultsAndStopsWithoutWorldGuard() throws Exception {
		assertTrue(Files.readString(CONFIG).contains("material: TRIPWIRE_HOOK"));

		start(false);
		assertTrue(output.toString().contains("[IronKeys] Couldn't find WorldGuard"));
		// dispatch passes over plug-ins that are not enabled, so this reply shows the plug-in is
		// off without WorldGuard.
		assertTrue(run("steve: /ironkeys add town").contains("Unknown command."));
		assertTrue(run("click steve RIGHT_CLICK_BLOCK 5 1 5", "show 5 1 5").endsWith("IRON_DOOR_BLOCK 1\n"));
	}

	@Test
	public void reloadTakesEditedSettings() throws Exception {
		configure("key:\n  name: Gate Key\n");
		assertTrue(run("steve: /ironkeys add town", "inv steve").contains("0: TRIPWIRE_HOOK x1 Gate Key [town]"));

		assertTrue(run("bob: /ironkeys reload").contains("[bob] You have no permission to do this."));
	}

	@Test
	public void addGivesKeysForRegion() {
		// RegionManager lower-cases ids, so OLD_GATE finds old_gate, and the 2 is the key amount;
		// the lore then shows the id with a space for its underscore.
		String out = run("region old_gate 40 0 40 42 5 42", "steve: /ironkeys add OLD_GATE 2", "inv steve");
		assertTrue(out.contains("Added 2 keys to all iron doors in region 'old_gate' to your inventory!"));
		assertTrue(out.contains("0: TRIPWIRE_HOOK x2 Iron Key [old gate]"));
	}

	@Test
	public void addRefuses() throws Exception {
		assertTrue(run("steve: /ironkeys add nope").contains("Region 'nope' not found!"));
		assertTrue(run("/ironkeys add town").contains("You have to be a player to use this command!"));
		assertTrue(run("steve: /ironkeys add town x").contains("[steve] /ironkeys reload | add <region>|-c|-p [amount]"));
		assertTrue(run("bob: /ironkeys add town").contains("[bob] You have no permission to do this."));
		for (int i = 0; i < 36; i++) {
			run("give steve STONE");
		}
		assertTrue(run("steve: /ironkeys add town").contains("Please make room in your inventory first!"));

		// configure's reload accepts the bad name; the material is only checked once a key is
		// made.
		configure("key:\n  material: NOPE\n");
		assertTrue(run("steve: /ironkeys add town").contains("Illegal Material 'NOPE' in Configuration File!"));
	}

	@Test
	public void addFindsRegionOfPlayerOrBlock() throws Exception {
		// -p uses the block the player stands on: 1 1 1 lies only in town, since __global__ has no
		// corners and holds no block.
		assertTrue(run("player steve 1 1 1", "steve: /ironkeys add -p 3").contains("Added 3 keys to all iron doors in region 'town'"));
		// -c uses the looked-at block instead: the player stands at 19 1 25, in no region, while
		// the target 25 1 25 is in far.
		assertTrue(run("look steve 25 1 25", "player steve 19 1 25", "steve: /ironkeys add -c").contains("region 'far'"));
		assertTrue(run("player steve 60 1 60", "steve: /ironkeys add -p").contains("No region(s) found!"));
		assertTrue(run("player steve 5 1 5", "steve: /ironkeys add -p").contains("Multiple regions found: [town, hall]. Please specify!"));

		run("player steve 41 1 41");
		// Only inner is named, though the applicable set also carries its parent town, so parents
		// are left out unless configured.
		assertTrue(run("steve: /ironkeys add -p").contains("region 'inner'"));
		configure("region:\n  include-parents: true\n");
		assertTrue(run("steve: /ironkeys add -p").contains("Multiple regions found: [inner, town]."));
	}

	@Test
	public void keyOpensAndClosesDoor() {
		run("steve: /ironkeys add town");
		// Clicking the upper half at 5 2 5 changes the lower half's data from 1 to 5, so either
		// block works the door.
		assertTrue(run("click steve RIGHT_CLICK_BLOCK 5 2 5", "show 5 1 5").endsWith("IRON_DOOR_BLOCK 5\n"));
		assertTrue(run("click steve RIGHT_CLICK_BLOCK 5 1 5", "show 5 1 5").endsWith("IRON_DOOR_BLOCK 1\n"));
		// Ninety-nine ticks after the third click the door is still open; the hundredth tick
		// closes it on its own.
		run("click steve RIGHT_CLICK_BLOCK 5 1 5", "wait 99");
		assertEquals("IRON_DOOR_BLOCK 5\n", run("show 5 1 5"));
		assertTrue(run("wait 1", "show 5 1 5").endsWith("IRON_DOOR_BLOCK 1\n"));
	}

	@Test
	public void keyRules() throws Exception {
		run("steve: /ironkeys add town", "steve: /ironkeys add __global__", "block 7 1 7 STONE");
		String out = run("player steve 24 1 24", "click steve RIGHT_CLICK_BLOCK 25 1 25", "show 25 1 25");
		// Besides the message, the wrong key plays CLICK to its holder at volume 1.0, with no
		// sound set in the file, before the click is cancelled.
		assertTrue(out.contains("[steve] This key does not fit here.\n[steve] sound CLICK volume 1.0\nclick cancelled\nIRON_DOOR_BLOCK 0"));
		// At 50 1 50, in no region, a region key still cancels the click, but prints no message.
		assertEquals("click cancelled\n", run("player steve 49 1 49", "click steve RIGHT_CLICK_BLOCK 50 1 50"));

		// The __global__ key in slot 1 opens both the regionless door and far's door, each from 0
		// to 4.
		assertTrue(run("hold steve 1", "click steve RIGHT_CLICK_BLOCK 50 1 50", "show 50 1 50").endsWith("IRON_DOOR_BLOCK 4\n"));
		assertTrue(run("player steve 24 1 24", "click steve RIGHT_CLICK_BLOCK 25 1 25", "show 25 1 25").endsWith("IRON_DOOR_BLOCK 4\n"));
		assertEquals("click cancelled\n", run("player steve 6 1 6", "click steve RIGHT_CLICK_BLOCK 7 1 7"));

		run("perm bob ironkeys.key.add", "bob: /ironkeys add town");
		assertTrue(run("click bob RIGHT_CLICK_BLOCK 5 1 5").contains("You have no permission to use keys.\nclick cancelled"));
		assertTrue(run("steve: /ironkeys add far", "unregion far", "hold steve 2", "click steve RIGHT_CLICK_BLOCK 5 1 5").contains("This key does not fit here."));

		configure("door:\n  enabled: false\n");
		assertTrue(run("hold steve 0", "click steve RIGHT_CLICK_BLOCK 5 1 5", "show 5 1 5").endsWith("click not cancelled\nIRON_DOOR_BLOCK 1\n"));
	}

	@Test
	public void keyOfParentRegionAddsAndRemovesMember() throws Exception {
		run("steve: /ironkeys add town", "player steve 40 1 40");
		// inner's parent is town, yet by default a town key does not fit inner's door.
		assertTrue(run("click steve RIGHT_CLICK_BLOCK 41 1 41").contains("This key does not fit here."));
		configure("region:\n  include-parents: true\n  add-member: true\n  remove-member: true\n");
		run("click steve RIGHT_CLICK_BLOCK 41 1 41");
		assertEquals("[steve]\n", run("members town"));
		assertTrue(run("wait 100", "members town").endsWith("[]\n"));
		// A player who was a member before the click stays one after the door has closed.
		run("members town steve", "click steve RIGHT_CLICK_BLOCK 41 1 41", "wait 100");
		assertEquals("[steve]\n", run("members town"));
	}

	@Test
	public void keyOpensTrapdoor() throws Exception {
		run("steve: /ironkeys add town", "block 5 1 6 IRON_TRAPDOOR 8");
		assertTrue(run("click steve RIGHT_CLICK_BLOCK 5 1 6", "show 5 1 6").endsWith("IRON_TRAPDOOR 12\n"));
		configure("trapdoor:\n  auto-close-delay: 2\n");
		// The first click shuts the trapdoor that was opened above, and the second reopens it
		// under the new delay of 2. That delay comes to 40 ticks: the trapdoor is still open after
		// 39 and shut after one more.
		run("click steve RIGHT_CLICK_BLOCK 5 1 6", "click steve RIGHT_CLICK_BLOCK 5 1 6", "wait 39");
		assertEquals("IRON_TRAPDOOR 12\n", run("show 5 1 6"));
		assertTrue(run("wait 1", "show 5 1 6").endsWith("IRON_TRAPDOOR 8\n"));

		configure("trapdoor:\n  enabled: false\n");
		assertTrue(run("click steve RIGHT_CLICK_BLOCK 5 1 6", "show 5 1 6").endsWith("click not cancelled\nIRON_TRAPDOOR 8\n"));
	}

	@Test
	public void wrongKeySound() throws Exception {
		run("steve: /ironkeys add town");
		configure("sounds:\n  volume: 0.5\n  wrong-key: NOPE\n");
		String out = run("click steve RIGHT_CLICK_BLOCK 25 1 25");
		// An unknown wrong-key sound is logged as a warning, with the server's handler printing
		// the level before the message. CLICK is then played anyway at the configured volume of
		// 0.5.
		assertTrue(out.contains("WARNING: [IronKeys] Illegal Sound NOPE in Configuration File!"));
		assertTrue(out.contains("[steve] sound CLICK volume 0.5"));

		configure("sounds:\n  play: false\n");
		// With sounds.play false the wrong key gives no sound line at all.
		assertFalse(run("click steve RIGHT_CLICK_BLOCK 25 1 25").contains("sound"));
	}
}
