package me.Taldavan.CrashRestarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CrashRestarterTest
{
	@TempDir
	File plugins;

	/** Starts the plug-in through its plugin.yml with this config.yml. */
	Server start(String config) throws Exception
	{
		File file = new File(plugins, "CrashRestarter/config.yml");
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), config);
		Server server = new Server(plugins);
		server.load(getClass().getClassLoader());
		return server;
	}

	@Test
	void otherVersionIsReplacedAndDisabledStartsNothing() throws Exception
	{
		Server server = start("Version: 2.0\nEnabled: false\n");
		assertTrue(Files.readString(new File(plugins, "CrashRestarter/config.yml").toPath()).contains("Version: 3.0"));
		assertTrue(server.output().contains("[CrashRestarter] Config updated due to wrong version number."));
		assertTrue(server.output().contains("[CrashRestarter] Isn't enabled in config."));
		// Forty ticks, two seconds of server time, still leave no watchdog when the plug-in is
		// disabled.
		server.tick(40);
		assertNull(CrashRestarter.getInstance().getExternal());
		server.type("crashrestarter");
		assertTrue(server.output().contains("[CR] Crash restarter is not enabled in config."));
	}

	@Test
	void enabledStartsWatchdogAndHeartbeatOneTickLater() throws Exception
	{
		Server server = start("Version: 3.0\nEnabled: true\nUse: Restart\n");
		assertTrue(server.output().contains("[CrashRestarter] has been enabled!"));
		assertNull(CrashRestarter.getInstance().getExternal());
		server.tick(1);
		External watchdog = CrashRestarter.getInstance().getExternal();
		assertEquals("Shutdown", watchdog.getUse());
		// Polls for up to 100 × 10 ms = 1 s, with no ticks, for another thread to clear the flag.
		for (int i = 0; i < 100 && watchdog.getRunning(); i++)
			Thread.sleep(10);
		assertFalse(watchdog.getRunning());
		// Twenty ticks, one second at 20 a second, must set the flag back.
		server.tick(20);
		assertTrue(watchdog.getRunning());
		server.type("crashrestarter");
		assertTrue(server.output().contains("[CR] CrashRestarter is working and detecting."));
		// Stopping ends the watchdog, since this class has no cleanup after its tests.
		server.type("stop");
	}

	@Test
	void disableStopsWatchdog() throws Exception
	{
		Server server = start("Version: 3.0\nEnabled: true\n");
		server.tick(1);
		ScheduledThreadPoolExecutor checks = CrashRestarter.getInstance().getExternal().scheduler;
		server.type("stop");
		assertTrue(checks.awaitTermination(1, TimeUnit.SECONDS));
	}

	@Test
	void watchdogRunsCommandOnceThenShutsDown() throws Exception
	{
		// The watchdog dispatches the plug-in's own command, so that command's reply shows it ran.
		Server server = start("Version: 3.0\nEnabled: true\nDebug: true\nUse: Command\nCommand: crashrestarter\n");
		server.tick(1);
		// The first check passes, the second runs the command, the third shuts down.
		server.type("lag 61");
		String output = server.output();
		assertTrue(output.contains("[CR] Running"));
		assertTrue(output.contains("[CR] Server crashed!, Running command"));
		// Splitting on the phrase gives one more part than it has occurrences: one reply yields
		// two parts, so this is exactly one run.
		assertEquals(1, output.split("is working and detecting").length - 1);
		assertTrue(output.contains("[CR] Server crashed!, Shutting down"));
		assertTrue(server.stopped);
	}
}
