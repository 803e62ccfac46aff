package de.dalsatro.pac.utils;

import de.dalsatro.pac.managers.RegisterManager;
import de.dalsatro.pac.stats.MovingData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Wraps a player for PAC.users, and holds the static movement helpers the checks share.
 */
public class User {

	public static final int lx = 0, ly = 1, lz = 2;

	private Player player;

	public User(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * One coordinate of the last location MovingData stored for the player, or of his current
	 * location before any was stored.
	 */
	public static double lValue(Player p, int key) {
		Location l = MovingData.getData(p).getLocation();
		if (l == null)
			l = p.getLocation();
		return key == lx ? l.getX() : key == ly ? l.getY() : l.getZ();
	}

	public static boolean isSwimming(Location location) {
		return location.getBlock().isLiquid();
	}

	public static boolean isFalling(PlayerMoveEvent e) {
		return e.getTo().getY() < e.getFrom().getY();
	}

	/**
	 * True when one of the four diagonal blocks under the feet is not air, so the player can stand
	 * on its edge.
	 */
	public static boolean isNearEdge(Player p) {
		Block under = p.getLocation().getBlock().getRelative(BlockFace.DOWN);
		return under.getRelative(BlockFace.NORTH_EAST).getType() != Material.AIR
				|| under.getRelative(BlockFace.NORTH_WEST).getType() != Material.AIR
				|| under.getRelative(BlockFace.SOUTH_EAST).getType() != Material.AIR
				|| under.getRelative(BlockFace.SOUTH_WEST).getType() != Material.AIR;
	}

	public static boolean isOnClimbable(Player p) {
		return new PlayerLocation(p.getLocation()).isOnClimable();
	}

	public static boolean nearBlocks(Player p) {
		return nearBlocks(p.getLocation());
	}

	/**
	 * True when any of the eight blocks around the location, on its level, is not air.
	 */
	public static boolean nearBlocks(Location location) {
		Block block = location.getBlock();
		for (int x = -1; x <= 1; x++)
			for (int z = -1; z <= 1; z++)
				if ((x != 0 || z != 0) && block.getRelative(x, 0, z).getType() != Material.AIR)
					return true;
		return false;
	}

	public static boolean slabsNear(Location location) {
		return new PlayerLocation(location).isOnSlab();
	}

	public static boolean isBlockOverPlayer(Location location) {
		return new PlayerLocation(location).isUnderBlock();
	}

	/**
	 * The highest vertical motion of a jump: 0.42, plus 0.1 for each jump boost level.
	 */
	public static double getYMotion(Player p) {
		return 0.42D + 0.1D * EntityUtils.getJumpAmplifier(p);
	}

	public static int getPing(Player p) {
		return RegisterManager.tps.getPing(p);
	}
}
