package me.Taldavan.CrashRestarter;

import org.bukkit.Bukkit;

public class Internal{

	public Internal(){
		StartTimer();
	}

	// Signals every second from the server thread that the server is still ticking
	private void StartTimer(){
		// The 20-tick period must stay well under the 30-second check interval.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(CrashRestarter.getInstance(), new Runnable(){
			public void run(){
				CrashRestarter.getInstance().getExternal().reset(true);
			}
		}, 20L, 20L);
	}
}
