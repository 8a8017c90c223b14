package me.Taldavan.CrashRestarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.bukkit.Server;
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
		Server server = new Server(plugins);
		server.load(getClass().getClassLoader());
		return server;
	}

	@Test
	void startsWithDefaultConfigAndWatchdog() throws Exception
	{
		Server server = start(null);
		assertTrue(Files.readString(new File(plugins, "CrashRestarter/config.yml").toPath()).contains("Version: 2.1"));
		assertTrue(server.output().contains("[CrashRestarter] has been enabled!"));
		assertFalse(External.scheduler.isShutdown());
	}

	@Test
	void disabledOrOtherVersionStartsNoWatchdog() throws Exception
	{
		Server disabled = start("Version: 2.1\nEnabled: false\n");
		assertFalse(disabled.output().contains("has been enabled!"));
		disabled.type("cr");
		assertTrue(disabled.output().contains("[CR] Crash restarter is not enabled in config."));
		// This server's output holds only lines printed after it was made, so the earlier disabled
		// start can't satisfy these checks.
		Server server = start("Version: 2.0\n");
		assertTrue(server.output().contains("[CrashRestarter] Config updated due to wrong version number."));
		assertTrue(server.output().contains("[CrashRestarter] Isn't enabled in config."));
		server.type("cr");
		assertTrue(server.output().contains("[CR] Crash restarter is not enabled in config."));
	}

	@Test
	void crAnswersAndReloadHandsEditedCommandToWatchdog() throws Exception
	{
		Server server = start(null);
		server.type("cr");
		assertTrue(server.output().contains("[CR] CrashRestarter is working and detecting."));
		Files.writeString(new File(plugins, "CrashRestarter/config.yml").toPath(), "Version: 2.1\nCommand: cr\n");
		// Upper-case CR still reaches the command, because the stub looks commands up in lower
		// case.
		server.type("CR reload");
		// One tick lets any task the reload scheduled run before the message and Command are
		// checked.
		server.tick(1);
		assertTrue(server.output().contains("[CR] Config reloaded."));
		assertEquals("cr", External.Command);
	}

	@Test
	void disableLogsAndStopsWatchdog() throws Exception
	{
		Server server = start(null);
		// Held before stop so that its termination can be awaited after disable.
		ScheduledThreadPoolExecutor watchdog = External.scheduler;
		server.type("stop");
		assertTrue(server.output().contains("[CrashRestarter] has been disabled!"));
		assertTrue(watchdog.awaitTermination(1, TimeUnit.SECONDS));
	}

	@Test
	void watchdogRunsCommandWhenMainThreadHangs() throws Exception
	{
		Server server = start(null);
		// The test thread, standing in for the main thread, sleeps 31 s with no ticks. Only the
		// stub's shutdown sets stopped, so the default command must reach it.
		server.type("lag 31");
		assertTrue(server.output().contains("[CR] Server crashed!, Running command."));
		assertTrue(server.stopped);
	}
}
