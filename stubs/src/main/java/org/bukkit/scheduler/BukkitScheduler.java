// Stand-in of the Bukkit API, not the real one.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.plugin.Plugin;

/** Runs tasks on the server's clock, in ticks (20 a second), which moves only when the console waits. */
public class BukkitScheduler {
	private record Task(long due, int id, Runnable runnable) {
	}

	private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::due).thenComparingInt(Task::id));
	private long now;
	private int lastId;

	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.add(new Task(now + delay, ++lastId, task));
		return lastId;
	}

	/** Moves the clock on, running each task that falls due. */
	public void advance(long ticks) {
		long end = now + ticks;
		while (!tasks.isEmpty() && tasks.peek().due() <= end) {
			Task task = tasks.poll();
			now = task.due();
			task.runnable().run();
		}
		now = end;
	}
}
