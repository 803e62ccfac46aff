/*
 * Holds per-player movement state for the movement checks. A static registry maps each Player to
 * one MovingData, created on first lookup by getData and dropped only by removeData. Callers read
 * and write the current, previous, ground, setback and safe locations, the ground, ice and
 * slimeblock flags, the tick counters and the keep-alive values through plain getters and setters
 * that never derive anything, so keeping current and previous fields in step is up to the caller.
 * The static isOnBlock tests whether any of the given materials lies offset blocks below a
 * location, either in that block column or in the neighbouring columns the player's width overlaps
 * near block edges.
 */
package de.dalsatro.pac.stats;

import de.dalsatro.pac.utils.AlgorithmUtils;
import de.dalsatro.pac.utils.LocationUtil;
import de.dalsatro.pac.utils.PlayerLocation;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class MovingData {
	/**
	 * Keyed by the Player object, and an entry is removed only through removeData, so it otherwise
	 * stays for as long as the map holds it.
	 */
	private static HashMap<Player, MovingData> REGISTRY = new HashMap<>();
	public static MovingData getData(Player player) {
		// putIfAbsent leaves an existing entry in place, so repeated calls for one player return
		// the same instance with its accumulated state. The MovingData built on such calls is
		// simply discarded.
		REGISTRY.putIfAbsent(player, new MovingData());
		return REGISTRY.get(player);
	}
	public static boolean isOnBlock(Player player, int offset, Material[] targets) {
		// Uses the player's live location from Bukkit, not the location stored in this player's
		// MovingData.
		return isOnBlock(player.getLocation(), offset, targets);
	}
	public static void removeData(Player player) {
		REGISTRY.remove(player);
	}
	/**
	 * setback and safeLocation are separate fields with separate accessors, and nothing here
	 * copies one into the other.
	 */
	private Location location, previousLocation, groundLocation, setback, safeLocation;
	/**
	 * PlayerLocation counterparts of location, previousLocation and setback, held independently of
	 * the Bukkit Location fields, so updating one kind does not change the other.
	 */
	private PlayerLocation richLocation, richPreviousLocation, richSetback;
	private double lastDistance, vDist;
	private boolean onGround, wasOnGround, isOnIce, wasOnIce, isAscending, isDescending, clientOnGround, wasSneak, isOnSlimeblock, wasOnSlimeblock;
	private int ccGroundTicks, iceTickHandler, sbTicks;
	private int airTicks, descendTicks, hoverTicks, groundTicks, blockTicks, packets;
	/**
	 * Read by getSetbackTime and written by setLastSetback despite its name, and it holds whatever
	 * long value the caller passes.
	 */
	private long lastGroundSet;
	private long lastPacketTime;
	
	// KeepAlive
	private long lastReceivedKeepAlive, lastSentKeepAlive;
	/**
	 * IDs and times are stored exactly as given, so matching a received reply to a sent request is
	 * left to the caller.
	 */
	private int lastReceivedKeepAliveID, lastSentKeepAliveID;
	
	
	public boolean isWasSneak() {
		return wasSneak;
	}
	
	public void setWasSneak(boolean wasSneak) {
		this.wasSneak = wasSneak;
	}
	
	public PlayerLocation getRichLocation() {
		return richLocation;
	}
	
	public void setRichLocation(PlayerLocation location) {
		richLocation = location;
	}
	
	public PlayerLocation getRichPreviousLocation() {
		return richPreviousLocation;
	}
	
	public void setRichPreviousLocation(PlayerLocation previousLocation) {
		richPreviousLocation = previousLocation;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}
	
	public void setLastReceivedKeepAlive(long lastReceivedKeepAlive) {
		this.lastReceivedKeepAlive = lastReceivedKeepAlive;
	}
	
	public void setLastSentKeepAlive(long lastSentKeepAlive) {
		this.lastSentKeepAlive = lastSentKeepAlive;
	}
	
	public void setLastReceivedKeepAliveID(int lastReceivedKeepAliveID) {
		this.lastReceivedKeepAliveID = lastReceivedKeepAliveID;
	}
	
	public void setLastSentKeepAliveID(int lastSentKeepAliveID) {
		this.lastSentKeepAliveID = lastSentKeepAliveID;
	}
	
	public long getLastReceivedKeepAlive() {
		return lastReceivedKeepAlive;
	}
	
	public long getLastSentKeepAlive() {
		return lastSentKeepAlive;
	}
	
	public int getLastReceivedKeepAliveID() {
		return lastReceivedKeepAliveID;
	}
	
	public int getLastSentKeepAliveID() {
		return lastSentKeepAliveID;
	}
	
	public Location getPreviousLocation() {
		return previousLocation;
	}
	
	public void setPreviousLocation(Location previousLocation) {
		this.previousLocation = previousLocation;
	}
	
	/**
	 * Backed by the groundLocation field, so the accessor name differs from the field name.
	 */
	public Location getLastGround() {
		return groundLocation;
	}
	
	public void setLastGround(Location location) {
		groundLocation = location;
	}
	
	public Location getSetback() {
		return setback;
	}
	
	public void setSetback(Location setback) {
		this.setback = setback;
	}
	
	public static boolean isOnBlock(Location location, int offset, Material[] targets) {
		double x = location.getX(), z = location.getZ();
		// Each offset is the fraction when it is positive, otherwise one minus its magnitude, so a
		// fraction of -0.2 gives 0.8. A fraction of exactly 0 gives 1, which falls in the above
		// 0.7 band and checks the +1 neighbour.
		double modZ = AlgorithmUtils.getFraction(z) > 0 ? Math.abs(AlgorithmUtils.getFraction(z)) : 1 - Math.abs(AlgorithmUtils.getFraction(z));
		double modX = AlgorithmUtils.getFraction(x) > 0 ? Math.abs(AlgorithmUtils.getFraction(x)) : 1 - Math.abs(AlgorithmUtils.getFraction(x));
		// Only the block Y is shifted, so a location at y 64.5 with offset 1 tests block layer 63
		// while x and z stay at the player's own block.
		int blockX = location.getBlockX(), y = location.getBlockY() - offset, blockZ = location.getBlockZ();
		World world = location.getWorld();
		// The player's own column is tried first, and the first match returns at once, so later
		// neighbours are read only when needed.
		if(LocationUtil.containsBlockType(targets, world.getBlockAt(blockX, y, blockZ))) {
			return true;
		}
		// Near the low x edge the x-1 neighbour is checked, then, if z is also near an edge, the
		// two blocks on that z side that the player's width reaches.
		if (modX < 0.3) {
			if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX - 1, y, blockZ))) {
				return true;
			}
			if (modZ < 0.3) {
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX - 1, y, blockZ - 1))) {
					return true;
				}
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX, y, blockZ - 1))) {
					return true;
				}
			} else if (modZ > 0.7) {
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX - 1, y, blockZ + 1))) {
					return true;
				}
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX, y, blockZ + 1))) {
					return true;
				}
			}
		} else if (modX > 0.7) {
			// Mirror of the low-edge branch: near the high x edge the x+1 neighbour is tested,
			// then, on a z edge, the two blocks on that z side. For example, modX 0.8 with modZ
			// 0.1 checks x+1, then (x, z-1) and (x+1, z-1).
			if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX + 1, y, blockZ))) {
				return true;
			}
			if (modZ < 0.3) {
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX, y, blockZ - 1))) {
					return true;
				}
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX + 1, y, blockZ - 1))) {
					return true;
				}
			} else if (modZ > 0.7) {
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX, y, blockZ + 1))) {
					return true;
				}
				if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX + 1, y, blockZ + 1))) {
					return true;
				}
			}
		} else if (modZ < 0.3) {
			// Reached only when modX is between 0.3 and 0.7 inclusive, so just the single z
			// neighbour is tested. A modZ of 0.1 checks blockZ - 1, while exactly 0.3 or 0.7
			// checks no neighbour at all.
			if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX, y, blockZ - 1))) {
				return true;
			}
		} else if (modZ > 0.7) {
			if (LocationUtil.containsBlockType(targets, world.getBlockAt(blockX, y, blockZ + 1))) {
				return true;
			}
		}
		
		// Reached when none of the tested blocks matches. That is at most four blocks, counting
		// the own column, a corner case and its two z-side blocks.
		return false;
	}
	public PlayerLocation getRichSetback() {
		return richSetback;
	}
	
	public void setRichSetback(PlayerLocation richSetback) {
		this.richSetback = richSetback;
	}
	
	public boolean isOnGround() {
		return onGround;
	}
	
	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}
	
	public boolean wasOnGround() {
		return wasOnGround;
	}
	
	public void setWasOnGround(boolean wasOnGround) {
		this.wasOnGround = wasOnGround;
	}

	public boolean isOnIce() {
		return isOnIce;
	}

	public void setOnIce(boolean isOnIce) {
		this.isOnIce = isOnIce;
	}

	public boolean wasOnIce() {
		return wasOnIce;
	}

	public void setWasOnIce(boolean wasOnIce) {
		this.wasOnIce = wasOnIce;
	}
	
	public int getIceTickHandler() {
		return iceTickHandler;
	}
	
	public void setIceTickHandler(int iceTickHandler) {
		this.iceTickHandler = iceTickHandler;
	}
	
	/**
	 * Counter read and written only through these two accessors, so its meaning is set entirely by
	 * the callers.
	 */
	public int getSBTicks() {
		return sbTicks;
	}
	
	public void setSBTicks(int ticks) {
		sbTicks = ticks;
	}

	public boolean isOnSlimeblock() {
		return isOnSlimeblock;
	}

	public void setOnSlimeblock(boolean isOnSlimeblock) {
		this.isOnSlimeblock = isOnSlimeblock;
	}

	public boolean wasOnSlimeblock() {
		return wasOnSlimeblock;
	}

	public void setWasOnSlimeblock(boolean wasOnSlimeblock) {
		this.wasOnSlimeblock = wasOnSlimeblock;
	}
	
	public boolean isAscending() {
		return isAscending;
	}
	
	public boolean isDescending() {
		return isDescending;
	}
	
	public void setAscending(boolean isAscending) {
		this.isAscending = isAscending;
	}

	public void setDescending(boolean isDescending) {
		this.isDescending = isDescending;
	}
	
	public boolean isClientOnGround() {
		return clientOnGround;
	}
	
	public void setClientOnGround(boolean clientOnGround) {
		this.clientOnGround = clientOnGround;
	}
	
	/**
	 * Backed by ccGroundTicks, which is kept apart from groundTicks and clientOnGround, so each
	 * must be updated on its own.
	 */
	public int getClientGroundTicks() {
		return ccGroundTicks;
	}
	
	public void setClientGroundTicks(int ccGroundTicks) {
		this.ccGroundTicks = ccGroundTicks;
	}
	
	public double getVerticalDistance() {
		return vDist;
	}
	
	public void setVerticalDistance(double vDist) {
		this.vDist = vDist;
	}
	
	public double getLastDistance() {
		return lastDistance;
	}
	
	public void setLastDistance(double lastDistance) {
		this.lastDistance = lastDistance;
	}

	public int getAirTicks() {
		return airTicks;
	}

	public void setAirTicks(int airTicks) {
		this.airTicks = airTicks;
	}

	public int getDescendTicks() {
		return descendTicks;
	}

	public void setDescendTicks(int descendTicks) {
		this.descendTicks = descendTicks;
	}

	public int getGroundTicks() {
		return groundTicks;
	}

	public void setGroundTicks(int groundTicks) {
		this.groundTicks = groundTicks;
	}
	
	public int getBlockTicks() {
		return blockTicks;
	}

	public void setBlockTicks(int blockTicks) {
		this.blockTicks = blockTicks;
	}
	
	public int getHoverTicks() {
		return hoverTicks;
	}

	public void setHoverTicks(int hoverTicks) {
		this.hoverTicks = hoverTicks;
	}

	/**
	 * The packet count and lastPacketTime are stored as given, and any rate built from them is
	 * computed by the caller.
	 */
	public int getPackets() {
		return packets;
	}

	public void setPackets(int packets) {
		this.packets = packets;
	}

	public long getLastPacketTime() {
		return lastPacketTime;
	}

	public void setLastPacketTime(long lastPacketTime) {
		this.lastPacketTime = lastPacketTime;
	}

	public long getSetbackTime() {
		return lastGroundSet;
	}

	public void setLastSetback(long ground) {
		this.lastGroundSet = ground;
	}

	public Location getSafeLocation() {
		return safeLocation;
	}

	public void setSafeLocation(Location safeLocation) {
		this.safeLocation = safeLocation;
	}
	
	
}
