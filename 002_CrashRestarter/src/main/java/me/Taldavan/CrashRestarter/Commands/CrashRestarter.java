/*
 * Answers the crashrestarter command with a status message: green lines when the plugin instance
 * reports the watchdog enabled in config, a red notice otherwise.
 */
package me.Taldavan.CrashRestarter.Commands;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CrashRestarter implements CommandExecutor{

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args){
		if(me.Taldavan.CrashRestarter.CrashRestarter.getInstance().getEnable()){
			sender.sendMessage(ChatColor.GREEN + "[CR] CrashRestarter By ExampleAuthor ");
			sender.sendMessage(ChatColor.GREEN + "[CR] CrashRestarter is working and detecting. Sit back and relax.");
		}else{
			sender.sendMessage(ChatColor.RED + "[CR] Crash restarter is not enabled in config.");
		}
		// Returning true stops Bukkit from echoing the command's usage text.
		return true;
	}
}
