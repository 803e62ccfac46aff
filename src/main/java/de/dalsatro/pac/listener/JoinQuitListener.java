/*
 * Keeps PAC.users in step with online players, creating a User keyed by UUID on join and removing
 * it on quit. A join also resets each FrequencyListener's flag, so a returning player can be
 * flagged again.
 */
package de.dalsatro.pac.listener;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.utils.User;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuitListener implements Listener {

	/**
	 * Shared with RegisterManager, so it holds the live FrequencyListener instances.
	 */
	private List<FrequencyListener> list;

	public JoinQuitListener(List<FrequencyListener> list) {
		this.list = list;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		handleJoin(e.getPlayer());
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		handleQuit(e.getPlayer());
	}
	
	public void handleJoin(Player p) {
		User u = new User(p);
		PAC.users.put(u.getPlayer().getUniqueId(), u);
		for (FrequencyListener frequencyListener : list)
			frequencyListener.removePlayer(p);
	}
	
	public void handleQuit(Player p) {
		PAC.users.remove(p.getUniqueId());
		
	}

}
