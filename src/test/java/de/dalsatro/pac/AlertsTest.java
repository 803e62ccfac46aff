/*
 * Checks that violation alerts reach only staff who turned notifications on, that the kick follows
 * the alert at the kick level, and that plain walking and jumping flag nothing. It also checks
 * that claiming ground while falling is NoFall, and that too many movement packets in a second
 * flag only the player who sent them. Each test starts on the fresh server that ConsoleTest builds
 * and reads what the console lines print.
 */
package de.dalsatro.pac;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class AlertsTest extends ConsoleTest {

	/**
	 * Staff is an op and toggles notify on, so alerts go to Staff; Carol joins without notify, so
	 * any "[Carol]" line would mean alerts reach every player.
	 */
	private static final String STAFF = "join Staff\nop Staff\ncmd Staff notify\njoin Bob\njoin Carol";

	@Test
	void staffIsAlertedAndTheCheaterKickedAtVlToKick() {
		// A step of 3 blocks in one move is too fast, yet the first one prints no alert; the alert
		// appears only when the repeat raises Speed to VL 2.
		String out = run(STAFF, "move Bob 0.5 64 3.5");
		assertFalse(out.contains("failed"));
		assertFalse(out.contains("was kicked"));
		out = run("move Bob 0.5 64 3.5");
		assertTrue(out.contains("[Staff] [Prime] >>  Bob failed Speed: moved too fast, xzSpeed = 3.0, limit = 0.7 (VL 2)"));
		assertFalse(out.contains("[Carol]"));
		// Levels 3 to 14 still alert but never kick; the next move reaches VL 15, and the kick
		// line comes right after that alert.
		for (int vl = 3; vl < 15; vl++)
			assertFalse(run("move Bob 0.5 64 3.5").contains("was kicked"));
		out = run("move Bob 0.5 64 3.5");
		assertTrue(out.contains("(VL 15)\nBob was kicked: [Prime] >>  You got kicked for cheating"));
	}

	@Test
	void plainWalkingAndJumpingRaiseNoAlert() {
		String out = run(STAFF, "move Bob 0.5 64 0.7", "move Bob 0.5 64 0.92", "move Bob 0.5 64 1.2", jump("Bob", 0.5, 1.2),
				"wait 1100", "move Bob 0.5 64 1.4", "set Bob sprinting true", "move Bob 0.5 64 1.7", jump("Bob", 0.5, 1.7), "wait 1100");
		assertFalse(out.contains("failed"));
		assertFalse(out.contains("SEVERE"));
		assertFalse(analyse("Bob").contains(": VL"));
	}

	@Test
	void claimingGroundWhileFallingFromHighUpIsNoFall() {
		// Creative mode lets the player climb in air to y 70 without flags; switching back to
		// survival before the descent makes the fall count.
		run(STAFF, "fill 1 64 1 1 75 1 STONE", "move Bob 0.5 64 0.5", "set Bob gamemode CREATIVE", "move Bob 0.5 66 0.5 air",
				"move Bob 0.5 68 0.5 air", "move Bob 0.5 70 0.5 air", "set Bob gamemode SURVIVAL");
		// Each move drops only 0.2 but claims ground in midair, which costs 1 damage and gives the
		// first NoFall level; the next claim, below, gives VL 2.
		String out = run("move Bob 0.5 69.8 0.5 air", "move Bob 0.5 69.6 0.5 ground", "move Bob 0.5 69.4 0.5 ground",
				"move Bob 0.5 69.2 0.5 ground");
		assertTrue(out.contains("Bob took 1.00 damage (CUSTOM)"));
		assertTrue(analyse("Bob").contains("NoFall: VL 1"));
		out = run("move Bob 0.5 69 0.5 ground");
		assertTrue(out.contains("Bob failed NoFall: tried to avoid falldamage (VL 2)"));
	}

	@Test
	void moreThan42MovementPacketsInASecondFlag() {
		run(STAFF, "move Bob 0.5 64 0.6");
		// Each round sends one packet for each player, so Carol's packets show that the count is
		// kept per player.
		for (int i = 0; i < 42; i++)
			run("packet Bob FLYING", "packet Carol POSITION");
		// Carol has not moved: she has no location to be set back to
		assertFalse(run("packet Bob LOOK", "packet Carol POSITION", "wait 1000").contains("SEVERE"));
		// The LOOK packet after the loop pushes Bob over the per-second limit once.
		assertTrue(analyse("Bob").contains("MovingMorePackets: VL 1"));
		assertFalse(analyse("Carol").contains("MovingMorePackets"));
	}
}
