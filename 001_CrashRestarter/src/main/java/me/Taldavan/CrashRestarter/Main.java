/*
 * Plugin entry point that starts metrics, reads config and compares its Version with 2.0 before
 * deciding whether to start the watchdog. When Enabled is true it builds an External and schedules
 * a server-thread task that refreshes the watchdog's settings and resets its flag. onDisable shuts
 * the watchdog's executor down, and Reload updates the static Command and Debug fields this task
 * reads.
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

public class Main extends JavaPlugin implements Listener
{
	public static Main main;
	static String Command;
	static String Debug;
	static String Enabled;
	String Version;
	String ThisVersion;
	private CommandExecutor commands;
	static External external = null;
	final static Logger log = Logger.getLogger("Minecraft");
	public void onEnable()
	{
		try
		{
			Metrics metrics = new Metrics(this);
			metrics.start();
		}
		catch (IOException e)
		{
			log.info("[CrashRestarter] Metric's failed. :-(");
		}
		Debug = getConfig().getString("Debug");
		Command = getConfig().getString("Command");
		Version = getConfig().getString("Version");
		commands = new Commands(this);
		getCommand("cr").setExecutor(commands);
		ThisVersion = "2.0";
		Enabled = getConfig().getString("Enabled");
		// On mismatch the old config file is deleted and the bundled default written in its place,
		// and Enabled is forced off for this start.
		if (!Version.equals(ThisVersion))
		{
			File file = new File(this.getDataFolder(), "config.yml");
			file.delete();
			saveDefaultConfig();
			Enabled = "False";
			log.info("[CrashRestarter] Config updated due to wrong version number.");
		}
		else
			saveDefaultConfig();
		Version = getConfig().getString("Version");
		// When the version matches, the config's Enabled value decides; after a default rewrite the
		// config still holds the old version, so Enabled stays false for this start.
		if (Version.equals(ThisVersion))
		{
			Enabled = getConfig().getString("Enabled");
		}
		if (Enabled.equalsIgnoreCase("True"))
		{
			external = new External();
			log.info("[CrashRestarter] has been enabled!");
			// Delay 0 and period 40 ticks, about 2 seconds at 20 ticks per second, well inside
			// External's 30-second check window.
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// Runs on the server thread; keeps the watchdog from firing while the server is responsive
			scheduler.scheduleSyncRepeatingTask(this, new Runnable()
			{
				public void run()
				{
					if (Debug.equalsIgnoreCase("true"))
						external.Debug(true);
					else
						external.Debug(false);
					external.reset();
					external.command(Command);
				}
			}, 0L, 40L);
		}
		// Values other than true or false in any case log nothing here and also leave the watchdog
		// off.
		if (Enabled.equalsIgnoreCase("False"))
		{
			log.info("[CrashRestarter] Isn't enabled in config.");
		}
	}
	public void onDisable()
	{
		// external exists only when Enabled was true at enable time, and Reload never changes
		// Enabled, so this check matches that case.
		if (Enabled.equalsIgnoreCase("True"))
		{
			log.info("[CrashRestarter] has been disabled!");
			external.disableScheduler();
		}
	}
}
