// Stand-in for the Bukkit API: a task that schedules and cancels itself.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit, which throws IllegalStateException when this runnable is already scheduled, this
 * stub just schedules it again.
 */
public abstract class BukkitRunnable implements Runnable {

	private BukkitTask task;

	public synchronized void cancel() {
		if (task == null)
			throw new IllegalStateException("Not scheduled yet");
		task.cancel();
	}

	public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
		return task = Bukkit.getScheduler().schedule(plugin, this, delay, 0);
	}

	public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
		return task = Bukkit.getScheduler().schedule(plugin, this, delay, Math.max(1, period));
	}
}
