/*
 * Builds a one-row view of server figures each time it is opened, so the values are those of that
 * moment. Its click handler keeps the items from being taken.
 */
package de.dalsatro.pac.gui.guis;

import de.dalsatro.pac.managers.RegisterManager;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * The server's TPS and lag, the players online and the credit line.
 */
public class InfoGui implements Listener {

	public static final String TITLE = "§c§lPrime Info";

	public void ShowGui(Player p) {
		Inventory inv = Bukkit.createInventory(null, 9, TITLE);
		// Both the TPS and the lag percentage come from the tracker shared through
		// RegisterManager.
		inv.setItem(2, MainGui.item(new ItemStack(Material.WATCH), "§cTPS: " + RegisterManager.tps.getTPS(),
				"§7Lag: " + RegisterManager.tps.getPercent() + "%"));
		inv.setItem(4, MainGui.item(new ItemStack(Material.BEACON), "§cPlayers online: " + Bukkit.getOnlinePlayers().size()));
		inv.setItem(6, MainGui.item(new ItemStack(Material.BOOK_AND_QUILL), "§cPrime", "§7Made by Nova and Rook(~Ferro rekkers)"));
		p.openInventory(inv);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		// Matched by title alone, so any inventory with this title is locked.
		if (e.getInventory().getTitle().equals(TITLE))
			e.setCancelled(true);
	}
}
