// Stand-in for CraftBukkit: an arrow and its shooter.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * The shooter is fixed at construction; unlike CraftBukkit's arrow, this stub has no setShooter.
 */
public class CraftArrow extends CraftEntity implements Arrow {

	private final ProjectileSource shooter;

	public CraftArrow(CraftServer server, int id, Location location, ProjectileSource shooter) {
		super(server, id, EntityType.ARROW, UUID.randomUUID(), location);
		this.shooter = shooter;
	}

	public ProjectileSource getShooter() {
		return shooter;
	}
}
