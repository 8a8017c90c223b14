// Stand-in for Bukkit's Command: handed to the executor.
package org.bukkit.command;

/**
 * Bukkit's Command is abstract and holds a name; this one holds nothing.
 */
public class Command
{
}
