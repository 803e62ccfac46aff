package de.dalsatro.pac.utils;

import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * A stopwatch, and a per-player packet counter: the current count and a snapshot of it that a
 * scheduler takes, so that their difference is the count since the snapshot. The counts are
 * kept for packet threads and an asynchronous task at once.
 */
public class TimeHelper {

	private long lastMS;
	private ConcurrentHashMap<Player, Integer> current = new ConcurrentHashMap<Player, Integer>();
	private ConcurrentHashMap<Player, Integer> scheduler = new ConcurrentHashMap<Player, Integer>();

	/**
	 * A new stopwatch starts at 0, so it has reached any time.
	 */
	public boolean hasReached(long ms) {
		return System.currentTimeMillis() - lastMS >= ms;
	}

	public void reset() {
		lastMS = System.currentTimeMillis();
	}

	public void addPlayer(Player p) {
		current.put(p, 0);
		scheduler.put(p, 0);
	}

	public boolean playerExists(Player p) {
		return current.containsKey(p);
	}

	public void updateCurrentValue(Player p) {
		current.put(p, getCurrentValue(p) + 1);
	}

	public void updateSchedulerValue(Player p) {
		scheduler.put(p, getCurrentValue(p));
	}

	public int getCurrentValue(Player p) {
		return current.getOrDefault(p, 0);
	}

	public int getSchedulerValue(Player p) {
		return scheduler.getOrDefault(p, 0);
	}
}
