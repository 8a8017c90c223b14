// Stand-in for Bukkit's static access to the running server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit
{
	/**
	 * Each stub Server constructor overwrites this, whereas Bukkit's setServer refuses a second
	 * server.
	 */
	static Server server;

	public static Server getServer()
	{
		return server;
	}

	public static BukkitScheduler getScheduler()
	{
		return server.getScheduler();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine)
	{
		return server.dispatchCommand(sender, commandLine);
	}

	public static CommandSender getConsoleSender()
	{
		return server.getConsoleSender();
	}

	public static void shutdown()
	{
		server.shutdown();
	}

	public static void broadcastMessage(String message)
	{
		server.broadcastMessage(message);
	}
}
