/*
 * Keeps the stats manager's entries in step with joins and quits. getAnalysis returns null once a
 * player has left, and a rejoin starts with fresh stats.
 */
package de.dalsatro.pac.stats;

import de.dalsatro.pac.PAC;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerstatsListener implements Listener {

	private PAC pac;

	public PlayerstatsListener(PAC pac) {
		this.pac = pac;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		pac.getStatsManager().addPlayer(e.getPlayer());
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		pac.getStatsManager().removePlayer(e.getPlayer());
	}
}
