// Stand-in of the Bukkit API, not the real one.
package org.bukkit;

public enum ChatColor {
	RED('c'), GOLD('6'), GRAY('7'), ITALIC('o'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public static String stripColor(String text) {
		return text.replaceAll("\u00a7.", "");
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
