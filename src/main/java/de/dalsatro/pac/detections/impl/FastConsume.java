package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class FastConsume extends Check {
	/**
	 * One start time and item are held per check, not per player.
	 */
	private long consumeStart;
	public int oldFoodLevel;
	public ItemStack oldItemStack;
	public FastConsume() {
		super("FastConsume", CheckType.ImpossibleAct,"", new ItemStack(Material.GOLDEN_APPLE));
	}
	
	@Override
	public void update(int ticks) {
		// A start older than 5000 ms is cleared so that a later right-click can open a new one.
		if (consumeStart != 0 && System.currentTimeMillis() - consumeStart > 5000) consumeStart = 0;	
	}
	
	@EventHandler
	public void handle(PlayerInteractEvent e) {
		if (!isEnabled()) return;
		if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (e.getItem() == null) return;
			// An open start is not overwritten, so the earliest click in the 5 s window counts.
			if (consumeStart != 0) return;
			this.consumeStart = System.currentTimeMillis();
			this.oldItemStack = e.getItem();
		}
	}
	
	@EventHandler
	public void handle(PlayerItemConsumeEvent e) {
		if (!isEnabled()) return;
		// Finishing the same item less than 1400 ms after the click is cancelled and reported.
		if (e.getItem().equals(oldItemStack) && System.currentTimeMillis() - consumeStart < 1400) {
			e.setCancelled(true);
			detect(e.getPlayer().getName(),
					"timestamp = " + System.currentTimeMillis() + ", delay = "
							+ (System.currentTimeMillis() - consumeStart) + ", item = "
							+ oldItemStack.getType().name());
		}
	}
}
