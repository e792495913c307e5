// Bukkit API stand-in.
package org.bukkit.plugin.java;
import java.io.*;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.*;
import org.bukkit.plugin.Plugin;
public abstract class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	public void init(Server server, File dataFolder, Map<String, PluginCommand> commands) { this.server = server; this.dataFolder = dataFolder; this.commands = commands; }
	public void onEnable() {}
	public Server getServer() { return server; }
	public File getDataFolder() { return dataFolder; }
	public PluginCommand getCommand(String name) { return commands.get(name); }
	/**
	 * Reads the file anew on each call, unlike Bukkit, which keeps one cached config until
	 * reloadConfig.
	 */
	public FileConfiguration getConfig() { return YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		dataFolder.mkdirs();
		if(!file.exists()) try { Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath()); } catch(IOException e) { e.printStackTrace(); }
	}
}
