/*
 * Drives the plug-in through console lines with run and reads a player's violation summary with
 * analyse, one test per movement or combat check. Each test pairs inputs a check must let pass
 * with inputs that must raise its violation level to an exact value. Set-backs and kicks are read
 * from the printed output, and violation levels from analyse.
 */
package de.dalsatro.pac;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class SpeedAndHitChecksTest extends ConsoleTest {

	@Test
	void speedSetsBackLongMovesUnlessSpeedOrIceAllowThem() {
		run("join Bob", "join Carol", "effect Carol SPEED 1");
		// From z 0.5 to 1.3 is 0.8 blocks in one move, enough to be set back to the start.
		assertTrue(run("move Bob 0.5 64 1.3").contains("Bob set back to 0.50 64.00 0.50"));
		// After the set-back Bob moves 0.6 blocks and passes, and Carol, with Speed 1, covers 1.0
		// block without a set-back.
		assertFalse(run("move Bob 0.5 64 1.1", "move Carol 0.5 64 1.5").contains("set back"));
		// With ice under him, Dave, who has no effect, covers the same 1.0 block unflagged.
		assertFalse(run("fill -1 63 -1 1 63 1 ICE", "join Dave", "move Dave 0.5 64 1.5").contains("set back"));
		// Only Bob's one set-back counts, so his level is exactly 1.
		assertTrue(analyse("Bob").contains("Speed: VL 1"));
		assertFalse(analyse("Carol").contains("Speed"));
	}

	@Test
	void directionFlagsAHitBehindTheAttacker() {
		// The zombie stands two blocks along +z from Bob; the regex keeps only the number printed
		// after "entity id".
		String id = run("join Bob", "spawn ZOMBIE 0.5 64 2.5").replaceAll("(?s).*entity id (\\d+).*", "$1");
		run("hit Bob " + id, "wait 500");
		assertFalse(analyse("Bob").contains("Direction"));
		// Yaw 180 looks along -z, so the zombie at z 2.5 is now behind Bob.
		run("move Bob 0.5 64 0.5 180 0", "hit Bob " + id);
		assertTrue(analyse("Bob").contains("Direction: VL 1"));
	}

	@Test
	void noSlowdownFlagsFullSpeedWhileEating() {
		// at full hunger a right-click with food starts no eating
		run("join Bob", "give Bob COOKED_BEEF 4", "use Bob", "move Bob 0.5 64 0.75", "move Bob 0.5 64 1.0");
		assertFalse(analyse("Bob").contains("NoSlowdown"));
		// At food 12 the right-click starts eating; a 0.1 block move while eating passes.
		run("set Bob food 12", "use Bob", "move Bob 0.5 64 1.1");
		assertFalse(analyse("Bob").contains("NoSlowdown"));
		// A 0.3 block move while still eating is flagged.
		run("move Bob 0.5 64 1.4");
		assertTrue(analyse("Bob").contains("NoSlowdown: VL 1"));
		// eating, a slot change and letting go end the use; the knockback of a hit is not judged
		run("eat Bob", "move Bob 0.5 64 1.7", "use Bob", "hold Bob 1", "move Bob 0.5 64 2.0", "hold Bob 0", "use Bob", "release Bob",
				"move Bob 0.5 64 2.3", "join Carl", "use Bob", "hit Carl Bob", "velocity Bob 0 0.36 0.4", "move Bob 0.5 64.36 2.7 air");
		// The level is still 1, so none of the 0.3 block moves after eating, a slot change or a
		// release, nor the 0.4 block knockback move, was counted.
		assertTrue(analyse("Bob").contains("NoSlowdown: VL 1"));
	}

	@Test
	void autoClickerFlagsMoreThan20ClicksAtTheAirInASecond() {
		// Xu digs, looking down at the stone under him: his swings click no air
		run("join Bob", "join Xu", "move Xu 0.5 64 0.5 0 90", times(22, "swing Xu"), times(20, "swing Bob"));
		assertFalse(analyse("Xu").contains("AutoClicker"));
		assertFalse(analyse("Bob").contains("AutoClicker"));
		// Bob's 21st swing within the second flags.
		run("swing Bob");
		assertTrue(analyse("Bob").contains("AutoClicker: VL 1"));
	}

	@Test
	void noKnockBackFlagsAShortMoveAfterAVelocityAndKicks() {
		// A rise to y 64.36 in the air, then landing, counts as taking the knockback.
		String out = run("join Bob", "velocity Bob 0.4 0.36 0", "move Bob 0.1 64.36 0.5 air", "move Bob 0.1 64 0.5 ground");
		// The velocity goes out as a printed packet line on Bob's connection.
		assertTrue(out.contains("[Bob] packet ENTITY_VELOCITY"));
		assertFalse(analyse("Bob").contains("NoKnockBack"));
		// Four rounds (i from 1 to 4) of a velocity followed by a flat 0.4 block move, none of
		// which kicks.
		for (int i = 1; i < 5; i++)
			assertFalse(run("velocity Bob 0.4 0.36 0", "move Bob 0.1 64 0.5").contains("was kicked"));
		assertTrue(analyse("Bob").contains("NoKnockBack: VL 4"));
		// The fifth such move kicks Bob with the prefixed message.
		assertTrue(run("velocity Bob 0.4 0.36 0", "move Bob 0.1 64 0.5").contains("Bob was kicked: [Prime] >>  You got kicked for cheating"));
	}
}
