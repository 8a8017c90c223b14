// Stand-in for Bukkit's JavaPlugin: a plug-in's main class, as the stand-in server loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin implements CommandExecutor
{
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private Server server;
	private File dataFolder;
	private FileConfiguration config;

	/** Called by the server that loads the plug-in, before onEnable. */
	public void init(Server server, File dataFolder, Iterable<String> commandNames)
	{
		this.server = server;
		this.dataFolder = dataFolder;
		for (String name : commandNames)
			commands.put(name.toLowerCase(), new PluginCommand(this));
	}

	public void onEnable()
	{
	}

	public void onDisable()
	{
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
	{
		return false;
	}

	public Server getServer()
	{
		return server;
	}

	public PluginCommand getCommand(String name)
	{
		return commands.get(name.toLowerCase());
	}

	public File getDataFolder()
	{
		return dataFolder;
	}

	/** The config.yml in the data folder, with the jar's own config.yml as defaults for absent keys. */
	public FileConfiguration getConfig()
	{
		if (config == null)
		{
			File file = new File(dataFolder, "config.yml");
			try (InputStream defaults = getClass().getClassLoader().getResourceAsStream("config.yml"))
			{
				Map<String, Object> values = new HashMap<>(new Yaml().<Map<String, Object>>load(defaults));
				if (file.exists())
					try (InputStream in = new FileInputStream(file))
					{
						// Keys in the file replace the defaults whole, whereas Bukkit falls back
						// to defaults for each nested path.
						values.putAll(new Yaml().load(in));
					}
				config = new FileConfiguration(values);
			}
			catch (IOException e)
			{
				// A read failure throws here, whereas Bukkit logs it and keeps going.
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void reloadConfig()
	{
		// This only drops the cache, whereas Bukkit reads the file again at once.
		config = null;
	}

	public void saveDefaultConfig()
	{
		File file = new File(dataFolder, "config.yml");
		if (file.exists())
			return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml"))
		{
			Files.copy(in, file.toPath());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
