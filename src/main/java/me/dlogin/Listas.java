/*
 * Holds back players whose names are not in Main.loggedIn by cancelling hunger changes, movement,
 * damage taken or dealt, block breaking and placing, chat, and commands other than four allowed
 * names. Quitting or being kicked removes the name, so each new session has to authenticate again.
 * On join, and when a held player's movement stays within the same block X and Z, the player gets
 * the login or register prompt. The cooldown list limits that movement prompt to one per 20 ticks
 * for each player.
 */
package me.dlogin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listas implements Listener {

	private Main plugin;
	/**
	 * Names that received a movement prompt in the last 20 ticks. onMove adds a name, and a
	 * delayed task removes it.
	 */
	private List<String> cooldown = new ArrayList<>();
	public Listas(Main plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onFood(FoodLevelChangeEvent e) {
		if(e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if(!plugin.loggedIn.contains(p.getName())) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		final Player p = e.getPlayer();
		if(!plugin.loggedIn.contains(p.getName())) {
			e.setCancelled(true);
			// The prompt is sent only when the from and to block X and Z match, as when only the
			// view or height changes.
			if(e.getFrom().toVector().getBlockX() == e.getTo().toVector().getBlockX()) {
				if(e.getFrom().toVector().getBlockZ() == e.getTo().toVector().getBlockZ()) {	
					if(!cooldown.contains(p.getName())) {
						cooldown.add(p.getName());
						// A throwaway Comandos is built only to read registration state from the
						// file.
						Comandos cmd = new Comandos(plugin);
						if(cmd.isRegistered(p)) {
							String MSG_Login = plugin.getConfig().getString("MSG_Login");
							p.sendMessage(MSG_Login.replace("&", "§"));
						}else {
							String MSG_Registrar = plugin.getConfig().getString("MSG_Register");
							p.sendMessage(MSG_Registrar.replace("&", "§"));
						}
						
						// The name leaves cooldown after 20 ticks, so a held player gets at most
						// one prompt in that span.
						Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
							@Override
							public void run() {
								if(p != null) {
									cooldown.remove(p.getName());
								}
							}	
						},20);
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Removing the name here makes the listeners treat a returning player as unauthenticated.
		if(plugin.loggedIn.contains(e.getPlayer().getName())) {
			plugin.loggedIn.remove(e.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onKick(PlayerKickEvent e) {
		if(plugin.loggedIn.contains(e.getPlayer().getName())) {
			plugin.loggedIn.remove(e.getPlayer().getName());
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		
		Comandos cmd = new Comandos(plugin);
		
		if(cmd.isRegistered(p)) {
			String MSG_Login = plugin.getConfig().getString("MSG_Login");
			p.sendMessage(MSG_Login.replace("&", "§"));
		}else {
			String MSG_Registrar = plugin.getConfig().getString("MSG_Register");
			p.sendMessage(MSG_Registrar.replace("&", "§"));
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		if(e.getEntity() instanceof Player) {
			Player p = (Player) e.getEntity();
			if(!plugin.loggedIn.contains(p.getName())) {
				e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onEntityDamage(EntityDamageByEntityEvent e) {
		// Only the attacker is checked here, so an unauthenticated player cannot hurt others.
		if(e.getDamager() instanceof Player) {
			Player d = (Player) e.getDamager();
			if(!plugin.loggedIn.contains(d.getName())) {
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onBlockbreak(BlockBreakEvent e) {
		if(!plugin.loggedIn.contains(e.getPlayer().getName())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onBlockplace(BlockPlaceEvent e) {
		if(!plugin.loggedIn.contains(e.getPlayer().getName())) {
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// This event can fire off the main server thread, and it reads loggedIn, which is a Vector
		// in Main.
		if(!plugin.loggedIn.contains(e.getPlayer().getName())) {
			e.setCancelled(true);
			e.getPlayer().sendMessage("§cVocê precisa estar logado!");
		}
	}
	
	@EventHandler
	public void onCMD(PlayerCommandPreprocessEvent e) {
		if(!plugin.loggedIn.contains(e.getPlayer().getName())) {
			// The first space-separated token includes the leading slash, so "/logar abc" yields
			// "/logar". Matching ignores case, and every other command is cancelled.
			String command = e.getMessage().split(" ")[0];
			if(command.equalsIgnoreCase("/logar")) {
				e.setCancelled(false);
			}else if(command.equalsIgnoreCase("/registrar")){
				e.setCancelled(false);
			}else if(command.equalsIgnoreCase("/l")){
				e.setCancelled(false);
			}else if(command.equalsIgnoreCase("/reg")){
				e.setCancelled(false);
			}else {
				e.setCancelled(true);
			}
		}
	}
}
