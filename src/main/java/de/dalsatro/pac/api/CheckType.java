/*
 * Categories a check can belong to, carried by each Check and each FlagEvent.
 */
package de.dalsatro.pac.api;

public enum CheckType {
	Speed, ImpossibleAct, ImpossibleMove, Direction, Fly, Combat, MovingPassible, Velocity, Chat, Packets, Render
}
