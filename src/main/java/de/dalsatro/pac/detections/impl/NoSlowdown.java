package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.Data;
import de.dalsatro.pac.utils.Distance;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class NoSlowdown extends Check {

	/**
	 * Players using an item from Data.FOODS: from the right-click until it is consumed, the slot
	 * changes or the bow shoots.
	 */
	private Set<Player> using = new HashSet<Player>();

	public NoSlowdown() {
		super("NoSlowdown", CheckType.Speed, "Blocks NoSlowdown", new ItemStack(Material.SOUL_SAND));
	}

	@EventHandler
	public void onUse(PlayerInteractEvent e) {
		if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && e.getItem() != null
				&& Data.FOODS.contains(e.getItem().getType()))
			using.add(e.getPlayer());
	}

	@EventHandler
	public void onConsume(PlayerItemConsumeEvent e) {
		using.remove(e.getPlayer());
	}

	@EventHandler
	public void onSwitchSlot(PlayerItemHeldEvent e) {
		using.remove(e.getPlayer());
	}

	@EventHandler
	public void onShoot(EntityShootBowEvent e) {
		using.remove(e.getEntity());
	}

	/**
	 * Using an item slows a player far below walking speed, so a move of more than 0.2 blocks is
	 * full speed.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (!isEnabled() || !using.contains(e.getPlayer()))
			return;
		double xz = new Distance(e).getXzDiff();
		if (xz > 0.2D)
			detect(e.getPlayer().getName(), "moved at full speed while using an item, xzSpeed = " + xz);
	}
}
