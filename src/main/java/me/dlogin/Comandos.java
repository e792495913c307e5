/*
 * Lets players register a password, log in with it and change a stored password, keeping each
 * password under the key "<name>.senha" in usuarios.yml inside the plugin's data folder. onCommand
 * picks a branch by command name, checks permission and argument count, then calls register, login
 * or changesenha. Each of these reloads the YAML file from disk on every call, so the instance
 * caches nothing and always sees the latest saved data. Successful login or registration adds the
 * name to the plugin's shared loggedIn list, which the listeners in Listas read. Messages come
 * from the plugin config with & replaced by the section sign used for colour codes.
 */
package me.dlogin;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Comandos implements CommandExecutor {
	
	private Main plugin;
	
	public Comandos(Main plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Non-player senders get a fixed message. Every path returns true, so Bukkit never shows
		// the command's usage text.
		if(sender instanceof Player) {
			Player p = (Player) sender;
			if(cmd.getName().equalsIgnoreCase("registrar")) {
				if(p.hasPermission("dl.registrar")) {
					// Exactly one argument is taken as the password; any other count only shows
					// the MSG_Register hint.
					if(args.length == 1) {
						register(p, args[0]);
						return true;
					}else {
						String MSG_Registrar = plugin.getConfig().getString("MSG_Register");
						p.sendMessage(MSG_Registrar.replace("&", "§"));
					}
				}else {
					String MSG_Perm = plugin.getConfig().getString("MSG_NotPermission");
					p.sendMessage(MSG_Perm.replace("&", "§"));
				}
			}
			if(cmd.getName().equalsIgnoreCase("logar")) {
				if(p.hasPermission("dl.login")) {
					if(args.length == 1) {
						login(p, args[0]);
						return true;
					}else {
						String MSG_Login = plugin.getConfig().getString("MSG_Login");
						p.sendMessage(MSG_Login.replace("&", "§"));
					}
				}else {
					String MSG_Perm = plugin.getConfig().getString("MSG_NotPermission");
					p.sendMessage(MSG_Perm.replace("&", "§"));
				}
			}
			if(cmd.getName().equalsIgnoreCase("trocarsenha")) {
				// Argument count is checked before permission here. With two arguments the first
				// is the target name, so "/trocarsenha Steve abc" sets Steve's entry to "abc".
				// With one argument the caller's own name is the target.
				if(args.length == 2) {
					if(p.hasPermission("dl.trocarsenha")) {
						changesenha(p, args[0], args[1]);
						return true;
					}else {
						String MSG_Perm = plugin.getConfig().getString("MSG_NotPermission");
						p.sendMessage(MSG_Perm.replace("&", "§"));
					}
				}else if(args.length == 1) {
					if(p.hasPermission("dl.trocarsenha")) {
						changesenha(p, p.getName(), args[0]);
						return true;
					}else {
						String MSG_Perm = plugin.getConfig().getString("MSG_NotPermission");
						p.sendMessage(MSG_Perm.replace("&", "§"));
					}
				}else {
					String MSG_TrocarSenha = plugin.getConfig().getString("MSG_TrocarSenha");
					p.sendMessage(MSG_TrocarSenha.replace("&", "§"));
				}
			}
		}else {
			sender.sendMessage("§cVocê deve ser um jogador!");
			return true;
		}
		return true;
	}
	
	/**
	 * The already-logged-in check comes before the file lookup, so a second /logar never re-checks
	 * the password. The match uses String.equals, so it is exact and case-sensitive.
	 */
	public void login(Player p, String senha) {
		File file = new File(plugin.getDataFolder().getPath(), "usuarios.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(plugin.loggedIn.contains(p.getName())){
			String MSG_JaLogado = plugin.getConfig().getString("MSG_JaLogado");
			p.sendMessage(MSG_JaLogado.replace("&", "§"));
			return;
		}
		// With no stored entry the player gets the register hint and stays out of loggedIn.
		if(cfg.contains(p.getName() + ".senha")) {
			String pw = cfg.getString(p.getName() + ".senha");
			if(pw.equals(senha)) {
				String MSG_Logado = plugin.getConfig().getString("MSG_Logado");
				p.sendMessage(MSG_Logado.replace("&", "§"));
				plugin.loggedIn.add(p.getName());
			}else {
				String MSG_Pass = plugin.getConfig().getString("MSG_SenhaIn");
				p.sendMessage(MSG_Pass.replace("&", "§"));
			}
		}else {
			String MSG_Registrar = plugin.getConfig().getString("MSG_Register");
			p.sendMessage(MSG_Registrar.replace("&", "§"));
		}
	}
	
	public boolean isRegistered(Player p) {
		File file = new File(plugin.getDataFolder().getPath(), "usuarios.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		return cfg.contains(p.getName() + ".senha");
	}
	
	/**
	 * Only writes when no entry exists, so an existing password is never overwritten here. The
	 * player counts as logged in at once, without a separate /logar.
	 */
	public void register(Player p, String senha) {
		File file = new File(plugin.getDataFolder().getPath(), "usuarios.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(!cfg.contains(p.getName() + ".senha")) {
			cfg.set(p.getName() + ".senha", senha);
			
			try {
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			String MSG_Exito = plugin.getConfig().getString("MSG_Exito");
			p.sendMessage(MSG_Exito.replace("&", "§"));
			plugin.loggedIn.add(p.getName());
		}else {
			String MSG_JaRegistrado = plugin.getConfig().getString("MSG_JaRegistrado");
			p.sendMessage(MSG_JaRegistrado.replace("&", "§"));
		}
	}
	
	/**
	 * The target entry must already exist, so this can change a password but never create one.
	 */
	@SuppressWarnings("deprecation")
	public void changesenha(Player p, String target, String senha) {
		File file = new File(plugin.getDataFolder().getPath(), "usuarios.yml");
		FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
		if(cfg.contains(target + ".senha")){
			cfg.set(target + ".senha", senha);
			
			try {
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// t is null when no online player matches target. p == t compares object references,
			// so the own-password message is chosen only when the match is the caller.
			Player t = Bukkit.getPlayer(target);
			if(p == t) {
				String MSG_SenhaAlterada = plugin.getConfig().getString("MSG_SenhaAlterada");
				p.sendMessage(MSG_SenhaAlterada.replace("&", "§"));
			}else {
				String MSG_SenhaAlteradaP = plugin.getConfig().getString("MSG_SenhaAlteradaP");
				// {target} is filled with the name exactly as typed in the command.
				p.sendMessage(MSG_SenhaAlteradaP.replace("&", "§").replace("{target}", target));
				// the target is only told when online
				if(t != null) {
					t.sendMessage("§aSua senha foi alterada!");
				}
			}
		}else {
			p.sendMessage("§cEste jogador nunca foi neste servidor!");
		}
	}
}
