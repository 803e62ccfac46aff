package de.dalsatro.pac.utils;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.stats.MovingData;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class EntityUtils {

	private static final Material[] SOLID = Arrays.stream(Material.values()).filter(Material::isSolid).toArray(Material[]::new);

	/**
	 * The width of the entity's hit box.
	 */
	public static double getWidth(Entity entity) {
		switch (entity.getType()) {
		case SPIDER:
		case HORSE:
			return 1.4;
		default:
			return 0.6;
		}
	}

	/**
	 * The height of the entity's hit box.
	 */
	public static double getHeight(Entity entity) {
		switch (entity.getType()) {
		case PLAYER:
			return 1.8;
		case CREEPER:
			return 1.7;
		case SPIDER:
			return 0.9;
		case HORSE:
			return 1.6;
		default:
			return 1.95;
		}
	}

	public static void kick(Player p) {
		p.kickPlayer(PAC.getInstance().getPrefix() + "You got kicked for cheating");
	}

	/**
	 * The server's view, not the client's claim: a solid block under the feet, which reach 0.3
	 * past the middle to each side.
	 */
	public static boolean isOnGround(Player p) {
		return isOnGround(p.getLocation());
	}

	public static boolean isOnGround(Location location) {
		return MovingData.isOnBlock(location.clone().subtract(0D, 0.01D, 0D), 0, SOLID);
	}

	/**
	 * The jump boost level, 0 without the effect: amplifier 0 is level 1.
	 */
	public static int getJumpAmplifier(Player p) {
		for (PotionEffect effect : p.getActivePotionEffects())
			if (effect.getType().equals(PotionEffectType.JUMP))
				return effect.getAmplifier() + 1;
		return 0;
	}
}
