// Stand-in for CraftBukkit: a block of the world, equal to any other for the same position.
package org.bukkit.craftbukkit.v1_8_R3.block;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;

/**
 * Types are read from and written to the world's map for this position. toString gives "x y z",
 * unlike CraftBukkit's CraftBlock, which prints its fields in braces.
 */
public class CraftBlock implements Block {

	private final CraftWorld world;
	private final int x, y, z;

	public CraftBlock(CraftWorld world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return world.getType(x, y, z);
	}

	public void setType(Material type) {
		world.setType(x, y, z, type);
	}

	@SuppressWarnings("deprecation")
	public int getTypeId() {
		return getType().getId();
	}

	public Block getRelative(int modX, int modY, int modZ) {
		return world.getBlockAt(x + modX, y + modY, z + modZ);
	}

	public Block getRelative(BlockFace face) {
		return getRelative(face.getModX(), face.getModY(), face.getModZ());
	}

	public boolean isLiquid() {
		Material type = getType();
		return type == Material.WATER || type == Material.STATIONARY_WATER || type == Material.LAVA
				|| type == Material.STATIONARY_LAVA;
	}

	public Location getLocation() {
		return new Location(world, x, y, z);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CraftBlock))
			return false;
		CraftBlock b = (CraftBlock) o;
		return world == b.world && x == b.x && y == b.y && z == b.z;
	}

	@Override
	public int hashCode() {
		return Objects.hash(x, y, z);
	}

	/**
	 * "x y z", as the console prints a block.
	 */
	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
