/*
 * Bukkit event describing one flagged player, check, type and message. Building one also
 * increments that player's violation count for the check through VioHandler.
 */
package de.dalsatro.pac.api;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class FlagEvent extends Event {

	private static final HandlerList handler = new HandlerList();
	
	Player p;
	CheckType type;
	Check c;
	public Map<Player, Integer> violation = new HashMap<>();
	String msg;

	public FlagEvent(Player p, CheckType type, Check c, String msg) {
		this.p = p;
		this.type = type;
		this.c = c;
		this.msg = msg;
		// This runs even if the event is never called, so each construction counts as one
		// violation.
		VioHandler.increaseViolation(p, c, msg);
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Check getCheck() {

		return c;
	}

	public CheckType getType() {
		return type;
	}
	
	public void setType(CheckType type) {
		this.type = type;
	}


	public Player getPlayer() {
		return p;
	}
	
	public void setPlayer(Player p) {
		this.p = p;
	}
	
	public void setCheck(Check c) {
		this.c = c;
	}

	@Override
	public HandlerList getHandlers() {
		return handler;
	}

	/**
	 * Bukkit looks up this static method by reflection when it registers listeners for the event.
	 */
	public static HandlerList getHandlerList(){
		return handler;
	}

}
