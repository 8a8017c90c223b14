/*
 * Handles the cr command: with first argument reload it rereads config through Reload, otherwise
 * it reports whether the watchdog is enabled. Reload refreshes only Command and Debug, since
 * Enabled is read only in onEnable; every path returns true, so Bukkit never prints the usage
 * text.
 */
package me.Taldavan.CrashRestarter;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor
{
	private Main plugin;

	public Commands(Main main)
	{
		this.plugin = main;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		if (commandLabel.equalsIgnoreCase("CR"))
		{
			if (args.length > 0 && args[0].equalsIgnoreCase("reload"))
			{
				new Reload(plugin);
				sender.sendMessage(ChatColor.GREEN + "[CR] Config reloaded.");
			}
			else if (Main.Enabled.equalsIgnoreCase("true"))
			{
				sender.sendMessage(ChatColor.GREEN + "[CR] CrashRestarter By Exampledev ");
				sender.sendMessage(ChatColor.GREEN + "[CR] CrashRestarter is working and detecting. Sit back and relax.");
			}
			else
				sender.sendMessage(ChatColor.RED + "[CR] Crash restarter is not enabled in config.");
			return true;
		}
		return true;
	}
}
