// Stand-in for the Bukkit API: a player clicks a slot of the inventory view he has open.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {

	private boolean cancel;
	private final HumanEntity who;
	private final Inventory top, clicked;
	private final int slot, rawSlot;
	private final boolean shift;
	private final InventoryAction action;

	/**
	 * top is the view's upper inventory, clicked the one holding slot; rawSlot counts across the view.
	 */
	public InventoryClickEvent(HumanEntity who, Inventory top, Inventory clicked, int slot, int rawSlot,
			boolean shift, InventoryAction action) {
		this.who = who;
		this.top = top;
		this.clicked = clicked;
		this.slot = slot;
		this.rawSlot = rawSlot;
		this.shift = shift;
		this.action = action;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public Inventory getInventory() {
		return top;
	}

	public Inventory getClickedInventory() {
		return clicked;
	}

	/**
	 * The item in the clicked slot, or null when it is empty.
	 */
	public ItemStack getCurrentItem() {
		return clicked.getItem(slot);
	}

	public int getSlot() {
		return slot;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public boolean isShiftClick() {
		return shift;
	}

	public InventoryAction getAction() {
		return action;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
