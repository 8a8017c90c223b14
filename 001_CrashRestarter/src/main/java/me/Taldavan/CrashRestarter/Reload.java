/*
 * Rereads the config file and refreshes Main's Command and Debug.
 */
package me.Taldavan.CrashRestarter;

public class Reload
{
	private Main pl;
	public Reload(Main plugin)
	{
		this.pl = plugin;
		pl.reloadConfig();
		Main.Command = pl.getConfig().getString("Command");
		Main.Debug = pl.getConfig().getString("Debug");
	}
}
