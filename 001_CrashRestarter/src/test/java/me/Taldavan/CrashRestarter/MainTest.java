package me.Taldavan.CrashRestarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest
{
	@TempDir
	File plugins;

	/** Starts the plug-in through its plugin.yml, with this config.yml when one is given. */
	Server start(String config) throws Exception
	{
		File file = new File(plugins, "CrashRestarter/config.yml");
		if (config != null)
		{
			file.getParentFile().mkdirs();
			Files.writeString(file.toPath(), config);
		}
		// Each new server takes over Bukkit.server and captures only output printed from here on,
		// so a test's second server sees none of the first one's lines.
		Server server = new Server(plugins);
		// Through the test's own class loader the plug-in classes, and so their statics, are
		// shared by every server made in this JVM.
		server.load(getClass().getClassLoader());
		return server;
	}

	@AfterEach
	void stopWatchdog()
	{
		// Stopped here for the tests that don't stop their server, so that it can't fire into the next one.
		if (Main.external != null)
			Main.external.disableScheduler();
	}

	@Test
	void startsWithDefaultConfigAnswersGreenAndDisableStopsWatchdog() throws Exception
	{
		Server server = start(null);
		// The executor is read by reflection and held before stop, so the test can still await it
		// afterwards.
		Field field = External.class.getDeclaredField("scheduler");
		field.setAccessible(true);
		ScheduledThreadPoolExecutor watchdog = (ScheduledThreadPoolExecutor) field.get(Main.external);
		assertTrue(Files.readString(new File(plugins, "CrashRestarter/config.yml").toPath()).contains("Version: 2.0"));
		assertTrue(server.output().contains("[CrashRestarter] has been enabled!"));
		server.type("cr");
		assertTrue(server.output().contains("[CR] CrashRestarter is working and detecting."));
		// Unless the plug-in claims stop as its own command, the stub's shutdown runs, which calls
		// onDisable.
		server.type("stop");
		assertTrue(server.output().contains("[CrashRestarter] has been disabled!"));
		assertTrue(watchdog.awaitTermination(1, TimeUnit.SECONDS));
	}

	@Test
	void disabledOrWrongVersionStaysOffAnsweringRed() throws Exception
	{
		assertTrue(start("Version: 2.0\nEnabled: false\n").output().contains("[CrashRestarter] Isn't enabled in config."));
		// The same folder is reused, so this overwrites the first server's config.yml.
		Server server = start("Version: 1.0\nCommand: cr\n");
		assertTrue(Files.readString(new File(plugins, "CrashRestarter/config.yml").toPath()).contains("Version: 2.0"));
		assertTrue(server.output().contains("[CrashRestarter] Config updated due to wrong version number."));
		assertTrue(server.output().contains("[CrashRestarter] Isn't enabled in config."));
		server.type("cr");
		assertTrue(server.output().contains("[CR] Crash restarter is not enabled in config."));
	}

	@Test
	void reloadHandsEditedCommandAndDebugToWatchdog() throws Exception
	{
		Server server = start(null);
		Files.writeString(new File(plugins, "CrashRestarter/config.yml").toPath(), "Version: 2.0\nDebug: true\nCommand: cr\n");
		server.type("cr reload");
		// The tick runs any task that the reload put on the stub scheduler.
		server.tick(1);
		assertEquals("cr", External.Command);
		assertTrue(External.debug);
	}

	@Test
	void watchdogRunsCommandWhenMainThreadHangs() throws Exception
	{
		// The watchdog dispatches stop on its own thread, and stopped is volatile, so this thread
		// sees it.
		Server server = start("Version: 2.0\nDebug: true\nCommand: stop\n");
		server.tick(1);
		// Checks come every 30 s: one sees the heartbeat and logs "[CR] Running", the next sees none.
		server.type("lag 61");
		assertTrue(server.output().contains("[CR] Running"));
		assertTrue(server.output().contains("[CR] Server crashed!, Running command."));
		assertTrue(server.stopped);
	}
}
