// Stand-in for Bukkit's scheduler: tasks run on the server's main thread when their tick comes.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private final List<Task> tasks = new CopyOnWriteArrayList<>();
	private long tick;

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period)
	{
		tasks.add(new Task(task, tick + Math.max(1, delay), period));
		// The id is the list size, so ids can repeat, unlike Bukkit's.
		return tasks.size();
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay)
	{
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	/** Runs one tick: each task whose tick has come. */
	public void tick()
	{
		tick++;
		for (Task task : tasks)
		{
			if (task.next == tick)
			{
				if (task.period > 0)
					task.next += task.period;
				else
					tasks.remove(task);
				task.run.run();
			}
		}
	}

	private static class Task
	{
		final Runnable run;
		final long period;
		long next;

		Task(Runnable run, long next, long period)
		{
			this.run = run;
			this.next = next;
			this.period = period;
		}
	}
}
