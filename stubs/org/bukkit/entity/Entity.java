// Stand-in for the Bukkit API: an entity in a world.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {

	/**
	 * A new copy of the entity's location.
	 */
	Location getLocation();

	/**
	 * Copies the entity's location into loc and returns it.
	 */
	Location getLocation(Location loc);

	World getWorld();

	int getEntityId();

	UUID getUniqueId();

	EntityType getType();

	String getName();

	boolean teleport(Location location);

	void remove();

	boolean isDead();

	boolean isOnGround();

	Vector getVelocity();

	void setVelocity(Vector velocity);

	float getFallDistance();

	boolean isInsideVehicle();

	Entity getVehicle();
}
