/*
 * Shuts down External's shared watchdog scheduler, if one exists, when constructed.
 */
package me.Taldavan.CrashRestarter;

public class Disable {
	public Disable(){
		if(External.scheduler != null)
			External.scheduler.shutdown();
	}
}
