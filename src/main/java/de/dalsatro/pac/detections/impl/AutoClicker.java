package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class AutoClicker extends Check {

	private Map<Player, Integer> clicks = new HashMap<Player, Integer>();
	private Map<Player, Long> second = new HashMap<Player, Long>();

	public AutoClicker() {
		super("AutoClicker", CheckType.Combat, "Detects AutoClickers", new ItemStack(Material.STONE_BUTTON));
	}

	/**
	 * Every swing is counted into Heuristics' swings.
	 */
	@EventHandler
	public void onSwing(PlayerAnimationEvent e) {
		for (Check c : PAC.getInstance().modmanager.checks)
			if (c instanceof Heuristics)
				((Heuristics) c).getSwings().merge(e.getPlayer(), 1, Integer::sum);
	}

	/**
	 * More than 20 clicks at the air within a second flag; the second starts at its first click. A
	 * client that holds the button on a block swings each tick, but clicks no air.
	 */
	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		Player p = e.getPlayer();
		if (!isEnabled() || e.getAction() != Action.LEFT_CLICK_AIR)
			return;
		long now = System.currentTimeMillis();
		if (now - second.getOrDefault(p, 0L) >= 1000L) {
			second.put(p, now);
			clicks.put(p, 0);
		}
		int count = clicks.merge(p, 1, Integer::sum);
		if (count > 20)
			detect(p.getName(), "clicked " + count + " times in a second");
	}
}
