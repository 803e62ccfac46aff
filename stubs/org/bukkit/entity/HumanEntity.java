// Stand-in for the Bukkit API: a human, with an inventory.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity, InventoryHolder {

	@Override
	PlayerInventory getInventory();

	/**
	 * The held item; AIR, never null, when the hand is empty.
	 */
	ItemStack getItemInHand();

	GameMode getGameMode();

	boolean isSleeping();

	void openInventory(Inventory inventory);

	void closeInventory();
}
