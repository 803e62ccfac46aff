package de.dalsatro.pac;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The checks of actions (placing, clicking, hitting, eating, shooting, breaking, packets), each
 * flagging its cheat through console lines.
 */
public class ActionChecksTest extends ConsoleTest {

	/** Carol, op, gets the staff alerts. */
	private static final String STAFF = "join Carol\nop Carol\ncmd Carol notify";

	/** Steps of half a block along z at x 0.5, as a walk. */
	private static String walk(String name, double from, double to) {
		StringBuilder b = new StringBuilder();
		for (double z = from + 0.5; z <= to; z += 0.5)
			b.append("move ").append(name).append(" 0.5 64 ").append(z).append('\n');
		return b.toString();
	}

	/** The last id the pattern's group 1 found. */
	private static String last(String regex, String out) {
		String id = null;
		for (Matcher m = Pattern.compile(regex).matcher(out); m.find();)
			id = m.group(1);
		return id;
	}

	@Test
	void impossibleActionsFlagsFastPlacingSoupAndInventoryMoves() {
		run("join Alice", "join Bob");
		assertTrue(run("place Alice 3 64 3 STONE", "place Alice 4 64 3 STONE").contains("Alice's block place was cancelled"));
		assertFalse(run("wait 120", "place Alice 5 64 3 STONE", "place Bob 7 64 3 STONE").contains("cancelled"));
		assertEquals(1, vl("Alice", "ImpossibleActions"));
		// soup: a shift-click is flagged only within 99 ms of being hit, with 5 bowls
		run("give Alice BOWL 5", "give Alice MUSHROOM_SOUP", "give Alice MUSHROOM_SOUP", "hit Bob Alice", "wait 120",
				"click Alice 37 shift");
		assertEquals(1, vl("Alice", "ImpossibleActions"));
		run("wait 500", "hit Bob Alice", "click Alice 38 shift");
		assertEquals(2, vl("Alice", "ImpossibleActions"));
		// moving items: 120 ms apart passes, then one at once
		run("give Alice STONE", "give Alice DIRT", "give Alice DIRT", "click Alice 37", "wait 120", "click Alice 38");
		assertEquals(2, vl("Alice", "ImpossibleActions"));
		run("click Alice 39");
		assertEquals(3, vl("Alice", "ImpossibleActions"));
		// sprinting, a block under the feet over air is cancelled; with the check off it is placed
		run("join Carol", "op Carol", "set Alice sprinting true", "fill 0 62 0 0 63 0 AIR", "wait 120");
		assertTrue(run("place Alice 0 63 0 STONE").contains("Alice's block place was cancelled"));
		assertEquals(4, vl("Alice", "ImpossibleActions"));
		run("cmd Carol prime gui", "click Carol 2", "click Carol 2", "wait 120");
		assertTrue(run("place Alice 0 63 0 STONE").contains("Alice placed STONE"));
	}

	@Test
	void combatFlagsWallsHitBoxSightTimingAndTheBaitBot() {
		String out = run(STAFF, "join Alice", "join Bob", "join Dave", walk("Bob", 0.5, 2.5),
				// through a wall, which also blocks the line of sight
				"fill 0 64 1 0 65 1 STONE", "hit Alice Bob", "wait 100", "hit Alice Bob", "fill 0 64 1 0 65 1 AIR", "wait 100");
		assertTrue(out.contains("Alice failed Combat: tried to hit a player through wall"));
		assertTrue(out.contains("Alice failed Combat: Invalid HeadSpin"));
		assertFalse(out.contains("Alice failed Combat: clicking"));
		// out of the hit box: looking away; Direction cancels the hit too, and it stays cancelled
		out = run("move Alice 0.5 64 0.5 180 0", "hit Alice Bob");
		assertTrue(out.contains("Alice failed Combat: tried to hit a entity out of sight"));
		assertTrue(out.contains("Alice's hit was cancelled"));
		// Bob close beside Alice and a little behind her: Direction cancels it, and Combat leaves it so
		assertTrue(run("move Alice 0.5 64 0.5 0 0", "move Bob 0.5 64 2.0", "move Bob 0.5 64 1.5", "move Bob 0.5 64 1.0",
				"move Bob 0.8 64 0.4", "wait 100", "hit Alice Bob").contains("Alice's hit was cancelled"));
		run("move Bob 0.5 64 0.9", "move Bob 0.5 64 1.4", "move Bob 0.5 64 1.9", "move Bob 0.5 64 2.4", "move Bob 0.5 64 2.5");
		// Dave hits Bob and, at once, a zombie behind him (three times: 5 ms is short on a busy machine)
		String zombie = last("entity id (\\d+)", run("spawn ZOMBIE 0.5 64 3.5"));
		out = run(times(3, "wait 500\nhit Dave Bob\nhit Dave " + zombie));
		assertTrue(out.contains("Dave failed Combat: tried to hit multiple targets"));
		assertTrue(out.contains("Dave failed Combat: clicking wrongly"));
		// the bait player each hit spawns, hit by its id: the 11th hit is flagged (the first only counts),
		// on the server's next tick, not on the packet's thread
		String bot = last("\\[Dave\\] packet NAMED_ENTITY_SPAWN id=(\\d+)", out);
		assertFalse(run(times(10, "hit Dave " + bot), "wait 50").contains("Dave failed Combat: Tried to hit a bot"));
		assertFalse(run("hit Dave " + bot).contains("Dave failed Combat: Tried to hit a bot"));
		assertTrue(run("wait 50").contains("Dave failed Combat: Tried to hit a bot"));
		// a block broken, then a player hit at once
		assertTrue(run("wait 500", "break Dave 3 63 3", "hit Dave Bob").contains("Dave failed Combat: tried to block hit too fast"));
		// with Combat off, a hit through a wall lands, and no bait player is spawned
		run("cmd Carol prime gui", "click Carol 2", "click Carol 5", "fill 0 64 1 0 65 1 STONE", "wait 500");
		out = run("hit Dave " + zombie);
		assertTrue(out.contains("took 1.00 damage"));
		assertFalse(out.contains("NAMED_ENTITY_SPAWN"));
	}

	@Test
	void combatLetsAHitLandWhoseLookMeetsTheHitBoxLow() {
		run("join Zak", "join Ari", walk("Ari", 0.5, 2.0), "move Zak 0.5 64 0.5 0 51.71", "hit Zak Ari");
		assertEquals(0, vl("Zak", "Combat"));
	}

	@Test
	void fastConsumeCancelsEatingSoonAfterTheRightClick() {
		run("join Alice", "set Alice food 12", "give Alice COOKED_BEEF 2", "use Alice");
		assertTrue(run("eat Alice").contains("Alice's eating was cancelled"));
		assertEquals(1, vl("Alice", "FastConsume"));
		assertTrue(run("wait 1450", "eat Alice").contains("Alice ate COOKED_BEEF"));
		// Bob's right-click is his own: eating at once after it is cancelled, though Alice clicked first
		run("join Bob", "set Bob food 12", "give Bob COOKED_BEEF 2", "use Bob");
		assertTrue(run("eat Bob").contains("Bob's eating was cancelled"));
	}

	@Test
	void reachCancelsAHitFromMoreThan4Point2Blocks() throws UnsupportedEncodingException {
		run("join Alice", "join Bob", walk("Bob", 0.5, 4.5));
		assertFalse(run("hit Alice Bob").contains("cancelled"));
		assertFalse(analyse("Alice").contains("Reach"));
		assertTrue(run("wait 500", "move Bob 0.5 64 5", "hit Alice Bob").contains("Alice's hit was cancelled"));
		assertEquals(1, vl("Alice", "Reach"));
		// the movement slack is each attacker's own: Carl, who joined last, runs; Alice stands
		start("join Alice");
		run("join Bob", "join Carl", walk("Bob", 0.5, 4.5), "move Bob 0.5 64 4.9", "wait 5000", walk("Carl", 0.5, 2.5), "wait 500");
		assertTrue(run("hit Alice Bob").contains("Alice's hit was cancelled"));
	}

	@Test
	void regenCancelsASecondSatiatedRegenerationWithin3Seconds() {
		run("join Alice", "join Bob", "damage Alice FALL 5", "damage Bob FALL 5");
		assertFalse(run("regen Alice 1", "regen Bob 1").contains("cancelled"));
		assertTrue(run("regen Alice 1").contains("Alice's regeneration was cancelled"));
		assertEquals(1, vl("Alice", "Regen"));
	}

	@Test
	void heuristicsFlagsMoreThan20HitsAtOver80PercentOfSwings() {
		// Bob's no-damage ticks are cleared before each hit, as on a server without a hit delay
		String hit = "set Bob nodamageticks 0\nhit Alice Bob";
		// Eve's hits within half a second of the last land no hit, so they do not count
		run("join Alice", "join Bob", "join Eve", walk("Bob", 0.5, 2.5), times(21, "wait 85\nhit Eve Bob"));
		assertFalse(analyse("Eve").contains("Heuristics"));
		run(times(10, "wait 85\n" + hit), "regen Bob 10", times(9, "wait 85\n" + hit));
		// a fast hit: Combat cancels it, so only its swing counts
		assertTrue(run(hit).contains("Alice's hit was cancelled"));
		run("wait 85", hit);
		assertFalse(analyse("Alice").contains("Heuristics"));
		run("wait 85", hit);
		assertEquals(1, vl("Alice", "Heuristics"));
		// whole-degree turns count for the player who turns: Fay's 11 between Gus's 10 are not 21
		StringBuilder turns = new StringBuilder();
		for (int i = 1; i <= 21; i++)
			turns.append(i % 2 == 1 ? "move Fay" : "move Gus").append(" 0.5 64 0.5 ").append(i * 5).append(" 0\n");
		run("join Fay", "join Gus", turns.toString());
		assertFalse(analyse("Fay").contains("Heuristics"));
		for (int i = 23; i <= 41; i += 2)
			run("move Fay 0.5 64 0.5 " + i * 5 + " 0");
		assertEquals(1, vl("Fay", "Heuristics"));
	}

	@Test
	void fastBowCancelsAShotRightAfterTheDraw() {
		run("join Alice", "give Alice BOW", "give Alice ARROW 10", "use Alice");
		assertTrue(run("shoot Alice").contains("Alice's shot was cancelled"));
		assertEquals(1, vl("Alice", "FastBow"));
		assertTrue(run("wait 60", "shoot Alice").contains("Alice shot arrow"));
	}

	@Test
	void aimbotFlagsTheSameSnappedYawChangeTwiceInARow() {
		String hit = "set Bob nodamageticks 0\nhit ";
		// a change snapped to a tenth of a degree, 45.5
		run("join Alice", "join Bob", walk("Bob", 0.5, 2.5), "move Alice 0.5 64 0.5 30.25 0", hit + "Alice Bob",
				"move Alice 0.5 64 0.5 75.75 0", hit + "Alice Bob");
		assertFalse(analyse("Alice").contains("Aimbot"));
		run("move Alice 0.5 64 0.5 121.25 0", hit + "Alice Bob");
		assertEquals(1, vl("Alice", "Aimbot"));
		// a whole-degree change, 45
		run("join Dave", "move Dave 0.5 64 0.5 10 0", hit + "Dave Bob", "move Dave 0.5 64 0.5 55 0", hit + "Dave Bob");
		assertFalse(analyse("Dave").contains("Aimbot"));
		run("move Dave 0.5 64 0.5 100 0", hit + "Dave Bob");
		assertEquals(1, vl("Dave", "Aimbot"));
		// Eve and Fay hit in turn: Eve turns by 10, then by 90, whatever Fay does between
		run("join Eve", "join Fay", "move Eve 0.5 64 0.5 10 0", hit + "Eve Bob", "move Fay 0.5 64 0.5 55 0", hit + "Fay Bob",
				"move Eve 0.5 64 0.5 100 0", hit + "Eve Bob");
		assertFalse(analyse("Eve").contains("Aimbot"));
		// twenty hits dead on while walking 3.8 blocks straight at Hal: too little way to flag
		StringBuilder walk = new StringBuilder();
		for (int i = 0; i < 20; i++)
			walk.append(i == 10 ? "regen Hal 10\n" : "").append("move Gus 0.5 64 ").append(0.5 + i * 0.2)
					.append("\nset Hal nodamageticks 0\nhit Gus Hal\nwait 85\n");
		run("join Gus", "join Hal", walk("Hal", 0.5, 4.5), walk.toString());
		assertFalse(analyse("Gus").contains("Aimbot"));
	}

	@Test
	void fastBreakCancelsIronSpadeBreaksUnder300MsApart() {
		// FastBreak keeps its times in a static map by name: a name of its own
		run("join Digger", "give Digger IRON_SPADE", "break Digger 3 63 3");
		assertFalse(run("wait 320", "break Digger 4 63 3").contains("cancelled"));
		assertTrue(run("break Digger 5 63 3").contains("Digger's block break was cancelled"));
		assertEquals(1, vl("Digger", "FastBreak"));
		// blocks the spade breaks at the first hit, as snow, are not timed
		assertFalse(run("block 6 64 3 SNOW_BLOCK", "block 7 64 3 SNOW_BLOCK", "wait 320", "break Digger 6 64 3", "break Digger 7 64 3")
				.contains("cancelled"));
	}

	@Test
	void crasherRulesCancelFloodsAndBigBooks() {
		run(STAFF, "join Alice", "join Bob");
		// 20 custom payloads in each half-second window pass; the 21st is cancelled, flagged and kicked
		String out = run("wait 50", times(20, "packet Alice CUSTOM_PAYLOAD"), "wait 500", times(20, "packet Alice CUSTOM_PAYLOAD"));
		assertFalse(out.contains("cancelled"));
		out = run("packet Alice CUSTOM_PAYLOAD", "wait 50");
		assertTrue(out.contains("Alice's packet CUSTOM_PAYLOAD was cancelled"));
		assertTrue(out.contains("[Carol] [Prime] >>  Alice failed Crasher: tried to crash the server"));
		assertTrue(out.contains("Alice was kicked: "));
		out = run(times(200, "packet Bob ARM_ANIMATION"));
		assertFalse(out.contains("cancelled"));
		out = run("packet Bob ARM_ANIMATION", "wait 50");
		assertTrue(out.contains("Bob's packet ARM_ANIMATION was cancelled"));
		assertTrue(out.contains("Bob failed Crasher: tried to crash the server"));
		assertFalse(out.contains("kicked"));
		assertTrue(run("book Bob 50").contains("Bob edited a book of 50 pages"));
		out = run("book Bob 51");
		assertTrue(out.contains("Bob's book edit was cancelled"));
		assertTrue(out.contains("Bob failed Crasher: tried to send invalid Bookedit-Packets"));
	}
}
