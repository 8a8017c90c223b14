/*
 * Starts the plugin: registers the status command, replaces config.yml with the default when its
 * Version differs from 3.0, then reads Use, Command, Enabled and Debug. When enabled, a one-tick
 * delayed task builds the off-thread watchdog (External) and the on-thread heartbeat (Internal),
 * and onDisable shuts the watchdog down.
 */
package me.Taldavan.CrashRestarter;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CrashRestarter extends JavaPlugin{
	private static CrashRestarter main;
	private External ex;
	private boolean enable, debug;
	private String use, command;

	public void onEnable(){
		main = this;
		try{
			Metrics metrics = new Metrics(this);
			metrics.start();
		}catch(IOException e){
			System.out.print("[CrashRestarter] Metric's failed.");
		}
		getCommand("crashrestarter").setExecutor(new me.Taldavan.CrashRestarter.Commands.CrashRestarter());
		String Version = getConfig().getString("Version");
		String ThisVersion = "3.0";
		if(!Version.equals(ThisVersion)){
			File file = new File(getDataFolder(), "config.yml");
			file.delete();
			saveDefaultConfig();
			System.out.print("[CrashRestarter] Config updated due to wrong version number.");
		}else{
			saveDefaultConfig();
		}
		use = getConfig().getString("Use");
		command = getConfig().getString("Command");
		// Any Use value other than Command or Shutdown, compared ignoring case, falls back to
		// Shutdown.
		if(!(use.equalsIgnoreCase("Command")||use.equalsIgnoreCase("Shutdown")))use = "Shutdown";
		enable = getConfig().getBoolean("Enabled");
		debug = getConfig().getBoolean("Debug");
		if(enable){
			System.out.print("[CrashRestarter] has been enabled!");
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// Delaying by one tick runs startUP on the server thread after enabling finishes, so
			// the watchdog starts only once the scheduler is ticking.
			scheduler.scheduleSyncDelayedTask(this, new Runnable(){
				public void run(){
					startUP();
				}
			}, 1L);
		}else{
			System.out.print("[CrashRestarter] Isn't enabled in config.");
		}
	}

	public void onDisable(){
		if(enable)ex.disableScheduler();
	}

	private void startUP(){
		ex = new External(use, command, debug);
		new Internal();
	}

	public static CrashRestarter getInstance(){
		return main;
	}

	public boolean getEnable(){
		return enable;
	}

	public External getExternal(){
		return ex;
	}
}
