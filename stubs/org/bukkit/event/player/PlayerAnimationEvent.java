// Stand-in for the Bukkit API: a player swings his arm.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerAnimationEvent extends PlayerEvent {

	public PlayerAnimationEvent(Player who) {
		super(who);
	}
}
