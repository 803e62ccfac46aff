package de.dalsatro.pac.utils;

import org.bukkit.Location;
import org.bukkit.util.Vector;

public class TrigUtil {

	/**
	 * How far the look ray from the eye misses the target's box, centred on x, y, z: 0 when it
	 * passes through. The miss may be precision degrees of the distance along the ray wide; a
	 * target behind the eye is measured from the eye.
	 */
	public static double directionCheck(Location loc, double eyeHeight, Vector dir, double x, double y, double z,
			double width, double height, double precision) {
		Vector target = new Vector(x - loc.getX(), y - loc.getY() - eyeHeight, z - loc.getZ());
		Vector look = dir.clone().normalize();
		double tan = Math.tan(Math.toRadians(precision));
		// The miss less its allowance is convex along the ray: narrow down on its least value.
		double near = 0D, far = target.length() + width + height;
		for (int i = 0; i < 100; i++) {
			double a = near + (far - near) / 3D, b = far - (far - near) / 3D;
			if (miss(target, look, a, width, height, tan) > miss(target, look, b, width, height, tan))
				near = a;
			else
				far = b;
		}
		return Math.max(0D, miss(target, look, near, width, height, tan));
	}

	/**
	 * How far the point that far along the ray lies from the box, less the allowance there.
	 */
	private static double miss(Vector target, Vector look, double along, double width, double height, double tan) {
		Vector off = look.clone().multiply(along).subtract(target);
		double dx = Math.max(0D, Math.abs(off.getX()) - width / 2D);
		double dy = Math.max(0D, Math.abs(off.getY()) - height / 2D);
		double dz = Math.max(0D, Math.abs(off.getZ()) - width / 2D);
		return Math.sqrt(dx * dx + dy * dy + dz * dz) - along * tan;
	}
}
