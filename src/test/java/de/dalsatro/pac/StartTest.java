/*
 * Checks what enabling the plug-in writes to its config file, and that a later start reads
 * thresholds edited in that file. It also checks that players online before enable are tracked
 * like players who join, and that a bad console line prints its usage while later lines still run.
 */
package de.dalsatro.pac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import de.dalsatro.pac.api.Check;

public class StartTest extends ConsoleTest {

	/**
	 * The path is relative to the working directory the tests run in.
	 */
	private final File config = new File("plugins/Prime/config.yml");

	@Test
	void enableWritesEveryDefault() throws IOException {
		YamlConfiguration cfg = YamlConfiguration.loadConfiguration(config);
		// The "&" colour codes are written untranslated.
		assertEquals("&7[&c&lPrime&7] &8>> &c ", cfg.getString("prefix"));
		assertEquals(0.12D, cfg.getDouble("SurvivalFly.ascend"));
		assertEquals(7, cfg.getInt("SurvivalFly.ascend-ticks"));
		assertEquals(0.49D, cfg.getDouble("NoKnockBack.Min"));
		// Every registered check gets the same two thresholds: notify at 2, kick at 15.
		for (Check c : PAC.getInstance().modmanager.checks) {
			assertEquals(2, cfg.getInt(c.getName() + ".VlToNotify"));
			assertEquals(15, cfg.getInt(c.getName() + ".VlToKick"));
		}
		// The file starts with a header comment block.
		assertTrue(new String(Files.readAllBytes(config.toPath())).startsWith("# ####"));
	}

	@Test
	void aLaterStartReadsTheThresholdsOfTheFile() throws IOException {
		String text = new String(Files.readAllBytes(config.toPath()));
		// The edit depends on the exact two-space layout under "Speed:"; if that layout changes,
		// replace finds nothing and the notify threshold stays at 2.
		Files.write(config.toPath(), text.replace("Speed:\n  VlToNotify: 2", "Speed:\n  VlToNotify: 1").getBytes());
		// Restarting makes the plug-in read the edited file.
		start();
		String out = run("join Alice", "op Alice", "cmd Alice notify", "join Bob", "move Bob 0.5 64 3");
		// A single 2.5 block move reaches level 1, which now notifies Alice.
		assertTrue(out.contains("[Alice] [Prime] >>  Bob failed Speed: moved too fast"));
	}

	@Test
	void playersOnlineAtEnableAreWatchedAsIfTheyHadJoined() throws IOException {
		start("join Alice", "join Bob", "op Alice", "set Bob ping 80");
		String out = run("cmd Alice notify", "move Bob 0.5 64 3.5", "move Bob 0.5 64 3.5", "wait 5500");
		assertTrue(out.contains("Bob failed Speed"));
		// No adapter threw, since the stub ProtocolManager logs any such failure as SEVERE.
		assertFalse(out.contains("SEVERE"));
		assertTrue(analyse("Bob").contains("Average ping: 80 ms"));
	}

	@Test
	void aWrongLinePrintsItsUsageAndTheConsoleGoesOn() {
		// The first three lines fail in turn: an unknown player, an unknown verb and a food value
		// that is not a number. The last line shows that the console still runs commands.
		String out = run("move Nobody 1 2 3", "jump Alice", "join Alice", "set Alice food lots", "cmd Alice prime");
		assertTrue(out.contains("usage: move NAME X Y Z [YAW PITCH] [ground|air] (no player Nobody)"));
		assertTrue(out.contains("usage: one of join"));
		assertTrue(out.contains("usage: set NAME"));
		assertTrue(out.contains("[Alice] [Prime] >>  Made by Nova and Rook"));
		assertFalse(out.contains("SEVERE"));
	}
}
