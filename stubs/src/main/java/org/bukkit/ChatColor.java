// Stand-in for Bukkit's ChatColor: a colour's text is the colour code put before a message.
package org.bukkit;

public enum ChatColor
{
	/**
	 * Only these three of Bukkit's colours exist in this stub.
	 */
	GREEN('a'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code)
	{
		this.code = code;
	}

	public String toString()
	{
		return "\u00A7" + code;
	}
}
