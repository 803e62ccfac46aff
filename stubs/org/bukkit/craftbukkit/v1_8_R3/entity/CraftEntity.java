// Stand-in for CraftBukkit: the base of the world's entities.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

/**
 * Holds location, velocity and fall distance in plain fields, copied on get and set. Unlike
 * CraftBukkit, which reads the server entity, isInsideVehicle is always false and getVehicle
 * always null here, and isOnGround tests for a solid block 0.01 below the feet.
 */
public abstract class CraftEntity implements Entity {

	protected final CraftServer server;
	private final int id;
	private final EntityType type;
	private final UUID uuid;
	/**
	 * The entity's state; the server and its console set it directly.
	 */
	public Location location;
	public Vector velocity = new Vector();
	public float fallDistance;
	private boolean removed;

	protected CraftEntity(CraftServer server, int id, EntityType type, UUID uuid, Location location) {
		this.server = server;
		this.id = id;
		this.type = type;
		this.uuid = uuid;
		this.location = location;
	}

	public Location getLocation() {
		return location.clone();
	}

	public Location getLocation(Location loc) {
		if (loc != null) {
			loc.setX(location.getX());
			loc.setY(location.getY());
			loc.setZ(location.getZ());
			loc.setYaw(location.getYaw());
			loc.setPitch(location.getPitch());
		}
		return loc;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public int getEntityId() {
		return id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public EntityType getType() {
		return type;
	}

	/**
	 * The type's name, as in "Zombie".
	 */
	public String getName() {
		return type.name().charAt(0) + type.name().substring(1).toLowerCase();
	}

	public boolean teleport(Location location) {
		this.location = location.clone();
		return true;
	}

	public void remove() {
		removed = true;
		server.getWorld().removeEntity(this);
	}

	public boolean isDead() {
		return removed;
	}

	/**
	 * The server's view: a solid block right under the feet.
	 */
	public boolean isOnGround() {
		return location.clone().subtract(0, 0.01, 0).getBlock().getType().isSolid();
	}

	public Vector getVelocity() {
		return velocity.clone();
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	public float getFallDistance() {
		return fallDistance;
	}

	public boolean isInsideVehicle() {
		return false;
	}

	public Entity getVehicle() {
		return null;
	}

	/**
	 * How the console names it: "ZOMBIE 13".
	 */
	public String who() {
		return type + " " + id;
	}

	@Override
	public String toString() {
		return "Craft" + getName();
	}
}
