package de.dalsatro.pac.utils;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class TrigUtil {

	/**
	 * How far the look ray from the eye misses the target's box, centred on x, y, z: 0 when it
	 * passes through. The nearest point of the ray is compared with the box, whose miss may be
	 * precision degrees of the distance wide; a target behind the eye is measured from the eye.
	 */
	public static double directionCheck(Location loc, double eyeHeight, Vector dir, double x, double y, double z,
			double width, double height, double precision) {
		Vector target = new Vector(x - loc.getX(), y - loc.getY() - eyeHeight, z - loc.getZ());
		Vector look = dir.clone().normalize();
		double along = Math.max(0D, target.dot(look));
		Vector miss = target.subtract(look.multiply(along));
		double dx = Math.max(0D, Math.abs(miss.getX()) - width / 2D);
		double dy = Math.max(0D, Math.abs(miss.getY()) - height / 2D);
		double dz = Math.max(0D, Math.abs(miss.getZ()) - width / 2D);
		double off = Math.sqrt(dx * dx + dy * dy + dz * dz) - along * Math.tan(Math.toRadians(precision));
		return Math.max(0D, off);
	}
}
