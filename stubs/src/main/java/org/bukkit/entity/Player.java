// Stand-in for Bukkit's Player: what it is sent is printed with its name.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public class Player implements CommandSender
{
	private final String name;

	public Player(String name)
	{
		this.name = name;
	}

	public void sendMessage(String message)
	{
		System.out.println("[to " + name + "] " + message);
	}
}
