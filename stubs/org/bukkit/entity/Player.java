// Stand-in for the Bukkit API: a connected player.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, CommandSender {

	@Override
	String getName();

	Player getPlayer();

	void kickPlayer(String message);

	/**
	 * What the client claims.
	 */
	@Override
	boolean isOnGround();

	boolean isSneaking();

	boolean isSprinting();

	boolean isFlying();

	void setFlying(boolean value);

	boolean getAllowFlight();

	void setAllowFlight(boolean flight);

	int getFoodLevel();
}
