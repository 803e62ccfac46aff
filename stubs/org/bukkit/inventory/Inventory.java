// Stand-in for the Bukkit API: a titled row of item slots.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;

public class Inventory {

	private final ItemStack[] items;
	private final String title;

	/**
	 * Made by Bukkit.createInventory and for each player.
	 */
	public Inventory(int size, String title) {
		items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The item in the slot, or null when it is empty.
	 */
	public ItemStack getItem(int index) {
		return items[index];
	}

	/**
	 * null or AIR empties the slot.
	 */
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : item;
	}

	/**
	 * A copy of the slots, null for the empty ones.
	 */
	public ItemStack[] getContents() {
		return Arrays.copyOf(items, items.length);
	}

	public boolean contains(Material material) {
		for (ItemStack item : items)
			if (item != null && item.getType() == material)
				return true;
		return false;
	}
}
