// Bukkit API stand-in.
package org.bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
public class Bukkit {
	private static Server server;
	/**
	 * Overwrites freely, unlike Bukkit, which refuses a second server.
	 */
	public static void setServer(Server server) { Bukkit.server = server; }
	public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static Player getPlayer(String name) { return server.getPlayer(name); }
	public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
