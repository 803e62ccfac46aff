/*
 * Times block breaks for each survival or adventure player, keyed by name. The first break only
 * stores a stamp. Later breaks are measured against it, and a break that comes too soon is
 * cancelled and reported. The limit depends on whether the tool in hand carries Efficiency.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.LocationUtil;

import java.util.HashMap;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class FastBreak extends Check {

	public FastBreak() {
		super("FastBreak", CheckType.ImpossibleAct, "Blocks FastBreak", new ItemStack(
				Material.GOLD_SPADE));
	}

	/**
	 * The map is static, so every FastBreak instance shares the same stamps.
	 */
	protected static HashMap<String, Long> time = new HashMap<>();

	@EventHandler
	public void fastbreak(BlockBreakEvent e) {
		if (!isEnabled())
			return;
		Player p = e.getPlayer();
		if (p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE) {
			if (time.containsKey(p.getName())) {
				// With Efficiency in hand, breaks 27 ms or less apart fail. Without it, only iron
				// spades are timed, at 300 ms, and other tools, and blocks the spade breaks at the
				// first hit (snow, plants, torches), leave the stamp unchanged.
				if (p.getInventory().getItemInHand().containsEnchantment(Enchantment.DIG_SPEED)){
					// Example: breaks at 1000 and 1020 ms are 20 ms apart, at most 27, so the
					// second is cancelled. The stamp still moves to the newer time.
					if (System.currentTimeMillis() - time.get(p.getName()) <= 27){
						detect(p.getName(), "tried to break blocks too fast");
						e.setCancelled(true);
						time.put(p.getName(), System.currentTimeMillis());
					} else {
						time.put(p.getName(), System.currentTimeMillis());
					}
				} else {
					if (p.getItemInHand().getType() == Material.IRON_SPADE && !LocationUtil.isFirstBreakable(e.getBlock())
							&& e.getBlock().getType() != Material.SNOW && e.getBlock().getType() != Material.SNOW_BLOCK) {
						// Example: iron-spade breaks at 1000 and 1250 ms are 250 ms apart, at most
						// 300, so the second is cancelled and reported.
						if (System.currentTimeMillis() - time.get(p.getName()) <= 300){
							detect(p.getName(), "tried to break blocks too fast");
							e.setCancelled(true);
							time.put(p.getName(), System.currentTimeMillis());
						} else {
							time.put(p.getName(), System.currentTimeMillis());
						}
					}
				}
			} else {
				time.put(p.getName(), System.currentTimeMillis());
				return;
			}
		}
	}

}
