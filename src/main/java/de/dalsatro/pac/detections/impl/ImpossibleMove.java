/*
 * Checks each player move against the blocks around the feet and against vertical speed, and on a
 * hit either sets the destination back to the origin or teleports the player, reporting through
 * detect. onMoveInvalid combines checkNotOnGround, isOnLiquid, isNotOnSolid, inAir and
 * checkBlocks, each of which samples the block at a vertical offset and some of its horizontal
 * neighbours. onMoveWithHighJump builds a ceiling on upward motion from damage immunity, jump
 * amplifier and the block at the feet. Damage and bow events keep players in shouldbeignored for
 * 12 ticks.
 */
package de.dalsatro.pac.detections.impl;

import com.google.common.collect.Lists;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.EntityUtils;
import de.dalsatro.pac.utils.User;

import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class ImpossibleMove extends Check {

	public ImpossibleMove() {
		super("ImpossibleMove", CheckType.ImpossibleMove, "Blocks cheats", new ItemStack(Material.BEACON));
	}

	protected static HashMap<String, Long> timer = new HashMap<String, Long>();

	/**
	 * Samples one layer below the feet. Diagonal blocks are not looked at, so a player held up
	 * only by a diagonal neighbour still gets true. Any non-AIR type, not just solid ones, counts
	 * as support.
	 */
	@SuppressWarnings("deprecation")
	public boolean checkNotOnGround(Player player) {
		Block block = player.getLocation().getBlock().getRelative(BlockFace.DOWN);
		Block neighbour1 = block.getRelative(BlockFace.EAST);
		Block neighbour2 = block.getRelative(BlockFace.SOUTH);
		Block neighbour3 = block.getRelative(BlockFace.WEST);
		Block neighbour4 = block.getRelative(BlockFace.NORTH);
		// Checks 5 Blocks for Air (If true, player can't be on Ground)
		if (block.getType() == Material.AIR && neighbour1.getType() == Material.AIR
				&& neighbour2.getType() == Material.AIR && neighbour3.getType() == Material.AIR
				&& neighbour4.getType() == Material.AIR) {
			return true;
		}
		return false;
	}

	/**
	 * A player hit twice is added twice, and each scheduled task removes one occurrence, so the
	 * player stays listed until the last task runs.
	 */
	List<Player> shouldbeignored = Lists.newArrayList();

	@EventHandler
	public void onDMG(EntityDamageByEntityEvent e) {
		// Only the victim's type is tested; the damager can be anything.
		if (!(e.getEntity() instanceof Player))
			return;
		Player p = (Player) e.getEntity();
		shouldbeignored.add(p);
		// Each entry leaves again 600 ms (12 ticks) after it came.
		Bukkit.getScheduler().runTaskLater(PAC.getInstance(), () -> shouldbeignored.remove(p), 12L);
	}

	/**
	 * Same 12-tick window as onDMG, started when the player fires a bow.
	 */
	@EventHandler
	public void onShoot(EntityShootBowEvent e) {
		if (!(e.getEntity() instanceof Player))
			return;
		Player p = (Player) e.getEntity();
		shouldbeignored.add(p);
		Bukkit.getScheduler().runTaskLater(PAC.getInstance(), () -> shouldbeignored.remove(p), 12L);
	}

	/**
	 * The three tests run in order on the same event. When an earlier test has reset the
	 * destination, to equals from below, motionY is 0 and the water-jump test cannot fire on that
	 * move.
	 */
	@EventHandler
	public void onMoveInvalid(PlayerMoveEvent e) {
		if(!isEnabled())return;
		Player p = e.getPlayer();
		// Flags a client that reports onGround while the block under it and its four side
		// neighbours are all AIR, unless User.isNearEdge returns true.
		if (checkNotOnGround(p) && p.isOnGround() && !User.isNearEdge(p)) {
			e.setTo(e.getFrom());
			detect(p.getName(), "claimed to be on the Ground midair?!?!");
		}
		// Sneaking and sprinting together both cancels the event and resets the destination.
		if (p.isSneaking() && p.isSprinting()) {
			e.setCancelled(true);
			e.setTo(e.getFrom());
			detect(p.getName(), "tried to sprint while sneaking");
		}
		Location from = e.getFrom();
		Location to = e.getTo();
		double motionY = to.getY() - from.getY();
		// The water-jump test needs all of these: not creative, destination block not a slab
		// (STEP), liquid one block under the player, and AIR at the feet.
		if (p.getGameMode() != GameMode.CREATIVE && to.getBlock().getType() != Material.STEP && isOnLiquid(p)
				&& p.getLocation().getBlock().getType() == Material.AIR) {
			if (motionY > 0.0D) {
				if (p.isOnGround()) {
					// isNotOnSolid at -1 is true only when the block below and all four side
					// neighbours are liquid.
					if (isNotOnSolid(p.getLocation(), -1)) {
						// inAir at 0 must be false, meaning all five feet-level blocks are AIR,
						// and no lily pad may be among the nine feet-level blocks.
						if (!inAir(p.getLocation(), 0) && (!checkBlocks(p.getLocation(), Material.WATER_LILY, 0))) {
							e.setCancelled(true);
							Location location = p.getLocation().clone();
							// Moves the player one block down, into the liquid found below.
							p.teleport(location.subtract(0D, 1D, 0D));
							detect(p.getName(), "tried to jump while on water");
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public boolean isOnLiquid(Player player) {
		Location playerLoc = player.getLocation().clone().subtract(0D, 1D, 0D);
		if ((playerLoc.getBlock().isLiquid())) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as the centre block or any of its four side neighbours at offset y is
	 * not AIR, and false only when all five are AIR.
	 */
	public static boolean inAir(Location location, int y) {
		Block block = location.clone().getBlock().getRelative(0, y, 0);
		Block neighbour1 = block.getRelative(BlockFace.NORTH);
		Block neighbour2 = block.getRelative(BlockFace.EAST);
		Block neighbour3 = block.getRelative(BlockFace.SOUTH);
		Block neighbour4 = block.getRelative(BlockFace.WEST);
		if (block.getType() != Material.AIR) {
			return true;
		}
		if (neighbour1.getType() != Material.AIR) {
			return true;
		}
		if (neighbour2.getType() != Material.AIR) {
			return true;
		}
		if (neighbour3.getType() != Material.AIR) {
			return true;
		}
		if (neighbour4.getType() != Material.AIR) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the full 3x3 layer at offset y, diagonals included, and stops at the first block of
	 * the given material.
	 */
	public boolean checkBlocks(Location location, Material material, int y) {
		Block block = location.getBlock().getRelative(0, y, 0);
		Block neighbour1 = block.getRelative(BlockFace.NORTH);
		Block neighbour2 = block.getRelative(BlockFace.EAST);
		Block neighbour3 = block.getRelative(BlockFace.SOUTH);
		Block neighbour4 = block.getRelative(BlockFace.WEST);
		Block neighbour5 = block.getRelative(BlockFace.NORTH_EAST);
		Block neighbour6 = block.getRelative(BlockFace.SOUTH_EAST);
		Block neighbour7 = block.getRelative(BlockFace.SOUTH_WEST);
		Block neighbour8 = block.getRelative(BlockFace.NORTH_WEST);
		if (block.getType() == material)
			return true;
		if (neighbour1.getType() == material)
			return true;
		if (neighbour2.getType() == material)
			return true;
		if (neighbour3.getType() == material)
			return true;
		if (neighbour4.getType() == material)
			return true;
		if (neighbour5.getType() == material)
			return true;
		if (neighbour6.getType() == material)
			return true;
		if (neighbour7.getType() == material)
			return true;
		if (neighbour8.getType() == material)
			return true;
		return false;
	}

	/**
	 * Returns true only when the centre and all four side neighbours at offset y are liquid; the
	 * first non-liquid block makes it false.
	 */
	public static boolean isNotOnSolid(Location location, int y) {
		Block block = location.clone().getBlock().getRelative(0, y, 0);
		Block neighbour1 = block.getRelative(BlockFace.NORTH);
		Block neighbour2 = block.getRelative(BlockFace.EAST);
		Block neighbour3 = block.getRelative(BlockFace.SOUTH);
		Block neighbour4 = block.getRelative(BlockFace.WEST);
		if (!block.isLiquid()) {
			return false;
		}
		if (!neighbour1.isLiquid()) {
			return false;
		}
		if (!neighbour2.isLiquid()) {
			return false;
		}
		if (!neighbour3.isLiquid()) {
			return false;
		}
		if (!neighbour4.isLiquid()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true when any one of the five blocks at offset y is liquid.
	 */
	public static boolean isLiquid(Location location, int y) {
		Block block = location.clone().getBlock().getRelative(0, y, 0);
		Block neighbour1 = block.getRelative(BlockFace.NORTH);
		Block neighbour2 = block.getRelative(BlockFace.EAST);
		Block neighbour3 = block.getRelative(BlockFace.SOUTH);
		Block neighbour4 = block.getRelative(BlockFace.WEST);
		if (block.isLiquid()) {
			return true;
		}
		if (neighbour1.isLiquid()) {
			return true;
		}
		if (neighbour2.isLiquid()) {
			return true;
		}
		if (neighbour3.isLiquid()) {
			return true;
		}
		if (neighbour4.isLiquid()) {
			return true;
		}
		return false;
	}

	/**
	 * The ceiling starts at 0.42, or a higher value during damage immunity, plus 0.1 per jump
	 * amplifier level. With no immunity and amplifier 2 it is 0.62. A stair adds 0.03. A bed or
	 * carpet in the 3x3 layer replaces it with 0.5625, and a daylight detector or immunity with a
	 * fixed value, so those cases drop the amplifier bonus.
	 */
	@EventHandler
	public void onMoveWithHighJump(PlayerMoveEvent e) {
		if(!isEnabled())return;
		Player p = e.getPlayer();
		Location from = e.getFrom();
		Location to = e.getTo();

		double motionY = to.getY() - from.getY();
		if (!shouldBeIgnored(p)) {
			double maxMotionY;
			maxMotionY = p.getNoDamageTicks() > 0 ? 0.6424999999999983D : 0.42D;
			maxMotionY += (0.1D * EntityUtils.getJumpAmplifier(p));

			if (isStair(p.getLocation())) {
				maxMotionY += 0.03D;
			} else if (!checkBlocks(p.getLocation(), Material.BED_BLOCK, 0)
					&& !checkBlocks(p.getLocation(), Material.CARPET, 0)) {
				if (p.getLocation().getBlock().getType() == Material.DAYLIGHT_DETECTOR) {
					maxMotionY = 0.519289123668301D;
				} else if (p.getNoDamageTicks() > 0) {
					maxMotionY = 1.3075000000000045D;
				}
			} else {
				maxMotionY = 0.5625D;
			}
			// The exempt motions are compared by exact double equality, so a value that differs in
			// the last bit is still checked. Moves from a lily pad, trapdoor or slab block are
			// skipped.
			if (motionY != 0.5) {
				if (p.getLocation().getBlock().getType() != Material.WATER_LILY
						&& p.getLocation().getBlock().getType() != Material.TRAP_DOOR
						&& p.getLocation().getBlock().getType() != Material.STEP
						&& ((motionY != 0.4641593749554431D) && ((motionY != 0.4844449272978011D)
								&& (motionY != 0.46710887503951426D)))) {
					if (motionY > maxMotionY) {
						e.setTo(e.getFrom());
						detect(p.getName(),
								"tried to add too much YMotion, max = " + maxMotionY + ", reached = " + motionY);
					} else if (motionY <= -4.0D) {
						e.setTo(e.getFrom());
						detect(p.getName(), "tried to subtract YMotion");
					}
				}
			}
		}
	}

	/**
	 * Compares only the block at the location against twelve stair materials; any stair type not
	 * listed returns false.
	 */
	@SuppressWarnings("deprecation")
	public boolean isStair(Location location) {
		Material material = (location.getBlock()).getType();
		if (material == Material.ACACIA_STAIRS || material == Material.BIRCH_WOOD_STAIRS
				|| material == Material.BRICK_STAIRS || material == Material.COBBLESTONE_STAIRS
				|| material == Material.DARK_OAK_STAIRS || material == Material.JUNGLE_WOOD_STAIRS
				|| material == Material.NETHER_BRICK_STAIRS || material == Material.QUARTZ_STAIRS
				|| material == Material.SANDSTONE_STAIRS || material == Material.SMOOTH_STAIRS
				|| material == Material.SPRUCE_WOOD_STAIRS || material == Material.WOOD_STAIRS) {
			return true;
		}
		return false;
	}

	private boolean shouldBeIgnored(Player player) {
		if (player.getGameMode() == GameMode.CREATIVE) {
			return true;
		}
		return false;
	}

	/**
	 * The cast truncates toward zero, so negative non-integers need one taken off. For -1.5 the
	 * cast gives -1, and since -1.5 < -1 the result is -2. For 1.5 the result is 1.
	 */
	@SuppressWarnings({ "deprecation" })
	public int floor_double(double value) {
		int truncated = (int) value;
		return value < truncated ? truncated - 1 : truncated;
	}

}
