/*
 * Runs the crash watchdog on its own single thread, checking every 30 seconds from the start.
 * Internal sets running to true each second from the server thread, and each check clears it, so a
 * check that finds it still false means no tick ran for about 30 seconds. The watchdog then
 * dispatches the configured command or shuts Bukkit down. The static main lets the task reach the
 * latest instance.
 */
package me.Taldavan.CrashRestarter;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public class External{
	private static External main;
	boolean running = true, debug = false;
	String Command, use;
	private Runnable commiter;
	public ScheduledThreadPoolExecutor scheduler;

	External(String use, String command, boolean debug){
		main = this;
		this.use = use;
		this.Command = command;
		this.debug = debug;
		createScheduler();
	}

	public static External getThis(){
		return main;
	}

	public void createScheduler(){
		// Stopping any earlier executor first leaves only one watchdog thread per instance.
		disableScheduler();
		// Watchdog: the server thread keeps setting running to true; if it hasn't since the last check, the server is treated as crashed
		commiter = new Runnable(){
			public void run(){
				if(External.getThis().getRunning()){
					if(External.getThis().getDebug()){
						Logger.getLogger("Minecraft").info("[CR] Running");
					}
					External.getThis().setRunning(false);
				}else{
					if(External.getThis().getUse().equalsIgnoreCase("command")){
						Logger.getLogger("Minecraft").info("[CR] Server crashed!, Running command");
						// Switching use to Shutdown makes the next stalled check shut the server
						// down instead of repeating the command.
						External.getThis().setUse("Shutdown");
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(), External.getThis().getCommand());
					}else{
						Logger.getLogger("Minecraft").info("[CR] Server crashed!, Shutting down");
						Bukkit.shutdown();
					}
				}
			}
		};
		scheduler = new ScheduledThreadPoolExecutor(1);
		scheduler.scheduleAtFixedRate(commiter, 0, 30, TimeUnit.SECONDS);
	}

	public void disableScheduler(){
		if(scheduler != null){
			try{
				// With both policies false, shutdown drops pending periodic runs instead of
				// letting them continue.
				scheduler.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
				scheduler.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
				scheduler.shutdown();
			}catch(Exception e){}
			scheduler = null;
		}
	}

	public boolean getRunning(){
		return running;
	}

	public void setRunning(boolean value){
		running = value;
	}

	public String getUse(){
		return use;
	}

	public void setUse(String value){
		use = value;
	}

	public String getCommand(){
		return Command;
	}

	public boolean getDebug(){
		return debug;
	}

	public void reset(boolean value){
		this.running = value;
	}
}
