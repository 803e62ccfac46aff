/*
 * Checks the /prime GUI: the main menu leads to a 27-slot check list whose clicks turn checks off
 * and on, and turned-off checks neither cancel nor flag. The menu also leads to an info screen
 * with TPS and player count. Every screen is printed as slot lines, so the tests match item names
 * and their status text.
 */
package de.dalsatro.pac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class GuiTest extends ConsoleTest {

	@Test
	void theCheckListTurnsACheckOffAndOn() {
		// Slot 2 of the 9-slot main menu opens the check list; the click is cancelled so the item
		// stays in the menu.
		String out = run("join Alice", "op Alice", "join Bob", "cmd Alice prime gui", "click Alice 2");
		assertTrue(out.contains("[Alice] opens \"Prime\" (9 slots)\n  slot 2: DIAMOND_SWORD x1 \"Checks\""));
		assertTrue(out.contains("[Alice] opens \"Prime Checks\" (27 slots)\n  slot 0: FEATHER x1 \"Speed\" | Blocks Speed | Enabled"));
		assertTrue(out.contains("slot 20: GOLD_SPADE x1 \"FastBreak\" | Blocks FastBreak | Enabled"));
		assertTrue(out.contains("Alice's click was cancelled"));
		// With Speed off, a 3-block move is not set back, so Bob stands at z 3.5; once Speed is on
		// again, the move to 6.5 is set back to 3.5, the spot he reached while the check was off.
		assertTrue(run("click Alice 0").contains("slot 0: FEATHER x1 \"Speed\" | Blocks Speed | Disabled"));
		assertFalse(run("move Bob 0.5 64 3.5").contains("set back"));
		assertTrue(run("click Alice 0").contains("| Enabled"));
		assertTrue(run("move Bob 0.5 64 6.5").contains("Bob set back to 0.50 64.00 3.50"));
		// turned off, Regen, Heuristics, Aimbot and FastBreak neither cancel nor flag
		StringBuilder turns = new StringBuilder();
		// Twenty-one whole-degree turns, 101 to 121, are more than the 20 that Heuristics counts
		// in ActionChecksTest.
		for (int yaw = 101; yaw <= 121; yaw++)
			turns.append("move Bob 0.5 64 5.5 ").append(yaw).append(" 0\n");
		String hit = "set Alice nodamageticks 0\nhit Bob Alice";
		// Four clicks turn off the checks listed below; slot 20 is FastBreak per the list. Two
		// regenerations, two spade breaks, three 45-degree yaw changes with hits and the turns
		// would each flag if the checks were on.
		run("click Alice 11", "click Alice 12", "click Alice 18", "click Alice 20", "damage Bob FALL 5", "regen Bob 1", "regen Bob 1",
				"give Bob IRON_SPADE", "break Bob 3 63 3", "break Bob 4 63 3", "move Bob 0.5 64 3.5 10 0", hit,
				"move Bob 0.5 64 3.5 55 0", hit, "move Bob 0.5 64 3.5 100 0", hit, "move Bob 0.5 64 4.0", "move Bob 0.5 64 4.5",
				"move Bob 0.5 64 5.0", "move Bob 0.5 64 5.5 180 0", hit, turns.toString());
		for (String check : new String[] { "Regen", "Heuristics", "Aimbot", "FastBreak" })
			assertEquals(0, vl("Bob", check));
		// NoKnockBack is listed once, and its slot turns off the check that flags
		assertTrue(run("click Alice 17").contains("slot 17: STICK x1 \"NoKnockBack\" | Detects NoKnockBack | Disabled"));
		// The velocity gives Bob knockback and the next move ignores it, which NoKnockBack would
		// flag if its slot had not turned it off.
		run("velocity Bob 0.4 0.36 0", "move Bob 0.5 64 5.5");
		assertFalse(analyse("Bob").contains("NoKnockBack"));
	}

	@Test
	void theInfoScreenShowsTheTps() {
		// Slot 6 of the main menu opens the info screen; the second click lands on its TPS item.
		String out = run("join Alice", "op Alice", "wait 2100", "cmd Alice prime gui", "click Alice 6", "click Alice 2");
		assertTrue(out.contains("[Alice] opens \"Prime Info\" (9 slots)\n  slot 2: WATCH x1 \"TPS: "));
		assertTrue(out.contains("| Lag: "));
		assertTrue(out.contains("slot 4: BEACON x1 \"Players online: 1\""));
		assertTrue(out.contains("slot 6: BOOK_AND_QUILL x1 \"Prime\" | Made by Nova and Rook(~Ferro rekkers)"));
		// No damage line appears for Alice in any of these steps.
		assertFalse(out.contains("Alice took"));
	}
}
