package me.Taldavan.CrashRestarter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainTest
{
	/**
	 * Time 3 makes the stop come at tick 3600, and Broadcasttime 2 matches the broadcast at two
	 * minutes left. Every activity key starts false. The leading space in Message is the space
	 * after [CR] in the expected line.
	 */
	static final String CONFIG = "Version: 1.2\nDebug: true\nMessage: ' Soon'\nBroadcasttime: 2\nTime: 3\nEmpty: 10\n"
			+ "Chat: false\nCommands: false\nBlockPlace: false\nBlockBreak: false\n";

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
	void disabledOrOtherVersionStaysOff() throws Exception
	{
		assertTrue(start("Version: 1.2\nEnabled: false\n").output().contains("[CrashRestarter] Isn't enabled in config."));
		Server server = start("Version: 1.1\n");
		assertTrue(Files.readString(new File(plugins, "CrashRestarter/config.yml").toPath()).contains("Version: 1.2"));
		assertTrue(server.output().contains("[CrashRestarter] Config updated due to wrong version number."));
		assertTrue(server.output().contains("[CrashRestarter] Isn't enabled in config."));
	}

	@Test
	void countsDownEachMinuteBroadcastsAndRunsCommand() throws Exception
	{
		Server server = start(CONFIG);
		assertTrue(server.output().contains("[CrashRestarter] has been enabled!"));
		server.type("join Bob");
		server.type("cr");
		assertTrue(server.output().contains("Crash Restart Set To 3"));
		// Trace: 1199 ticks show nothing, tick 1200 gives 2, tick 2400 gives 1 with no stop, and
		// tick 3600 stops and disables.
		server.tick(1199);
		assertFalse(server.output().contains("Time till restart"));
		server.tick(1);
		assertTrue(server.output().contains("Time till restart: 2"));
		assertTrue(server.output().contains("[to Bob] " + ChatColor.RED + "[CR]" + ChatColor.YELLOW + " Soon"));
		server.tick(1200);
		assertFalse(server.stopped);
		server.tick(1200);
		assertTrue(server.stopped);
		assertTrue(server.output().contains("[CrashRestarter] has been disabled!"));
	}

	@Test
	void emptyServerRestartsAfterEmptyMinutes() throws Exception
	{
		// Time 60 can't run out within three minutes, so the stop at tick 3600 comes from Empty 2
		// with nobody joined; at tick 2400 it hasn't come yet.
		Server server = start(CONFIG.replace("Time: 3", "Time: 60").replace("Empty: 10", "Empty: 2"));
		server.tick(2 * 1200);
		assertFalse(server.stopped);
		server.tick(1200);
		assertTrue(server.stopped);
	}

	@Test
	void activitySetsCountdownBackToTimeOnlyWhenItsKeyIsTrue() throws Exception
	{
		String[][] activities = { { "Chat", "chat Bob hi" }, { "Commands", "cmd Bob cr" }, { "BlockPlace", "place Bob" }, { "BlockBreak", "break Bob" } };
		for (String[] activity : activities)
		{
			for (boolean on : new boolean[] { true, false })
			{
				// Each of the eight starts captures its own output, so each run is judged alone.
				Server server = start(CONFIG.replace(activity[0] + ": false", activity[0] + ": " + on));
				server.type("join Bob");
				server.tick(1200);
				server.type(activity[1]);
				server.tick(1200);
				// After one minute the count is 2. A reset puts it back to 3, so it next shows 2
				// again and never 1.
				assertEquals(!on, server.output().contains("Time till restart: 1"), activity[0] + ": " + on);
			}
		}
	}
}
