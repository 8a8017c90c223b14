// Stand-in for a Bukkit server, with no world: it loads one plug-in jar, ticks its scheduler and takes
// console lines, some of which play what players would do (see the README).
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
	private static final Logger LOG = Logger.getLogger("Minecraft");
	static
	{
		LOG.setUseParentHandlers(false);
		LOG.addHandler(new Handler()
		{
			public void publish(LogRecord record)
			{
				System.out.println(record.getMessage());
			}

			public void flush()
			{
			}

			public void close()
			{
			}
		});
	}

	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final CommandSender console = message -> System.out.println(message);
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final File pluginsFolder;
	private JavaPlugin plugin;
	private boolean exitOnStop;
	public volatile boolean stopped;

	/** A server whose plug-in keeps its data in a folder of its name under pluginsFolder. */
	public Server(File pluginsFolder)
	{
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
		PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream()
		{
			public void write(int b)
			{
				out.write(b);
				output.write(b);
			}
		}, true, StandardCharsets.UTF_8));
	}

	/** Starts the plug-in jar named first, runs 20 ticks a second and takes console lines from standard input. */
	public static void main(String[] args) throws Exception
	{
		Server server = new Server(new File("plugins"));
		server.exitOnStop = true;
		server.load(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }));
		Queue<String> typed = new ConcurrentLinkedQueue<>();
		Thread input = new Thread(() ->
		{
			Scanner in = new Scanner(System.in);
			while (in.hasNextLine())
				typed.add(in.nextLine());
		});
		input.setDaemon(true);
		input.start();
		while (true)
		{
			long start = System.currentTimeMillis();
			for (String line; (line = typed.poll()) != null;)
				server.type(line);
			server.tick(1);
			Thread.sleep(Math.max(0, start + 50 - System.currentTimeMillis()));
		}
	}

	/** Loads the plug-in that the loader's plugin.yml names, registers its commands and enables it. */
	@SuppressWarnings("unchecked")
	public void load(ClassLoader loader) throws Exception
	{
		Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")), ((Map<String, Object>) description.get("commands")).keySet());
		plugin.onEnable();
	}

	/** Runs ticks at once, without waiting. */
	public void tick(int ticks)
	{
		for (int i = 0; i < ticks; i++)
			scheduler.tick();
	}

	/** All that was printed since this server was made. */
	public String output()
	{
		return output.toString(StandardCharsets.UTF_8);
	}

	/** Runs a console line on the calling thread, as the main thread runs a typed one. */
	public void type(String line)
	{
		dispatchCommand(console, line);
	}

	/** Runs a line as if the sender typed it, on the calling thread. */
	public boolean dispatchCommand(CommandSender sender, String commandLine)
	{
		String[] words = commandLine.trim().split(" ");
		PluginCommand command = plugin.getCommand(words[0]);
		if (command != null)
			return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		switch (words[0].toLowerCase())
		{
		case "stop":
			shutdown();
			break;
		case "lag":
			try
			{
				Thread.sleep(Long.parseLong(words[1]) * 1000);
			}
			catch (InterruptedException e)
			{
			}
			break;
		case "join":
			players.put(words[1], new Player(words[1]));
			break;
		case "quit":
			players.remove(words[1]);
			break;
		case "chat":
			// Bukkit usually fires this event off the main thread; here it runs on the caller's.
			pluginManager.callEvent(new AsyncPlayerChatEvent());
			break;
		case "place":
			pluginManager.callEvent(new BlockPlaceEvent());
			break;
		case "break":
			pluginManager.callEvent(new BlockBreakEvent());
			break;
		case "cmd":
			pluginManager.callEvent(new PlayerCommandPreprocessEvent());
			// The event carries no player or message and can't cancel the command, unlike
			// Bukkit's.
			return dispatchCommand(new Player(words[1]), commandLine.trim().split(" ", 3)[2]);
		default:
			sender.sendMessage("Unknown command: " + words[0]);
			return false;
		}
		return true;
	}

	/** Disables the plug-in; the process started by main ends. */
	public void shutdown()
	{
		if (stopped)
			return;
		stopped = true;
		plugin.onDisable();
		if (exitOnStop)
			System.exit(0);
	}

	/**
	 * Bukkit's returns the number of recipients; this one returns nothing.
	 */
	public void broadcastMessage(String message)
	{
		console.sendMessage(message);
		for (Player player : players.values())
			player.sendMessage(message);
	}

	public BukkitScheduler getScheduler()
	{
		return scheduler;
	}

	public CommandSender getConsoleSender()
	{
		return console;
	}

	public PluginManager getPluginManager()
	{
		return pluginManager;
	}

	public Player[] getOnlinePlayers()
	{
		return players.values().toArray(new Player[0]);
	}
}
