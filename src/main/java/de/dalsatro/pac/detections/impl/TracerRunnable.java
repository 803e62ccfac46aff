package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.PAC;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * Updates the Reach check's movement tracking on each run.
 */
public class TracerRunnable extends BukkitRunnable {

	@Override
	public void run() {
		PAC.getInstance().modmanager.reach.update(0);
	}
}
