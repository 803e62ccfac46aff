package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.PAC;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Updates the Reach check's movement tracking on each run, once Reach has a player.
 */
public class TracerRunnable extends BukkitRunnable {

	@Override
	public void run() {
		Reach reach = PAC.getInstance().modmanager.reach;
		if (reach.getPlayer() != null)
			reach.update(0);
	}
}
