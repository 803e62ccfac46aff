package de.dalsatro.pac.utils;

import de.dalsatro.pac.stats.MovingData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class LocationUtil {

	private static final Material[] WATER = { Material.WATER, Material.STATIONARY_WATER };
	/**
	 * Blocks that break at the first hit.
	 */
	private static final Material[] FIRST_BREAKABLE = { Material.LONG_GRASS, Material.YELLOW_FLOWER, Material.RED_ROSE,
			Material.SAPLING, Material.TORCH };

	public static boolean containsBlockType(Material[] types, Block block) {
		for (Material type : types)
			if (block.getType() == type)
				return true;
		return false;
	}

	public static double distanceVertical(Location a, Location b) {
		return Math.abs(a.getY() - b.getY());
	}

	/**
	 * Water in the layer offset below the one under the feet, blocks at the hitbox's edges
	 * included: offset 0 is the layer under the feet, -1 the layer of the feet.
	 */
	public static boolean isHoveringOverWater(Player player, int offset) {
		return MovingData.isOnBlock(player, offset + 1, WATER);
	}

	public static boolean isFirstBreakable(Block block) {
		return containsBlockType(FIRST_BREAKABLE, block);
	}
}
