// Stand-in for the Bukkit API: a player's 36 slots (0 to 8 the hotbar) and his held slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {

	private int held;

	public PlayerInventory() {
		super(36, "container.inventory");
	}

	/**
	 * The held item; AIR, never null, when the hand is empty.
	 */
	public ItemStack getItemInHand() {
		ItemStack item = getItem(held);
		return item != null ? item : new ItemStack(Material.AIR);
	}

	public int getHeldItemSlot() {
		return held;
	}

	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8)
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		held = slot;
	}
}
