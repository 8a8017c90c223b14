/*
 * Watchdog that detects a stalled server thread through a shared running flag. A single-thread
 * executor checks every 30 seconds: a set flag is cleared, and a flag still clear at the next
 * check logs a crash and dispatches the console command, again every 30 seconds while it stays
 * clear. Main's server-thread task calls reset, command and Debug to keep the flag set and pass
 * current settings.
 */
package me.Taldavan.CrashRestarter;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class External
{
	boolean running = true;
	static boolean debug = false;
	static String Command = "Stop";
	private Runnable commiter;
	private ScheduledThreadPoolExecutor scheduler;
	External()
	{
		disableScheduler();
		// If the server thread has not reset the flag since the last check, it is treated as crashed
		commiter = new Runnable()
		{
			public void run()
			{
				if (running)
				{
					if (debug)
						Logger.getLogger("Minecraft").info("[CR] Running");
					running = false;
				}
				else
				{
					Logger.getLogger("Minecraft").info("[CR] Server crashed!, Running command.");
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command);
				}
			}
		};
		scheduler = new ScheduledThreadPoolExecutor(1);
		// Zero initial delay makes the first check just clear the flag, so a stall is reported 30
		// to 60 seconds after the last reset.
		scheduler.scheduleAtFixedRate(commiter, 0, 30, TimeUnit.SECONDS);
	}
	public void disableScheduler()
	{
		if (scheduler != null)
		{
			try
			{
				// With both policies off, shutdown stops the periodic check rather than letting it
				// keep running.
				scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
				scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
				scheduler.shutdown();
			}
			catch (Exception e)
			{}
			scheduler = null;
		}
	}
	public void reset()
	{
		this.running = true;
	}
	public void command(String Command)
	{
		this.Command = Command;
	}
	public void Debug(boolean log)
	{
		this.debug = log;
	}
}
