package de.dalsatro.pac.managers;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.stats.Playerstats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Keeps a Playerstats for each player from his join to his quit.
 */
public class PlayerstatsManager {

	private Map<UUID, Playerstats> stats = new HashMap<UUID, Playerstats>();

	/**
	 * Players already online, as after a reload, get theirs at once.
	 */
	public PlayerstatsManager(PAC pac) {
		for (Player p : pac.getServer().getOnlinePlayers())
			addPlayer(p);
	}

	/**
	 * Returns null for a player who has none.
	 */
	public Playerstats getAnalysis(Player p) {
		return stats.get(p.getUniqueId());
	}

	public void addPlayer(Player p) {
		stats.put(p.getUniqueId(), new Playerstats());
	}

	public void removePlayer(Player p) {
		stats.remove(p.getUniqueId());
	}
}
