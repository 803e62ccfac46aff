// Stand-in for the Bukkit API: a player places a block; it is reverted when cancelled or not buildable.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockPlaceEvent extends BlockEvent {

	private boolean build = true;

	public BlockPlaceEvent(Block block, Player player) {
		super(block, player);
	}

	public boolean canBuild() {
		return build;
	}

	public void setBuild(boolean canBuild) {
		build = canBuild;
	}
}
