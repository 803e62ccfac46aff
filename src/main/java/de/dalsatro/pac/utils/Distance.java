package de.dalsatro.pac.utils;

import org.bukkit.Location;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * The distances between two locations, each axis as an absolute value.
 */
public class Distance {

	private Location from, to;

	public Distance(PlayerMoveEvent e) {
		this(e.getFrom(), e.getTo());
	}

	public Distance(Location from, Location to) {
		this.from = from;
		this.to = to;
	}

	public Location getFrom() {
		return from;
	}

	public double getxDiff() {
		return Math.abs(to.getX() - from.getX());
	}

	public double getyDiff() {
		return Math.abs(to.getY() - from.getY());
	}

	public double getzDiff() {
		return Math.abs(to.getZ() - from.getZ());
	}

	/**
	 * The horizontal length of the move.
	 */
	public double getXzDiff() {
		return Math.hypot(getxDiff(), getzDiff());
	}

	public static double getXZDistance(Location a, Location b) {
		return new Distance(a, b).getXzDiff();
	}
}
