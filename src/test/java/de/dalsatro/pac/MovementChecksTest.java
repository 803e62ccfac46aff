/*
 * Checks each movement check by feeding moves, packets and world edits as console lines and
 * reading the player's level back through /analyse. Most tests first run moves that must pass,
 * then the one move that must flag, and some match the set-back or teleport line to see where the
 * check put the player. The moves helper and ConsoleTest's jump build the move lines, ending each
 * with a newline so they join with other lines.
 */
package de.dalsatro.pac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The movement checks, each flagging its cheat from console lines.
 */
public class MovementChecksTest extends ConsoleTest {

	/**
	 * One move of the player to each height, at x 0.5 and the given z.
	 */
	private static String moves(String name, double z, double... ys) {
		// One line per height, each ending in a newline so run can split the joined string back
		// into single moves.
		StringBuilder lines = new StringBuilder();
		for (double y : ys)
			lines.append("move ").append(name).append(" 0.5 ").append(y).append(' ').append(z).append('\n');
		return lines.toString();
	}

	@Test
	void impossibleMoveRefusesGroundInMidairSneakSprintingAndJumpsOffWater() {
		// A legal jump and a sprinting step leave ImpossibleMove at 0.
		run("join Bob", jump("Bob", 0.5, 0.5), "set Bob sprinting true", "move Bob 0.5 64 0.8");
		assertEquals(0, vl("Bob", "ImpossibleMove"));
		// Claiming ground at the top of the jump, y 65.25, is refused and sets Bob back to that
		// spot.
		String out = run(jump("Bob", 0.5, 0.8).replace("65.25220334025373 0.8 air", "65.25220334025373 0.8 ground"));
		assertTrue(out.contains("Bob set back to 0.50 65.25 0.80"));
		assertEquals(1, vl("Bob", "ImpossibleMove"));
		// Sprinting is still on, so a sneaking move is cancelled.
		assertTrue(run("set Bob sneaking true", "move Bob 0.5 64 1.0").contains("Bob's move was cancelled"));
		assertEquals(2, vl("Bob", "ImpossibleMove"));
		// With water under him, claiming ground at 64.3 teleports Bob down to the water at 63, at
		// his last z of 0.8.
		out = run("set Bob sneaking false", "fill -2 63 -2 2 63 2 WATER", "move Bob 0.5 64.3 1.0 ground");
		assertTrue(out.contains("Bob teleported to 0.50 63.00 0.80"));
		assertEquals(3, vl("Bob", "ImpossibleMove"));
	}

	@Test
	void impossibleMoveLimitsTheRiseByJumpBoostAndTheDrop() {
		assertTrue(run("join Bob", "move Bob 0.5 64.6 0.5 air").contains("Bob set back to 0.50 64.00 0.50"));
		assertEquals(1, vl("Bob", "ImpossibleMove"));
		run("effect Bob JUMP 1", "move Bob 0.5 64.6 0.5 air");
		assertEquals(1, vl("Bob", "ImpossibleMove"));
		// A drop of 4.1 blocks, from 64.6 to 60.5, in one move is refused and sets Bob back to
		// 64.6.
		assertTrue(run("fill -1 50 -1 1 63 1 AIR", "move Bob 0.5 60.5 0.5 air").contains("Bob set back to 0.50 64.60 0.50"));
		assertEquals(2, vl("Bob", "ImpossibleMove"));
	}

	@Test
	void survivalFlyRefusesAStepUpOfAWholeBlockButNotTheJumpOntoIt() {
		// A fresh hit lets ImpossibleMove allow up to 1.3, so the step reaches onStep.
		String out = run("join Bob", "block 0 64 1 STONE", "set Bob nodamageticks 10", "move Bob 0.5 65 1.1 ground");
		// Stepping straight up a whole block, from 64 to 65, sets Bob back to his start at 64.
		assertTrue(out.contains("Bob set back to 0.50 64.00 0.50"));
		assertEquals(1, vl("Bob", "SurvivalFly"));
		// The same height reached through the jump arc of 0.42, 0.75 and 1.0 passes.
		run("move Bob 0.5 64.41999998688698 0.7 air", "move Bob 0.5 64.7531999805212 0.9 air", "move Bob 0.5 65.00133597911215 1.1 ground");
		assertEquals(1, vl("Bob", "SurvivalFly"));
	}

	@Test
	void survivalFlyFlagsAnUpDownOscillationAndThenCancelsFallDamageOfTwo() {
		// Before any flag, a fall damage of 2 is not cancelled.
		assertFalse(run("join Bob", "damage Bob FALL 2").contains("cancelled"));
		// a hit leaves Bob unchecked for 300 ms only
		run("join Carl", "wait 500", "hit Bob Carl", "hit Carl Bob", "wait 400");
		// Moves alternating 0.25 up and down are cancelled back to 64.25 without a level; the next
		// rise, to 64.5, gives VL 1.
		String out = run(moves("Bob", 0.5, 64.25, 64.25, 64, 64.25, 64, 64.25, 64));
		assertTrue(out.contains("Bob's move was cancelled, back at 0.50 64.25 0.50"));
		assertEquals(0, vl("Bob", "SurvivalFly"));
		run("move Bob 0.5 64.5 0.5");
		assertEquals(1, vl("Bob", "SurvivalFly"));
		// Once Bob is flagged, his fall damage of 2 is cancelled; Carl's is not.
		assertTrue(run("wait 500", "damage Bob FALL 2").contains("Bob's damage was cancelled"));
		assertFalse(run("damage Carl FALL 2").contains("cancelled"));
	}

	@Test
	void survivalFlyFlagsRisingTooFastOrTooLongAndGliding() {
		// Carl with Jump Boost rises 0.5 onto a slab and passes.
		run("join Bob", jump("Bob", 0.5, 0.5), "join Carl", "effect Carl JUMP 1", "block 0 64 1 STEP", "move Carl 0.5 64.5 1.1");
		assertEquals(0, vl("Bob", "SurvivalFly"));
		assertEquals(0, vl("Carl", "SurvivalFly"));
		// Rising 0.5 from the ground in one move flags Bob.
		run("move Bob 0.5 64.5 0.5");
		assertEquals(1, vl("Bob", "SurvivalFly"));
		// Six rises of 0.3 pass; the seventh, to 66.6, flags as rising too long.
		run(moves("Bob", 0.5, 64.8, 65.1, 65.4, 65.7, 66, 66.3));
		assertEquals(1, vl("Bob", "SurvivalFly"));
		run("move Bob 0.5 66.6 0.5");
		assertEquals(2, vl("Bob", "SurvivalFly"));
		// Ten slow drops of 0.1 pass; the eleventh flags as gliding.
		run(moves("Bob", 0.5, 66.5, 66.4, 66.3, 66.2, 66.1, 66, 65.9, 65.8, 65.7, 65.6));
		assertEquals(2, vl("Bob", "SurvivalFly"));
		run("move Bob 0.5 65.5 0.5");
		assertEquals(3, vl("Bob", "SurvivalFly"));
	}

	@Test
	void survivalFlyLetsAJumpAtAnEdgeAndRisingOutOfWaterPass() {
		// Bob walks with his middle 0.2 past the edge of a gap, still on the block beside it, and jumps
		StringBuilder lines = new StringBuilder("fill 1 63 -5 1 63 10 AIR\njoin Bob\nmove Bob 0.9 64 0.5\n");
		// Steps of 0.2 along z from 0.5 to 1.9, each claiming ground at x 1.2.
		for (double z = 0.5; z < 2; z += 0.2)
			lines.append("move Bob 1.2 64 ").append(z).append(" ground\n");
		run(lines.toString(), jump("Bob", 1.2, 1.9));
		assertEquals(0, vl("Bob", "SurvivalFly"));
		// Dan swims across a pool and rises onto its bank
		lines = new StringBuilder("join Dan\nfill -2 61 -2 2 63 2 WATER\nmove Dan 0.5 63.9 0.5\nmove Dan 0.5 63.6 0.5\n");
		for (int i = 0; i < 11; i++)
			lines.append("move Dan ").append(0.5 + i * 0.2).append(i % 2 == 0 ? " 63.35" : " 63.41").append(" 0.5\n");
		// Dan rises 0.3 per move out of the water, then arcs down onto the bank at 64.
		run(lines.toString(), "move Dan 2.6 63.71 0.5", "move Dan 2.6 64.01 0.5", "move Dan 2.6 64.31 0.5", "move Dan 2.8 64.3 0.5",
				"move Dan 3 64.25 0.5", "move Dan 3.2 64.1 0.5", "move Dan 3.4 64 0.5");
		assertEquals(0, vl("Dan", "SurvivalFly"));
	}

	@Test
	void survivalFlyFlagsHoveringAndClimbingFastAcrossBlocks() {
		// The rise of 0.4 and two moves of 0.6 at that height pass.
		run("join Bob", "move Bob 0.5 64 0.9", "move Bob 0.5 64 1.3", "move Bob 0.5 64.4 1.3", "move Bob 0.5 64.4 1.9",
				"move Bob 0.5 64.4 2.5");
		assertEquals(0, vl("Bob", "SurvivalFly"));
		// A third move level at 64.4 flags as hovering.
		run("move Bob 0.5 64.4 3.1");
		assertEquals(1, vl("Bob", "SurvivalFly"));
		StringBuilder climb = new StringBuilder("join Carl\nfill 0 64 0 0 80 0 LADDER\n");
		double y = 64;
		for (int i = 0; i < 20; i++)
			climb.append(moves("Carl", 0.5, y += 0.1176));
		run(climb.toString());
		assertEquals(0, vl("Carl", "SurvivalFly"));
		// Rises of 0.2 per move climb too fast and give VL 1.
		run(moves("Carl", 0.5, y + 0.2, y + 0.4, y + 0.6, y + 0.8));
		assertEquals(1, vl("Carl", "SurvivalFly"));
	}

	@Test
	void waterWalkFlagsHoppingOverWaterAndSwimmingTooFast() {
		// Bob jumps off the bank and then hops over the water, alternating between 64.85 and
		// 64.95.
		run("join Bob", "fill 1 62 -3 8 63 3 WATER", "move Bob 0.5 64.41999998688698 0.5 air", "move Bob 0.5 64.7531999805212 0.5 air",
				"move Bob 0.6 64.85 0.5", "move Bob 1.1 64.95 0.5", "move Bob 1.5 64.85 0.5", "move Bob 1.9 64.95 0.5");
		// Carl walks along the bank meanwhile
		run("join Carl", "move Carl 0.8 64 0.5", "move Carl 0.8 64 0.7");
		assertEquals(0, vl("Bob", "WaterWalk"));
		// The fifth hop flags.
		run("move Bob 2.3 64.85 0.5");
		assertEquals(1, vl("Bob", "WaterWalk"));
		// Bob sinks to 63.65 in steps of 0.3, then swims in steps of 0.2, which passes.
		run("move Bob 2.3 64.55 0.5", "move Bob 2.3 64.25 0.5", "move Bob 2.3 63.95 0.5", "move Bob 2.3 63.65 0.5",
				"move Bob 2.5 63.65 0.5", "move Bob 2.7 63.65 0.5");
		assertEquals(1, vl("Bob", "WaterWalk"));
		// A swim step of 0.5 is set back to the last spot, 2.70.
		assertTrue(run("move Bob 3.2 63.65 0.5").contains("Bob set back to 2.70 63.65 0.50"));
		assertEquals(2, vl("Bob", "WaterWalk"));
		// turned off in the check list, it sets no one back
		run("join Alice", "op Alice", "cmd Alice prime gui", "click Alice 2", "click Alice 9", "wait 400");
		assertFalse(run("move Bob 3.2 63.65 0.5").contains("set back"));
	}

	@Test
	void movingMorePacketsFlagsFiftyMovesInUnder2300Ms() {
		String move = "move Bob 0.5 64 0.5";
		// Fifty moves spread over more than 2300 ms pass.
		run("join Bob", times(25, move), "wait 2300", times(25, move));
		assertEquals(0, vl("Bob", "MovingMorePackets"));
		// Fifty moves at once flag, and Bob is teleported to where he stood.
		assertTrue(run(times(50, move)).contains("Bob teleported to 0.50 64.00 0.50"));
		assertEquals(1, vl("Bob", "MovingMorePackets"));
		// a hit leaves Bob unchecked for 600 ms only; he is sent to where he went and back
		run("join Carl", "hit Bob Carl", "hit Carl Bob", "wait 700");
		// The fiftieth move goes to 0.6, so the teleports go first to 0.6 and then back to 0.5.
		String out = run(times(49, move), "move Bob 0.5 64 0.6");
		assertEquals(2, vl("Bob", "MovingMorePackets"));
		assertTrue(out.contains("Bob teleported to 0.50 64.00 0.60\nBob teleported to 0.50 64.00 0.50"));
	}

	@Test
	void movingMorePacketsFlagsFiveWindowsOfFastPacketsInARow() {
		// A fast window is 20 packets 2 ms apart.
		String packet = "packet Bob FLYING", fast = times(20, "wait 2\n" + packet);
		// The fifth window has gaps under 1 ms, which starts the count of fast windows again.
		run("join Bob", packet, times(4, fast), times(20, packet), times(4, fast));
		assertEquals(0, vl("Bob", "MovingMorePackets"));
		// The fifth fast window in a row gives VL 1.
		run(fast);
		assertEquals(1, vl("Bob", "MovingMorePackets"));
	}

	@Test
	void noFallFlagsADropOfMoreThanAQuarterClaimingGroundButNotALanding() {
		// the client claims ground as it lands, 0.31 lower; the server sets it after the move event
		run("join Bob", "fill 0 61 0 0 63 0 AIR", moves("Bob", 0.5, 63.92, 63.77, 63.54, 63.23, 62.85, 62.41, 61.89, 61.31, 61));
		assertEquals(0, vl("Bob", "NoFall"));
		// Claiming ground on drops of 0.08, 0.15 and 0.23 passes.
		run("fill 0 50 0 0 60 0 AIR", moves("Bob", 0.5, 60.92, 60.77, 60.54).replace("\n", " ground\n"));
		assertEquals(0, vl("Bob", "NoFall"));
		// A drop of 0.31, from 60.54 to 60.23, while claiming ground costs 2 damage and gives
		// NoFall VL 1.
		assertTrue(run("move Bob 0.5 60.23 0.5 ground").contains("Bob took 2.00 damage"));
		assertEquals(1, vl("Bob", "NoFall"));
	}

	@Test
	void noClipFlagsAMoveFromInsideASolidBlock() {
		// The wall stands at z 1; a move to z 0.8 stays outside it.
		run("join Bob", "fill -1 64 1 1 65 1 STONE", "move Bob 0.5 64 0.8");
		assertEquals(0, vl("Bob", "NoClip"));
		// The move into the wall at z 1.1 is not flagged; the next move from inside it teleports
		// Bob up to 65.06 at z 1.10.
		assertTrue(run("move Bob 0.5 64 1.1", "move Bob 0.5 64 1.4").contains("Bob teleported to 0.50 65.06 1.10"));
		assertEquals(1, vl("Bob", "NoClip"));
	}
}
