// Stand-in for the Bukkit API: who runs a command and gets messages.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {

	void sendMessage(String message);

	String getName();

	boolean isOp();

	/**
	 * Ops hold every permission.
	 */
	boolean hasPermission(String name);

	boolean hasPermission(Permission perm);
}
