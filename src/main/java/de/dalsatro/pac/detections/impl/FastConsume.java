/*
 * Stores the time and item of each right-click made with an item in hand. If the player then
 * consumes an equal stack less than 1400 ms later, the consume is cancelled and reported. While a
 * start time is held, further clicks do not reset it. update drops start times older than 5
 * seconds, which lets a new click start over.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;

public class FastConsume extends Check {
	/**
	 * Each player's start time and item.
	 */
	private Map<UUID, Long> consumeStart = new HashMap<>();
	public int oldFoodLevel;
	public Map<UUID, ItemStack> oldItemStack = new HashMap<>();
	public FastConsume() {
		super("FastConsume", CheckType.ImpossibleAct,"", new ItemStack(Material.GOLDEN_APPLE));
	}
	
	@Override
	public void update(int ticks) {
		// Example: a start at 1000 ms is removed on the first update after 6000 ms.
		consumeStart.values().removeIf(start -> System.currentTimeMillis() - start > 5000);
	}
	
	@EventHandler
	public void handle(PlayerInteractEvent e) {
		if (!isEnabled()) return;
		if (e.getAction().equals(Action.RIGHT_CLICK_AIR) || e.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (e.getItem() == null) return;
			// The first click wins, so repeated clicks cannot push the start time later.
			if (consumeStart.containsKey(e.getPlayer().getUniqueId())) return;
			this.consumeStart.put(e.getPlayer().getUniqueId(), System.currentTimeMillis());
			this.oldItemStack.put(e.getPlayer().getUniqueId(), e.getItem());
		}
	}
	
	@EventHandler
	public void handle(PlayerItemConsumeEvent e) {
		if (!isEnabled()) return;
		// A missing start defaults to 0, which puts the delay far above 1400, so nothing is
		// flagged.
		long consumeStart = this.consumeStart.getOrDefault(e.getPlayer().getUniqueId(), 0L);
		ItemStack oldItemStack = this.oldItemStack.get(e.getPlayer().getUniqueId());
		// Example: a click at 1000 ms and a consume at 2000 ms give 1000 < 1400, so the consume is
		// cancelled.
		if (e.getItem().equals(oldItemStack) && System.currentTimeMillis() - consumeStart < 1400) {
			e.setCancelled(true);
			detect(e.getPlayer().getName(),
					"timestamp = " + System.currentTimeMillis() + ", delay = "
							+ (System.currentTimeMillis() - consumeStart) + ", item = "
							+ oldItemStack.getType().name());
		}
	}
}
