/*
 * Reads the plugin's settings for keys, doors, trapdoors, regions, notices and sounds from the
 * plugin's configuration on every call. Because nothing is cached, a reload through the ironkeys
 * command is seen by the next lookup without rebuilding this object. The two enum getters turn
 * configured names into Material and Sound values, and they log a warning when a name does not
 * match.
 */
package de.dorrevia.basti.IronKeys;

import org.bukkit.Material;
import org.bukkit.Sound;

public class Config {
	
	private IronKeys plugin;
	
	public Config(IronKeys plugin) {
		this.plugin = plugin;
	}
	
	//~--- methods --------------------------------------------------------------
	
	public String getKeyName() {
		return plugin.getConfig().getString("key.name");
	}
	
	public Material getKeyMat() {
		// Check for falsy material definitions
		try {
			// Material.valueOf needs the exact constant name, such as IRON_INGOT. A misspelled or
			// lowercase name throws and is handled by the catch.
			return Material.valueOf(plugin.getConfig().getString("key.material"));
		} catch (IllegalArgumentException ex) {
			plugin.log.warning("[IronKeys] Illegal Material " + plugin.getConfig().getString("key.material") + " in Configuration File!");
			// Null makes the listener's type check fail for every held item, because equals(null)
			// is false. No key works until the name is fixed.
			return null;
		}
	}
	
	public boolean isDoorEnabled() {
		return plugin.getConfig().getBoolean("door.enabled");
	}
	
	public boolean isTrapdoorEnabled() {
		return plugin.getConfig().getBoolean("trapdoor.enabled");
	}
	
	public boolean includeParents() {
		return plugin.getConfig().getBoolean("region.include-parents");
	}
	
	public boolean addMember() {
		return plugin.getConfig().getBoolean("region.add-member");
	}
	
	public boolean displayNotices() {
		return plugin.getConfig().getBoolean("notice.display");
	}
	
	public String getNoticeWrongKey() {
		return plugin.getConfig().getString("notice.wrong-key");
	}
	
	public boolean playSounds() {
		return plugin.getConfig().getBoolean("sounds.play");
	}
	
	public float getSoundVolume() {
		// The volume is stored as a double in the file and narrowed to the float that playSound
		// takes.
		return (float) plugin.getConfig().getDouble("sounds.volume");
	}
	
	public Sound getSoundWrongKey() {
		// Check for falsy sound definitions
		try {
			return Sound.valueOf(plugin.getConfig().getString("sounds.wrong-key"));
		} catch (IllegalArgumentException ex) {
			plugin.log.warning("[IronKeys] Illegal Sound " + plugin.getConfig().getString("sounds.wrong-key") + " in Configuration File!");
			// Falls back to CLICK, so a bad name still plays some sound instead of failing the
			// call.
			return Sound.CLICK;
		}
	}
	
	/**
	 * The raw name lets the listener skip the sound when the setting is empty, before valueOf is
	 * tried.
	 */
	public String getSoundWrongKeyString() {
		return plugin.getConfig().getString("sounds.wrong-key");
	}
	
	public long getTrapdoorDelay() {
		return plugin.getConfig().getLong("trapdoor.auto-close-delay");
	}
	
	public long getDoorDelay() {
		return plugin.getConfig().getLong("door.auto-close-delay");
	}
	
	public boolean removeMember() {
		return plugin.getConfig().getBoolean("region.remove-member");
	}
	
	public boolean autoCloseDoor() {
		return plugin.getConfig().getBoolean("door.auto-close");
	}
	
	public boolean autoCloseTrapdoor() {
		return plugin.getConfig().getBoolean("trapdoor.auto-close");
	}
}
