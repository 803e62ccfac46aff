/*
 * Lists the categories of cheat check, from speed and flight to combat.
 */
package de.dalsatro.pac.detections;

public enum CheckType {
	Speed,
	ImpossibleAct,
	ImpossibleMove,
	Direction,
	Fly,
	Combat,
	MovingPassible;
}
