// Bukkit API stand-in.
package org.bukkit.configuration.file;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;
public abstract class FileConfiguration {
	private Map<String, Object> root = new LinkedHashMap<>();
	private Object get(String path) {
		Object node = root;
		for(String key : path.split("\\.")) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
		return node;
	}
	public boolean contains(String path) { return get(path) != null; }
	public String getString(String path) { return Objects.toString(get(path), null); }
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> node = root;
		for(int i = 0; i < keys.length - 1; i++) node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
		// A null value is kept under its key, unlike Bukkit, where set with null removes the
		// entry.
		node.put(keys[keys.length - 1], value);
	}
	public void load(File file) throws IOException { root = Objects.requireNonNullElse(new Yaml().load(Files.readString(file.toPath())), root); }
	public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dump(root)); }
}
