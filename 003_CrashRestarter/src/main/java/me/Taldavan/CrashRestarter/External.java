/*
 * Runs a watchdog on its own one-thread scheduler that checks a liveness flag every 30 seconds and
 * dispatches a console command once the flag goes unrefreshed. Callers keep calling reset between
 * checks, and command and Debug set static values the next check reads.
 */
package me.Taldavan.CrashRestarter;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class External {
	boolean running = true;
	static boolean debug = false;
	static String Command = "Stop";
	private Runnable commiter;
	public static ScheduledThreadPoolExecutor scheduler;
	External(){
		// Shuts down any scheduler a previous instance left running, so only one watchdog ticks.
		disableScheduler();
		// The server thread keeps setting running back to true; if it stays false between checks, the server is treated as crashed
		this.commiter = new Runnable(){
			@Override
			public void run(){
				if(running){
					if(debug)
						Logger.getLogger("Minecraft").info("[CR] Running");
					running = false;
				}
				else{
					Logger.getLogger("Minecraft").info("[CR] Server crashed!, Running command.");
					// Runs on the scheduler thread, and repeats every 30 seconds while nothing
					// calls reset.
					Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), Command);
				}
			}
		};
		scheduler = new ScheduledThreadPoolExecutor(1);
		scheduler.scheduleAtFixedRate(commiter, 0L, 30L, TimeUnit.SECONDS);
	}
	public void disableScheduler(){
		
		if(scheduler!=null){
			try{
				// Both policies are false so the periodic task stops at shutdown instead of
				// continuing.
				scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
				scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
				scheduler.shutdown();
			} catch (Exception ex){}
				scheduler = null;
		}
	}
	public void reset(){
		running = true;
	}
	public void command(String command){
		Command = command;
	}
	public void Debug(boolean d){
		debug = d;
	}
}
