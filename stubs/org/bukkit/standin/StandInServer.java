// Stand-in Bukkit server (see README).
package org.bukkit.standin;
import java.io.*;
import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;
public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
	private final PrintStream out;
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, StandInPlayer> players = new HashMap<>();
	private final Set<String> defaults = new HashSet<>(), ops = new HashSet<>();
	private final Map<Method, Listener> handlers = new HashMap<>();
	private int tasks;
	public StandInServer(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
		((Map<String, Map<String, Object>>) yml.get("commands")).forEach((name, c) -> {
			commands.put(name, new PluginCommand(name));
			for(Object alias : (List<?>) c.getOrDefault("aliases", List.of())) commands.put((String) alias, commands.get(name));
		});
		((Map<String, Map<String, Object>>) yml.get("permissions")).forEach((name, p) -> { if(Boolean.TRUE.equals(p.get("default"))) defaults.add(name); });
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, (String) yml.get("name")), commands);
		plugin.onEnable();
	}
	public static void main(String[] args) throws Exception {
		new StandInServer(new File("plugins"), System.out).run(new InputStreamReader(System.in));
	}
	public void run(Reader in) throws Exception {
		for(String text : (Iterable<String>) new BufferedReader(in).lines()::iterator) thread.submit(() -> { try { line(text); } catch(Exception e) { e.printStackTrace(); } }).get();
		thread.shutdown();
		thread.awaitTermination(1, TimeUnit.MINUTES);
	}
	private void line(String text) throws Exception {
		String[] w = text.trim().split(" ", 3);
		StandInPlayer p = w.length > 1 ? players.get(w[1]) : null;
		switch(p == null && !w[0].matches("join|console") ? "" : w.length + w[0]) {
			case "2join" -> { players.put(w[1], p = new StandInPlayer(w[1])); fire(new PlayerJoinEvent(p)); }
			case "2console", "3console" -> dispatch(this, text.trim().substring(8));
			// A kick fires only PlayerKickEvent, while Bukkit follows a kick with PlayerQuitEvent.
			case "2quit", "2kick" -> { players.remove(p.name); fire(w[0].equals("quit") ? new PlayerQuitEvent(p) : new PlayerKickEvent(p)); }
			case "2op" -> ops.add(p.name);
			case "2break" -> report(new BlockBreakEvent(p));
			case "2place" -> report(new BlockPlaceEvent(p));
			case "2hunger" -> report(new FoodLevelChangeEvent(p));
			case "2hurt" -> report(new EntityDamageEvent(p));
			// Chat fires on the same thread as every other event, unlike Bukkit, which fires
			// AsyncPlayerChatEvent off the main thread.
			case "3chat" -> report(w[2].startsWith("/") ? new PlayerCommandPreprocessEvent(p, w[2]) : new AsyncPlayerChatEvent(p));
			case "3hit" -> report(players.containsKey(w[2]) ? new EntityDamageByEntityEvent(p, players.get(w[2])) : null);
			case "3move" -> {
				Location to = null;
				try { String[] c = w[2].split(" ", 3); to = new Location(Double.parseDouble(c[0]), Double.parseDouble(c[1]), Double.parseDouble(c[2])); } catch(RuntimeException bad) {}
				report(to == null ? null : new PlayerMoveEvent(p, p.location, to));
			}
			default -> report(null);
		}
	}
	private void report(Event e) throws Exception {
		if(e == null) { out.println("join|quit|kick|op|break|place|hunger|hurt NAME, chat NAME TEXT, move NAME X Y Z, hit NAME TARGET, console COMMAND"); return; }
		fire(e);
		out.println(e.getClass().getSimpleName() + (e.isCancelled() ? " cancelled" : " allowed"));
		if(e.isCancelled()) return;
		if(e instanceof PlayerMoveEvent move) ((StandInPlayer) move.getPlayer()).location = move.getTo();
		if(e instanceof PlayerCommandPreprocessEvent command) dispatch(command.getPlayer(), command.getMessage().substring(1));
	}
	private void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		PluginCommand command = commands.get(words[0]);
		if(command == null) out.println("Unknown command: " + words[0]);
		else command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
	private void fire(Event e) throws Exception {
		for(Method m : handlers.keySet()) if(m.getParameterTypes()[0].isInstance(e)) m.invoke(handlers.get(m), e);
	}
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are found, and handlers later run in hash-map order, whereas Bukkit
		// also finds non-public handlers and orders them by priority.
		for(Method m : listener.getClass().getMethods()) if(m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
	}
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		thread.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}
	public ConsoleCommandSender getConsoleSender() { return this; }
	public Player getPlayer(String name) { return players.get(name); }
	public BukkitScheduler getScheduler() { return this; }
	public PluginManager getPluginManager() { return this; }
	public void sendMessage(String message) { out.println(message); }
	class StandInPlayer implements Player {
		final String name;
		Location location = new Location(0.5, 64, 0.5);
		StandInPlayer(String name) { this.name = name; }
		public String getName() { return name; }
		/**
		 * Ops pass every check, unlike Bukkit, which withholds from ops a permission declared with
		 * default false.
		 */
		public boolean hasPermission(String permission) { return ops.contains(name) || defaults.contains(permission); }
		public void sendMessage(String message) { out.println("[" + name + "] " + message); }
	}
}
