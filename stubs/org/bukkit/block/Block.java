// Stand-in for the Bukkit API: one block of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface Block {

	Material getType();

	/**
	 * The legacy numeric id of the type.
	 */
	int getTypeId();

	Block getRelative(int modX, int modY, int modZ);

	Block getRelative(BlockFace face);

	/**
	 * True for water and lava, flowing or still.
	 */
	boolean isLiquid();

	Location getLocation();
}
