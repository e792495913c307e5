// Bukkit API stand-in.
package org.bukkit.configuration.file;
import java.io.*;
public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if(file.exists()) try { config.load(file); } catch(IOException e) { e.printStackTrace(); }
		return config;
	}
}
