/*
 * Sets back a player whose horizontal move is longer than his limit. The limit is a base plus his
 * Speed effect plus ice under the starting point. Creative players, those allowed to fly and
 * riders are skipped.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.Distance;
import de.dalsatro.pac.utils.PlayerLocation;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Speed extends Check {

	public Speed() {
		super("Speed", CheckType.Speed, "Blocks Speed", new ItemStack(Material.FEATHER));
	}

	/**
	 * A horizontal move of more than 0.7 blocks is set back; sprint jumping stays below it. Each
	 * Speed level adds 0.2 and ice under the feet 0.4.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (!isEnabled())
			return;
		Player p = e.getPlayer();
		if (p.getGameMode() == GameMode.CREATIVE || p.getAllowFlight() || p.isInsideVehicle())
			return;
		double limit = 0.7D;
		// Speed II has amplifier 1, so it adds 0.4 and the limit becomes 1.1; with ice as well it
		// is 1.5.
		for (PotionEffect effect : p.getActivePotionEffects())
			if (effect.getType().equals(PotionEffectType.SPEED))
				limit += 0.2D * (effect.getAmplifier() + 1);
		if (new PlayerLocation(e.getFrom()).isOnIce())
			limit += 0.4D;
		double xz = new Distance(e).getXzDiff();
		if (xz > limit) {
			// Pointing the target back at the start undoes the move before the flag is raised.
			e.setTo(e.getFrom());
			detect(p.getName(), "moved too fast, xzSpeed = " + xz + ", limit = " + limit);
		}
	}
}
