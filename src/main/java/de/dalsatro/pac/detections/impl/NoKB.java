/*
 * Compares each velocity the server sends a player with the next move he makes.
 * VelocityPacketHandler stores the vector, and the next PlayerMoveEvent takes it out and flags a
 * move covering too little of its horizontal length. Flags are counted per player toward a kick.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.Distance;
import de.dalsatro.pac.utils.EntityUtils;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class NoKB extends Check {

	/**
	 * Holds at most one pending velocity per player; a later packet replaces one not yet judged.
	 */
	private Map<Player, Vector> velocity = new HashMap<Player, Vector>();
	private Map<Player, Integer> flags = new HashMap<Player, Integer>();

	public NoKB() {
		super("NoKnockBack", CheckType.Velocity, "Detects NoKnockBack", new ItemStack(Material.STICK));
	}

	/**
	 * Called by VelocityPacketHandler with the velocity the server sent the player.
	 */
	public void onVelocity(Player p, Vector v) {
		velocity.put(p, v);
	}

	/**
	 * The move after a velocity must cover at least NoKnockBack.Min of its horizontal length.
	 * NoKnockBack.CountToKick such flags kick when NoKnockBack.Kick is on.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		// Removed before the enabled test, so one move uses up a velocity even while the check is
		// off.
		Vector v = velocity.remove(p);
		if (v == null || !isEnabled())
			return;
		FileConfiguration cfg = PAC.getInstance().cfg;
		double expected = Math.hypot(v.getX(), v.getZ());
		double moved = new Distance(e).getXzDiff();
		// With Min at 0.5, a velocity of (0.3, 0, 0.4) expects 0.5, so a move under 0.25 blocks
		// flags.
		if (moved < expected * cfg.getDouble("NoKnockBack.Min")) {
			detect(p.getName(), "took no knockback, moved = " + moved + ", expected = " + expected);
			int count = flags.merge(p, 1, Integer::sum);
			if (count >= cfg.getInt("NoKnockBack.CountToKick") && cfg.getBoolean("NoKnockBack.Kick")) {
				// The count restarts only on a kick; flags below the limit stay.
				flags.remove(p);
				EntityUtils.kick(p);
			}
		}
	}
}
