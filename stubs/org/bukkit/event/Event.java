// Stand-in for the Bukkit API: the base of every event.
package org.bukkit.event;

public abstract class Event {

	private static final HandlerList HANDLERS = new HandlerList();

	/**
	 * The stand-in's PluginManager dispatches by the handlers' parameter types, so one list serves
	 * the events that do not declare their own.
	 */
	public HandlerList getHandlers() {
		return HANDLERS;
	}
}
