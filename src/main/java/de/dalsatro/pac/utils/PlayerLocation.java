/*
 * Wraps a Bukkit Location and answers terrain questions about it by probing nearby blocks: ice,
 * vines or ladders, slime, slabs, stairs, liquid and a solid block overhead. Block coordinates are
 * cached at construction, while the block queries read the world through the stored Location each
 * time they run, so their answers reflect the world at call time.
 */
package de.dalsatro.pac.utils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.material.Stairs;
import org.bukkit.material.Step;

public class PlayerLocation {

	/**
	 * Floored block coordinates taken once in the constructor; they do not follow later changes to
	 * the Location object.
	 */
	private int blockX, blockY, blockZ;
	private Location location;
	
	public PlayerLocation(Location location) {
		this.blockX = location.getBlockX();
		this.blockY = location.getBlockY();
		this.blockZ = location.getBlockZ();
		this.location = location;
	}
	
	public Location getLocation() {
		return this.location;
	}
	
	public int getBlockX() {
		return this.blockX;
	}
	
	public int getBlockY() {
		return this.blockY;
	}
	
	public int getBlockZ() {
		return this.blockZ;
	}
	
	public boolean hasSlimeblock() {
		return false;
	}
	
	public boolean isOnIce() {
		Material ICE = Material.ICE;
		Material PACKED = Material.PACKED_ICE;
		
		// Checks the feet block and the two beneath it, so a position up to two blocks above ice
		// still counts.
		if(this.location.getBlock().getType() == ICE || 
		   this.location.getBlock().getType() == PACKED || 
		   this.location.getBlock().getRelative(BlockFace.DOWN).getType() == ICE ||
		   this.location.getBlock().getRelative(BlockFace.DOWN).getType() == PACKED ||
		   this.location.getBlock().getRelative(0, -2, 0).getType() == ICE ||
		   this.location.getBlock().getRelative(0, -2, 0).getType() == PACKED) {
			return true;
		}
		
		return false;
	}
	
	public boolean isOnClimable() {
		Material VINE = Material.VINE;
		Material LADDER = Material.LADDER;
		
		// Same three-block column as isOnIce.
		if(this.location.getBlock().getType() == VINE || 
		   this.location.getBlock().getType() == LADDER || 
		   this.location.getBlock().getRelative(BlockFace.DOWN).getType() == VINE ||
		   this.location.getBlock().getRelative(BlockFace.DOWN).getType() == LADDER ||
		   this.location.getBlock().getRelative(0, -2, 0).getType() == VINE ||
		   this.location.getBlock().getRelative(0, -2, 0).getType() == LADDER) {
			return true;
		}
		
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public boolean isUnderBlock() {
		
		// The block two above the feet block is checked first, and a solid one ends the search
		// early.
		boolean up = this.location.getBlock().getRelative(0, 2, 0).getType().isSolid();
		
		if(up) return up;
		
		// Four points 0.3 off the centre on x and z catch a ceiling block the position straddles:
		// at x = 10.8, adding 0.3 gives 11.1, which lies in block 11.
		Location one = this.location.clone().add(-0.3, 2, 0.3); //Front left
		Location two = this.location.clone().add(-0.3, 2, -0.3); //Back left
		Location three = this.location.clone().add(0.3, 2, -0.3); //Back right
		Location four = this.location.clone().add(0.3, 2, 0.3); //Front right
		
		if(one.getBlock().getType().isSolid() || two.getBlock().getType().isSolid() || 
		   three.getBlock().getType().isSolid() || four.getBlock().getType().isSolid()) {
			return true;
		}
		
		return false;
	}
	
	public boolean isOnSlimeblock() {
		// Only the two blocks below are tested, not the feet block itself.
		if(this.location.getBlock().getRelative(BlockFace.DOWN).getType() == Material.SLIME_BLOCK || this.location.getBlock().getRelative(0, -2, 0).getType() == Material.SLIME_BLOCK) {
			return true;
		}
		
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public boolean isOnSlab() {		
		// Matches by the Material's MaterialData class, so any material whose data class is Step
		// counts.
		boolean self = this.location.getBlock().getType().getData() == Step.class;
		
		if(self) return self;
		
		// Sampling 0.3 below the feet at four corners finds a slab under an overhanging edge even
		// when the centre is over another block.
		Location one = this.location.clone().add(-0.3, -0.3, 0.3); //Front left
		Location two = this.location.clone().add(-0.3, -0.3, -0.3); //Back left
		Location three = this.location.clone().add(0.3, -0.3, -0.3); //Back right
		Location four = this.location.clone().add(0.3, -0.3, 0.3); //Front right
		
		if(one.getBlock().getType().getData() == Step.class || two.getBlock().getType().getData() == Step.class || 
		   three.getBlock().getType().getData() == Step.class || four.getBlock().getType().getData() == Step.class) {
			return true;
		}
		
		return false;
	}
	
	@SuppressWarnings("deprecation")
	public boolean isOnStair() {	
		// Same layout as isOnSlab, matching Stairs instead of Step.
		boolean self = this.location.getBlock().getType().getData() == Stairs.class;
		
		if(self) return self;
		
		Location one = this.location.clone().add(-0.3, -0.3, 0.3); //Front left
		Location two = this.location.clone().add(-0.3, -0.3, -0.3); //Back left
		Location three = this.location.clone().add(0.3, -0.3, -0.3); //Back right
		Location four = this.location.clone().add(0.3, -0.3, 0.3); //Front right
		
		if(one.getBlock().getType().getData() == Stairs.class || two.getBlock().getType().getData() == Stairs.class || 
		   three.getBlock().getType().getData() == Stairs.class || four.getBlock().getType().getData() == Stairs.class) {
			return true;
		}
		
		return false;
	}
	
	public boolean isInLiquid() {
		// Only the feet block is tested, so a position in air just above water returns false.
		if(this.location.getBlock().isLiquid()) return true;
		
		return false;
	}
}
