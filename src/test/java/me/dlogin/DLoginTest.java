/*
 * Drives the plugin through StandInServer with scripted lines such as join, chat, move and break,
 * captures everything the server prints as UTF-8, and asserts that the expected fragments appear.
 * Expected player messages are built by msg from the config.yml in src/main/resources, so the
 * tests follow the configured text instead of copying it. Each test gets a fresh TemporaryFolder
 * as its plugins folder, so config.yml and usuarios.yml written in one test never reach another.
 */
package me.dlogin;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.standin.StandInServer;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class DLoginTest {
	
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();
	
	private String check(String lines, String... parts) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// run returns only after every line has been handled and the executor has shut down
		// (waiting up to a minute for queued tasks), so the output read next is complete.
		new StandInServer(plugins.getRoot(), new PrintStream(bytes, true, "UTF-8")).run(new StringReader(lines));
		String out = bytes.toString("UTF-8");
		for(String part : parts) {
			// The whole output is the failure message, so a failed test shows what the server
			// actually printed.
			assertTrue(out, out.contains(part));
		}
		return out;
	}
	
	private String msg(String key) {
		// Rebuilds a player message as StandInPlayer prints it: the [Ana] prefix, & colour codes
		// turned into §, and the newline from println.
		return "[Ana] " + YamlConfiguration.loadConfiguration(new File("src/main/resources/config.yml")).getString(key).replace("&", "§") + "\n";
	}
	
	@Test
	public void start() throws Exception {
		check("", "Servico de autenticacao ligado!");
		// saveDefaultConfig during onEnable copies config.yml into the plugin's data folder.
		assertTrue(new File(plugins.getRoot(), "DLogin/config.yml").exists());
	}
	
	@Test
	public void register() throws Exception {
		// The console line has no [name] prefix because StandInServer prints console messages as
		// they are.
		check("join Ana\nchat Ana /reg\nchat Ana /reg abc\nchat Ana /reg x\nconsole reg x", "allowed\n" + msg("MSG_Register"),
				msg("MSG_Exito"), msg("MSG_JaRegistrado") + "§cVocê deve ser um jogador!\n");
		// Only the first successful /reg is stored, so the later /reg x must leave the password as
		// abc.
		assertEquals("Ana: {senha: abc}\n", Files.readString(plugins.getRoot().toPath().resolve("DLogin/usuarios.yml")));
	}
	
	@Test
	public void login() throws Exception {
		// The sequence covers /l before registering, a wrong password after rejoining, the /logar
		// alias, and a second login.
		check("join Ana\nchat Ana /l abc\nchat Ana /reg abc\nquit Ana\njoin Ana\nchat Ana /l errada\nchat Ana /logar abc\nchat Ana /l abc",
				"allowed\n" + msg("MSG_Register"), msg("MSG_SenhaIn"),
				msg("MSG_Logado"), msg("MSG_JaLogado"));
	}
	
	@Test
	public void changePassword() throws Exception {
		check("join Ana\njoin Bia\nchat Ana /reg abc\nchat Bia /reg bia\nchat Ana /trocarsenha x\nop Ana\nchat Ana /trocarsenha nova\n"
				+ "chat Ana /trocarsenha Bia x\nchat Ana /trocarsenha Caio x\nquit Ana\njoin Ana\nchat Ana /l nova",
				msg("MSG_NotPermission"),
				"[Ana] §aSenha de Bia alterada!\n[Bia] §aSua senha foi alterada!\n", "Este jogador nunca foi neste servidor!", msg("MSG_Logado"));
	}
	
	@Test
	public void joinPrompt() throws Exception {
		// The replace only needs to turn the [Ana] prefix into [Bia] for the second player's
		// prompt.
		check("join Ana\nchat Ana /reg abc\nquit Ana\njoin Ana\njoin Bia", msg("MSG_Login") + msg("MSG_Register").replace("Ana", "Bia"));
	}
	
	@Test
	public void lockBeforeLogin() throws Exception {
		String play = "\nchat Ana oi\nchat Ana /spawn\nmove Ana .7 64 .7\nmove Ana 1.5 64 .9\nbreak Ana\nplace Ana\nhunger Ana\nhurt Ana\nhit Ana Ana";
		String out = check("join Ana" + play + "\nchat Ana /reg abc" + play, "[Ana] §cVocê precisa estar logado!\n",
				"cancelled\n" + msg("MSG_Register") + "PlayerMoveEvent cancelled\nPlayerMoveEvent cancelled\n");
		// Each play block reports nine events and /reg one more, 19 in all, so the counts expect
		// nine cancelled and ten allowed.
		assertEquals(9, out.split("cancelled").length - 1);
		assertEquals(10, out.split("allowed").length - 1);
	}
	
	@Test
	public void logout() throws Exception {
		String out = check("join Ana\nchat Ana /reg abc\nquit Ana\njoin Ana\nbreak Ana\nchat Ana /l abc\nkick Ana\njoin Ana\nbreak Ana");
		// Three pieces mean two occurrences: the break after rejoining and the break after the
		// kick and rejoin both need a fresh login.
		assertEquals(3, out.split("cancelled").length);
	}
}
