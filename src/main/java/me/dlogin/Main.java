/*
 * Starts the plugin by giving each of the three commands its own Comandos executor, registering
 * one Listas listener and writing the default config if none exists.
 */
package me.dlogin;

import java.util.List;
import java.util.Vector;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	
	/**
	 * Names of authenticated players, kept only in memory and shared by Comandos and Listas. It is
	 * a Vector, so single calls are synchronized.
	 */
	public List<String> loggedIn = new Vector<>();
	
	public void onEnable() {
		ConsoleCommandSender c = Bukkit.getConsoleSender();
		
		c.sendMessage("\n§a[DLogin] Servico de autenticacao ligado!");

		this.registerCommands();
		this.registerEvents();
		saveDefaultConfig();
	}
	
	public void registerCommands() {
		getCommand("registrar").setExecutor(new Comandos(this));
		getCommand("logar").setExecutor(new Comandos(this));
		getCommand("trocarsenha").setExecutor(new Comandos(this));
	}
	
	public void registerEvents() {
		this.getServer().getPluginManager().registerEvents(new Listas(this), this);
	}


}
