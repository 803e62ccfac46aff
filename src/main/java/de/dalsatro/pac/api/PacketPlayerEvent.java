/*
 * An event that carries only the player. Bukkit finds its listeners through the static handler
 * list, and the instance method returns that same list.
 */
package de.dalsatro.pac.api;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired for each movement packet a player's client sends.
 */
public class PacketPlayerEvent extends Event {

	/**
	 * One list shared by every instance, as Bukkit expects of each event class.
	 */
	private static final HandlerList handler = new HandlerList();

	Player p;

	public PacketPlayerEvent(Player p) {
		this.p = p;
	}

	public Player getPlayer() {
		return p;
	}

	@Override
	public HandlerList getHandlers() {
		return handler;
	}

	public static HandlerList getHandlerList() {
		return handler;
	}
}
