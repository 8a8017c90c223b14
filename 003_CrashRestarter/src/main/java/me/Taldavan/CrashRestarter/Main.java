/*
 * Plugin entry point: on enable it starts metrics, registers the cr command and checks config.yml
 * against version 2.1. When Enabled is true, it creates the External watchdog plus a server-thread
 * task that every 40 ticks resets the watchdog flag and pushes the Debug and Command settings. A
 * stalled server thread therefore stops the resets, and the watchdog fires. On disable it shuts
 * the watchdog scheduler down.
 */
package me.Taldavan.CrashRestarter;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener{
	 public static Main main;
	 static String Command;
	 static String Debug;
	 static String Enabled;
	 String Version;
	 String ThisVersion;
	 private CommandExecutor commands;
	 static External external = null;
	 
	 final static Logger log = Logger.getLogger("Minecraft");
	 @Override
		public void onEnable(){
		    try{
		        Metrics metrics = new Metrics(this);
		        metrics.start();
		    } catch (IOException e){
		    	log.info("[CrashRestarter] Metric's failed. :-(");
		    }
	    	 Debug = this.getConfig().getString("Debug");
		        Command = this.getConfig().getString("Command");
		 
 		        Version = this.getConfig().getString("Version");
		        commands = new Commands(this);
		        this.getCommand("cr").setExecutor(commands);
		        
	    	ThisVersion = "2.1";
	    	Enabled = this.getConfig().getString("Enabled");
	    	// A mismatched Version deletes config.yml and writes the bundled default, with Enabled
	    	// forced to False for this run.
	    	if(!Version.equals(ThisVersion)){
		        File file = new File(getDataFolder(),"config.yml");
		        file.delete();
		        saveDefaultConfig();
		        Enabled = "False";
		        log.info("[CrashRestarter] Config updated due to wrong version number.");
	    	} 
	        else
	        	saveDefaultConfig();
	 
	        Version = this.getConfig().getString("Version");
	       
	        // After a matching version the config's Enabled key decides; after a rewrite the config
	        // still holds the old version, so Enabled stays false.
	        if(Version.equals(ThisVersion))
	        {
		    	Enabled = this.getConfig().getString("Enabled");
	        }
		
		// The watchdog starts only when both the string value and the boolean reading of Enabled
		// say true.
		if(Enabled.equalsIgnoreCase("True")){
			if(this.getConfig().getBoolean("Enabled")){
				external = new External();
				log.info("[CrashRestarter] has been enabled!");
				BukkitScheduler sc = Bukkit.getServer().getScheduler();
				// Delay 0 and period 40 ticks, so the flag is refreshed many times within each
				// 30-second watchdog interval.
				sc.scheduleSyncRepeatingTask(this, new Runnable(){
					@Override
					public void run(){
						if(Debug.equalsIgnoreCase("true")){
							external.Debug(true);
						}
						else{
							external.Debug(false);
						}
						external.reset();
						external.command(Command);
					}
				}, 0,40);
			}
		}
		if(Enabled.equalsIgnoreCase("False")){
			log.info("[CrashRestarter] Isn't enabled in config.");
		}
	}
	 
	public void onDisable(){
		// Uses the Enabled value read in onEnable, so the scheduler is stopped only if it was
		// started.
		if(Enabled.equalsIgnoreCase("True")){
			log.info("[CrashRestarter] has been disabled!");
			new Disable();
		}
	}
}
