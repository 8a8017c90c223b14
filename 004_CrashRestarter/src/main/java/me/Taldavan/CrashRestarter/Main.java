/*
 * Runs an inactivity countdown on a Bukkit server and sends a configured console command when it
 * reaches zero. onEnable reads config.yml, rewrites it when its Version differs from the built-in
 * one, and, if Enabled is "True", registers the event handlers and schedules two tasks that repeat
 * every 1200 ticks. One task counts down minutesRemaining, broadcasts Message at Broadcasttime and
 * dispatches Command at zero. The other cuts the countdown to Empty when nobody is online. Chat,
 * command, block place and block break handlers restart the countdown when their config switch is
 * "True".
 */
package me.Taldavan.CrashRestarter;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Main extends JavaPlugin implements Listener{
	/**
	 * Minutes left before Command is dispatched. Only the exact value 0 fires the command, so
	 * after firing the count goes negative and never fires again unless activity resets it.
	 */
	int minutesRemaining;
	int Broadcasttime;
	int Time;
	int Reset;
	int PlayersOnline;
	int Empty;
	/**
	 * Runs left until the next online-player check. Set to 4 by activity handlers and reloaded
	 * from Empty after each check.
	 */
	int Players;
	String Message;
	String Command;
	String Debug;
	String Enabled;
	String Version;
	String ThisVersion;
	String Chat;
	String Commands;
	String BlockPlace;
	String BlockBreak;
	private static final Logger log = Logger.getLogger("Minecraft");


	public void onEnable(){
		this.ThisVersion = "1.2";
		this.Enabled = this.getConfig().getString("Enabled");
		this.Version = this.getConfig().getString("Version");
		// A version other than "1.2" replaces config.yml with the default from the jar and forces
		// Enabled to "False", so the plugin stays idle on this start.
		if(!this.Version.equals(this.ThisVersion)){

			File file = new File(this.getDataFolder(), "config.yml");
			file.delete();
			this.saveDefaultConfig();
			this.Enabled = "False";
			log.info("[CrashRestarter] Config updated due to wrong version number.");
		}
		this.Chat = this.getConfig().getString("Chat");
		this.Commands = this.getConfig().getString("Commands");
		this.BlockPlace = this.getConfig().getString("BlockPlace");
		this.BlockBreak = this.getConfig().getString("BlockBreak");
		this.Command = this.getConfig().getString("Command");
		this.Message = this.getConfig().getString("Message");
		this.Broadcasttime = this.getConfig().getInt("Broadcasttime");
		this.Time = this.getConfig().getInt("Time");
		this.Debug = this.getConfig().getString("Debug");
		this.Empty = this.getConfig().getInt("Empty");
		// The countdown starts from the full configured Time.
		this.minutesRemaining = Time;
		Players = 0;
		this.Version = this.getConfig().getString("Version");
		// When the version matches, the config's Enabled value decides; after a rewrite the config
		// still holds the old version, so the "False" set above stays.
		if(this.Version.equals(this.ThisVersion)){
			this.Enabled = this.getConfig().getString("Enabled");
		}
		if(this.Enabled.equalsIgnoreCase("True")){
			log.info("[CrashRestarter] has been enabled!");
			getServer().getPluginManager().registerEvents(this, this);
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
				@Override
				public void run() {
					// Runs every 1200 ticks (60 seconds at the normal 20 ticks per second): one
					// minute of the countdown.
					Main.this.minutesRemaining -- ;


					if(Main.this.Debug.equalsIgnoreCase("True")){
						log.info("Time till restart: " + minutesRemaining);
					}

					// Example: with Time 30 and Broadcasttime 5, the value is 5 after 25 runs and
					// the warning is broadcast; after 30 runs the command is sent. A Broadcasttime
					// of 0 never broadcasts, because the zero branch is checked first.
					if (Main.this.minutesRemaining == 0){
						Bukkit.getServer().dispatchCommand(getServer().getConsoleSender(), Command);
					}

					else if(Main.this.minutesRemaining == Main.this.Broadcasttime){
						Bukkit.broadcastMessage(ChatColor.RED + "[CR]" + ChatColor.YELLOW + Main.this.Message);  
					}	
				}
			}, 1200L, 1200L);
			// When no activity has been seen for a while and nobody is online, shorten the countdown to Empty
			scheduler.scheduleSyncRepeatingTask(this, new Runnable() {
				@Override
				public void run() {

					PlayersOnline = getServer().getOnlinePlayers().length;

					// Players counts down one step per 1200-tick run; at 0 it reloads from Empty,
					// so the online check runs only about once every Empty+1 runs.
					if(Main.this.Players == 0){
						// Example: with Empty 5 and no one online, the countdown drops to 5
						// minutes, then the next check comes six runs later.
						if(Main.this.PlayersOnline == 0){
							minutesRemaining = Empty;
						}
						Main.this.Players = Main.this.Empty;	

					}else if (Main.this.Players != 0){
						Main.this.Players -- ;
					}
				}
			}, 1200L, 1200L);
		}
		// A value other than "True" or "False" leaves the plugin inactive without logging
		// anything.
		if(this.Enabled.equalsIgnoreCase("False")){
			log.info("[CrashRestarter] Isn't enabled in config.");
		}
	}
	public void onDisable(){
		if(this.Enabled.equalsIgnoreCase("True")){
			log.info("[CrashRestarter] has been disabled!");
		}
	}
	@EventHandler (priority = EventPriority.HIGH)
	public void onChat(AsyncPlayerChatEvent e){
		if(this.Enabled.equalsIgnoreCase("True")){
			if(this.Chat.equalsIgnoreCase("True")){
				this.minutesRemaining = this.Time;
				// A fixed 4 delays the next online check regardless of Empty. The other three
				// handlers do the same.
				this.Players = 4;
			}
		}
	}
	@EventHandler (priority = EventPriority.HIGH)
	public void preCommand(PlayerCommandPreprocessEvent e){
		if(this.Enabled.equalsIgnoreCase("True")){
			if(this.Commands.equalsIgnoreCase("True")){
				this.minutesRemaining = this.Time;
				this.Players = 4;
			}
		}
	}
	@EventHandler (priority = EventPriority.HIGH)
	public void onBlockPlace(BlockPlaceEvent e){
		if(this.Enabled.equalsIgnoreCase("True")){
			if(this.BlockPlace.equalsIgnoreCase("True")){
				this.minutesRemaining = this.Time;
				this.Players = 4;
			}
		}
	}
	@EventHandler (priority = EventPriority.HIGH)
	public void onBlockBreak(BlockBreakEvent e){
		if(this.Enabled.equalsIgnoreCase("True")){
			if(this.BlockBreak.equalsIgnoreCase("True")){
				this.minutesRemaining = this.Time;
				this.Players = 4;
			}
		}
	}
	/**
	 * Always returns true, so Bukkit never prints usage text. It reports the configured Time, not
	 * the minutes actually remaining.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String args[]){
		if(this.Enabled.equalsIgnoreCase("True")){
			if (commandLabel.equalsIgnoreCase("CR")){
				sender.sendMessage(ChatColor.GREEN + "Crash Restart Set To " + this.Time);
			}
		}
		return true;
	}
}
