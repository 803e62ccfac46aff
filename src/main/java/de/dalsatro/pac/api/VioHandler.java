/*
 * Static per-player store of Violation records, keyed by the Player object and created on first
 * lookup.
 */
package de.dalsatro.pac.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class VioHandler {
	private static Map<Player, Violation> violationData = new HashMap<>();
	
	public static Violation getViolationData(Player p) {
        violationData.putIfAbsent(p, new Violation());
        return violationData.get(p);
    }
	
	public static void removeViolationData(Player p) {
        if (VioHandler.violationData.containsKey(p)) {
            VioHandler.violationData.remove(p);
        }
    }
	
	/**
	 * Empties the record before dropping it, so any other holder of that Violation object also
	 * sees zero levels.
	 */
	public static void clearViolationHistory(Player p) {
        if (VioHandler.violationData.containsKey(p)) {
            VioHandler.violationData.get(p).clear();
            VioHandler.violationData.remove(p);
        }
    }
	
	/**
	 * Reads the current level, treating a missing one as 0, and stores it plus one; the first call
	 * for a check returns 1.
	 */
	public static int increaseViolation(Player p, Check c, String info) {
        Violation data = VioHandler.getViolationData(p);
        int newLevel = data.getViolationLevel(c) + 1;
        data.setViolationLevel(c, newLevel);
        return newLevel;
    }
}
