// Stand-in for the Bukkit API: runs the plug-in's tasks on the server's ticks.
package org.bukkit.scheduler;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

	private final class Task implements BukkitTask {
		final int id = ++ids;
		final Plugin plugin;
		final Runnable runnable;
		final long period;
		long next;
		boolean cancelled;

		Task(Plugin plugin, Runnable runnable, long delay, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.period = period;
			next = tick + Math.max(1, delay);
		}

		public int getTaskId() {
			return id;
		}

		public void cancel() {
			cancelled = true;
		}
	}

	private final PrintStream out;
	private final List<Task> tasks = new ArrayList<Task>();
	private long tick;
	private int ids;

	/**
	 * out is where the server logs a task's failure.
	 */
	public BukkitScheduler(PrintStream out) {
		this.out = out;
	}

	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0);
	}

	/**
	 * Runs the task once, delay ticks from now (the next tick at the least).
	 */
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, Math.max(1, period)).getTaskId();
	}

	/**
	 * The stand-in runs it on the tick thread as well, in turn with the others.
	 */
	public int scheduleAsyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		return scheduleSyncRepeatingTask(plugin, task, delay, period);
	}

	/**
	 * Safe from any thread, as on a server.
	 */
	synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(plugin, runnable, delay, period);
		tasks.add(task);
		return task;
	}

	/**
	 * One server tick: runs each task that is due, in the order they were scheduled. A task that
	 * throws is logged; a repeating one still repeats.
	 */
	public synchronized void tick() {
		tick++;
		for (Task t : tasks.toArray(new Task[0])) {
			if (t.cancelled || t.next > tick)
				continue;
			try {
				t.runnable.run();
			} catch (Throwable e) {
				out.println("[SEVERE] Task of " + t.plugin.getName() + " threw " + e);
			}
			if (t.period > 0)
				t.next += t.period;
			else
				t.cancelled = true;
		}
		tasks.removeIf(t -> t.cancelled);
	}
}
