// Stand-in for the usage-statistics client: its service can't be had here, so it sends nothing anywhere.
package me.Taldavan.CrashRestarter;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics
{
	public Metrics(JavaPlugin plugin) throws IOException
	{
	}

	public void start()
	{
	}
}
