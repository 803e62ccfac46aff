// Stand-in for the Bukkit API: an entity with health, eyes and potion effects.
package org.bukkit.entity;

import java.util.Collection;

import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {

	double getEyeHeight();

	/**
	 * True when no solid block lies between the two entities' eyes.
	 */
	boolean hasLineOfSight(Entity other);

	int getNoDamageTicks();

	void damage(double amount);

	boolean hasPotionEffect(PotionEffectType type);

	Collection<PotionEffect> getActivePotionEffects();
}
