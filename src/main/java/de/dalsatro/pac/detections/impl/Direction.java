/*
 * Cancels melee hits aimed behind the attacker and flags each one. It compares his look direction
 * with the way to the target, both flattened to the horizontal plane.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Direction extends Check {

	public Direction() {
		super("Direction", CheckType.Direction, "Blocks hits behind the player", new ItemStack(Material.COMPASS));
	}

	/**
	 * A melee hit on an entity behind the attacker's horizontal look direction is cancelled.
	 */
	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {
		if (!isEnabled())
			return;
		if (!(e.getDamager() instanceof Player) || e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK)
			return;
		Player p = (Player) e.getDamager();
		Vector toTarget = e.getEntity().getLocation().toVector().subtract(p.getLocation().toVector()).setY(0);
		// A negative dot product means the angle between the two exceeds 90 degrees. Look (1,0,0)
		// and target offset (-2,0,1) give -2, so the hit is cancelled. A target exactly sideways
		// gives 0 and passes.
		if (toTarget.dot(p.getLocation().getDirection().setY(0)) < 0) {
			e.setCancelled(true);
			detect(p.getName(), "tried to hit an entity behind him");
		}
	}
}
