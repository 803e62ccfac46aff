/*
 * Checks the commands as players and the console send them: the start-up path that reads console
 * lines from standard input, /notify toggling for ops and holders of pac.staff, /prime answering
 * admins with help and others with credits, and /analyse showing a player's stored ping and raised
 * levels. The tests after the first use ConsoleTest's run, which returns only what the given lines
 * printed.
 */
package de.dalsatro.pac;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;

import org.bukkit.craftbukkit.Main;
import org.junit.jupiter.api.Test;

public class CommandsTest extends ConsoleTest {

	/**
	 * Main.main reads its console lines from System.in and prints to System.out, so the test swaps
	 * both streams for in-memory ones around the call.
	 */
	@Test
	void theStartRunsTheLinesOfStandardInput() throws Exception {
		// The real streams are kept and put back in the finally block, so a failing start cannot
		// leave later tests reading or printing through the swapped streams.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream("join Alice\nop Alice\ncmd Alice prime help\n".getBytes("UTF-8")));
			// Autoflush is set so every printed line reaches the buffer before the streams are
			// restored and read.
			System.setOut(new PrintStream(printed, true, "UTF-8"));
			Main.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String text = printed.toString("UTF-8");
		// The server echoes each input line with "> " before its output, so the help header
		// follows the echoed command directly.
		assertTrue(text.contains("> cmd Alice prime help\n[Alice] ---------------Prime---------------"));
		assertTrue(text.contains("[Alice] /prime gui, to show up the nice GUI"));
	}

	@Test
	void notifyTogglesForStaffAndRefusesTheConsole() {
		// Bob gets notify through the pac.staff permission rather than op; Carol has neither and
		// gets no reply; the console is refused; Alice's second notify turns hers off again.
		String out = run("join Alice", "op Alice", "join Bob", "perm Bob pac.staff", "join Carol", "cmd Alice notify", "cmd Bob notify",
				"cmd Carol notify", "console notify", "cmd Alice notify");
		assertTrue(out.contains("[Alice] [Prime] >>  You will now receive notifications"));
		assertTrue(out.contains("[Bob] [Prime] >>  You will now receive notifications"));
		assertTrue(out.contains("[Alice] [Prime] >>  You will no longer receive notifications"));
		assertFalse(out.contains("[Carol] [Prime]"));
		assertTrue(out.contains("[console] You are not a player"));
	}

	@Test
	void primeHelpsAdminsAndCreditsOthers() {
		// prime with no argument prints a usage hint; Bob, without admin rights, gets the credits
		// line instead of the help list.
		String out = run("join Alice", "op Alice", "join Bob", "cmd Alice prime", "cmd Alice prime help", "cmd Alice prime info",
				"cmd Bob prime help");
		assertTrue(out.contains("[Alice] [Prime] >>  Try /prime help"));
		assertTrue(out.contains("[Alice] /notify, to see all Cheat Notifications"));
		assertTrue(out.contains("[Alice] [Prime] >>  Made by Nova and Rook(~Ferro rekker)"));
		assertTrue(out.contains("[Bob] [Prime] >>  Made by Nova and Rook(~Ferro rekkers)"));
		assertFalse(out.contains("[Bob] /notify, to see"));
	}

	@Test
	void analyseShowsStoredPingsAndRaisedLevels() {
		// Alice has pac.admin rather than op; Bob gets a ping of 120 and one Speed level from a
		// 3-block move.
		run("join Alice", "perm Alice pac.admin", "join Bob", "set Bob ping 120", "move Bob 0.5 64 3.5", "wait 2100");
		// The three forms are a named player, no name (usage hint) and a name nobody online has.
		String out = run("cmd Alice analyse Bob", "cmd Alice analyse", "cmd Alice analyse Nobody");
		assertTrue(out.contains("[Alice] [Prime] >>  Average ping: 120 ms"));
		assertTrue(out.contains("[Alice] [Prime] >>  Speed: VL 1"));
		assertFalse(out.contains("ImpossibleMove: VL"));
		assertTrue(out.contains("[Alice] [Prime] >>  Try /analyse <player>"));
		assertTrue(out.contains("[Alice] [Prime] >>  Nobody is not online"));
		// Carol has no admin permission, so she sees no ping; after Bob quits, his name counts as
		// not online.
		assertFalse(run("join Carol", "cmd Carol analyse Bob").contains("Average ping"));
		assertTrue(run("quit Bob", "cmd Alice analyse Bob").contains("Bob is not online"));
	}
}
