/*
 * Counts its own runs and passes that running count to the module manager's tick, logging any
 * failure instead of letting it escape the task.
 */
package de.dalsatro.pac.detections.scheduler;

import de.dalsatro.pac.PAC;

public class TickScheduler implements Runnable {

	private int ticks = 0;

	@Override
	public void run() {
		this.ticks++;
		try {
			PAC.getInstance().modmanager.tick(ticks);
		} catch (Exception e) {
			e.printStackTrace();
			PAC.getInstance().getLogger().severe("Can't tick ");
		}

	}

}
