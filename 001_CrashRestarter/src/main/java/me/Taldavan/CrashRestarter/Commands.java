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
		// Every path returns true, so Bukkit never prints the command's usage text, even when the
		// plugin is disabled or the label differs.
		if (Main.Enabled.equalsIgnoreCase("True"))
			if (commandLabel.equalsIgnoreCase("CR"))
			{
				// This repeats the outer check, so the red "not enabled" branch below can never
				// run.
				if (Main.Enabled.equalsIgnoreCase("true"))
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
