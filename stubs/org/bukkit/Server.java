// Stand-in for the Bukkit API: the server, as the plug-in sees it.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	Collection<? extends Player> getOnlinePlayers();

	/**
	 * The online player of that name, ignoring case, else the one whose name starts with it.
	 */
	Player getPlayer(String name);

	Player getPlayer(UUID id);

	PluginManager getPluginManager();

	BukkitScheduler getScheduler();
}
