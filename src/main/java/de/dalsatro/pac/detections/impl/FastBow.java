/*
 * Stamps the time when a non-creative player right-clicks with a bow in hand and an arrow anywhere
 * in the inventory. Each projectile that player launches is then measured against that stamp:
 * under 50 ms means it is cancelled and reported. Both maps are keyed by the Player object and are
 * emptied on quit.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import java.util.HashMap;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class FastBow extends Check{

	public FastBow() {
		super("FastBow", CheckType.Combat,"Blocks FastBow", new ItemStack(
				Material.BOW));
	}

	/**
	 * Keyed by Player object; a player's entries go when he quits.
	 */
	HashMap<Player, Boolean> isUsingBow = new HashMap<Player, Boolean>();
	HashMap<Player, Long> lastTimeBowUsed = new HashMap<Player, Long>();

	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (!isEnabled())
			return;
		if (e.getPlayer().getGameMode() == GameMode.CREATIVE)
			return;
		// Right-clicking in the air and on a block both count as drawing the bow.
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)
			if (e.getPlayer().getItemInHand().getType() == Material.BOW
					&& e.getPlayer().getInventory().contains(Material.ARROW)) {
				isUsingBow.put(e.getPlayer(), true);
				lastTimeBowUsed.put(e.getPlayer(), System.currentTimeMillis());
			}
	}

	@EventHandler
	public void onSwitchSlot(PlayerItemHeldEvent e) {
		// Any hotbar slot change marks the player as not using a bow.
		isUsingBow.put(e.getPlayer(), false);
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		isUsingBow.remove(e.getPlayer());
		lastTimeBowUsed.remove(e.getPlayer());
	}

	@EventHandler
	public void onShoot(ProjectileLaunchEvent e) {
		if (!(e.getEntity().getShooter() instanceof Player))
			return;
		Player p = (Player) e.getEntity().getShooter();
		
		if (p.getGameMode() == GameMode.CREATIVE)
			return;
		
		// Players with no recorded bow click are never checked.
		if (lastTimeBowUsed.get(e.getEntity().getShooter())==null) return;
		
		// Example: a click at 1000 ms and a launch at 1030 ms give 30 < 50, so the arrow is
		// cancelled. The message time is read again, so it may differ slightly from the value
		// tested.
		if (System.currentTimeMillis() - lastTimeBowUsed.get(p) < 50) {
			e.setCancelled(true);
			detect(p.getName(),"tried to shoot arrows too fast, delay = "
						+ (System.currentTimeMillis() - lastTimeBowUsed.get(p))
						+ ", mindelay = " + 50);
		}
	}

}
