/*
 * Cancels and reports hits by players whose distance to the target exceeds a limit widened by the
 * attacker's recent movement. update records, per online player, the squared horizontal move and
 * the airborne vertical change since its previous call. The damage handler reads those values.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public class Reach extends Check{
	
	/**
	 * Last recorded location per player, read and replaced by update.
	 */
	private Map<UUID, Location> location = new WeakHashMap<>();
	/**
	 * Holds the most recently joined player, set by onJoin or the setter.
	 */
	private Player player;
	
	
	public Player getPlayer() {
		return player;
	}
	public void setPlayer(Player player) {
		this.player = player;
	}

	/**
	 * Per-player pair produced by update and read by handle.
	 */
	private Map<UUID, double[]> d = new WeakHashMap<>();

	public Reach() {
		super("Reach", CheckType.ImpossibleAct, "", new ItemStack(Material.IRON_SWORD));
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		player = e.getPlayer();
	}
	
	/**
	 * For each player online, d[0] is the squared horizontal move since the previous update, and
	 * d[1] is the vertical change, counted only while airborne.
	 */
	@Override
	public void update(int ticks) {
		for (Player player : Bukkit.getOnlinePlayers()) {
			// The local location shadows the field, so the map is reached through this.location.
			Location mloc = player.getLocation(), location = this.location.get(player.getUniqueId());
			// first tick only records the starting location
			if (location == null) {
				this.location.put(player.getUniqueId(), mloc);
				continue;
			}
			double[] d = new double[2];
			// Example: moving 0.3 in x and 0.4 in z gives 0.09 + 0.16 = 0.25.
			d[0] = (Math.pow(mloc.getX() - location.getX(), 2) + Math.pow(mloc.getZ() - location.getZ(), 2));
			d[1] = player.isOnGround() ? 0 : Math.abs(mloc.getY() - location.getY());
			this.d.put(player.getUniqueId(), d);
			// Stored so the next update measures from here.
			this.location.put(player.getUniqueId(), player.getLocation());
		}
	}
	@EventHandler
	public void handle(final EntityDamageByEntityEvent e){
		if(!isEnabled())return;
		Entity damager = e.getDamager();
		if (!(damager instanceof Player))return;
		// Players with no recorded pair get zeros, giving a limit of exactly 4.2.
		double[] d = this.d.getOrDefault(damager.getUniqueId(), new double[2]);
		// Example: d[0] 0.25 and d[1] 0.5 give 4.2 + 0.25 + 0.125 = 4.575.
		if (e.getEntity().getLocation().distance(damager.getLocation()) > (4.2 + d[0] + d[1] * d[0])) {
			e.setCancelled(true);
			detect(((Player) damager).getName(), 
					"timestamp = " + System.currentTimeMillis() 
					+ ",velmatrix[0] = " + d[0]
	                + ", velmatrix[1] = " + d[1]
	                + ", velmatrix[2] = " + (4.2 + d[0] + d[1] * d[0])
	                + ", dis = " + e.getEntity().getLocation().distance(damager.getLocation()) + "," + "entity" + " = " + e.getEntity());               
		}
	}

}
