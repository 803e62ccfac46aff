// Stand-in for the Bukkit API: static access to the one running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

	private static Server server;

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Called by the server that starts; a newer server replaces the one before.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Player getPlayer(UUID id) {
		return server.getPlayer(id);
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	/**
	 * A chest-like inventory: its size a multiple of 9, its title at most 32 characters.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		if (size <= 0 || size % 9 != 0)
			throw new IllegalArgumentException("Chests must have a size that is a multiple of 9!");
		if (title.length() > 32)
			throw new IllegalArgumentException("Title must be no longer than 32 characters");
		return new Inventory(size, title);
	}
}
