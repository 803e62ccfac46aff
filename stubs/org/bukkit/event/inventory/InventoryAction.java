// Stand-in for the Bukkit API: what an inventory click does.
package org.bukkit.event.inventory;

public enum InventoryAction {
	NOTHING, PICKUP_ALL, MOVE_TO_OTHER_INVENTORY
}
