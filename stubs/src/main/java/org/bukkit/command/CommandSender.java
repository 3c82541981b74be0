// Stand-in of the Bukkit API, not the real one.
package org.bukkit.command;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.permissions.Permission;

public class CommandSender {
	public final Set<String> permissions = new HashSet<>();
	private final String name;
	private boolean op;

	public CommandSender(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public boolean hasPermission(Permission permission) {
		// Ops pass every check here; Bukkit withholds permissions defaulting to false from ops.
		return op || permissions.contains(permission.getName());
	}

	public void sendMessage(String message) {
		Bukkit.getServer().out.println("[" + name + "] " + ChatColor.stripColor(message));
	}
}
