// Stand-in for CraftBukkit: a living entity; spawned mobs are plain ones of their type.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class CraftLivingEntity extends CraftEntity implements LivingEntity {

	/**
	 * A spawned creeper.
	 */
	public static class Creeper extends CraftLivingEntity implements org.bukkit.entity.Creeper {
		public Creeper(CraftServer server, int id, Location location) {
			super(server, id, EntityType.CREEPER, location);
		}
	}

	public double health = 20;
	/**
	 * 20 after each damage, one less each tick.
	 */
	public int noDamageTicks;
	public double lastDamage;
	public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();

	public CraftLivingEntity(CraftServer server, int id, EntityType type, Location location) {
		this(server, id, type, UUID.randomUUID(), location);
	}

	protected CraftLivingEntity(CraftServer server, int id, EntityType type, UUID uuid, Location location) {
		super(server, id, type, uuid, location);
	}

	/**
	 * A player's; the stand-in's mobs are man-sized.
	 */
	public double getEyeHeight() {
		return 1.62;
	}

	/**
	 * Samples the line between the two eyes every 0.1 block; a solid block on it blocks the sight.
	 */
	public boolean hasLineOfSight(Entity other) {
		Location eye = getLocation().add(0, getEyeHeight(), 0);
		Location target = other.getLocation();
		if (other instanceof LivingEntity)
			target.add(0, ((LivingEntity) other).getEyeHeight(), 0);
		Vector step = target.toVector().subtract(eye.toVector());
		int steps = (int) Math.ceil(step.length() / 0.1);
		step.multiply(1D / Math.max(1, steps));
		for (int i = 1; i < steps; i++)
			if (eye.add(step.getX(), step.getY(), step.getZ()).getBlock().getType().isSolid())
				return false;
		return true;
	}

	public int getNoDamageTicks() {
		return noDamageTicks;
	}

	/**
	 * Fires an EntityDamageEvent (CUSTOM) and, unless it is cancelled, applies it.
	 */
	public void damage(double amount) {
		if (ignores(amount))
			return;
		EntityDamageEvent event = new EntityDamageEvent(this, EntityDamageEvent.DamageCause.CUSTOM, amount);
		server.getPluginManager().callEvent(event);
		if (!event.isCancelled())
			applyDamage(event);
	}

	/**
	 * Within half a second of the last damage, only a higher one is taken: a 1.8 server fires no
	 * event for the others.
	 */
	public boolean ignores(double amount) {
		return noDamageTicks > 10 && amount <= lastDamage;
	}

	/**
	 * Applies an uncancelled damage event and prints it; at no health the entity dies.
	 */
	public void applyDamage(EntityDamageEvent event) {
		health = Math.max(0, health - event.getDamage());
		noDamageTicks = 20;
		lastDamage = event.getDamage();
		server.out.println(String.format(Locale.ROOT, "%s took %.2f damage (%s), health %.2f", who(), event.getDamage(),
				event.getCause(), health));
		if (health <= 0)
			die();
	}

	protected void die() {
		server.out.println(who() + " died");
		remove();
	}

	@Override
	public boolean isDead() {
		return super.isDead() || health <= 0;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return new ArrayList<PotionEffect>(effects.values());
	}
}
