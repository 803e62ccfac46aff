package de.dalsatro.pac.gui.guis;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * The main menu of /prime gui: its slots open the check list and the info screen.
 */
public class MainGui implements Listener {

	public static final String TITLE = "§c§lPrime";

	public void ShowGui(Player p) {
		Inventory inv = Bukkit.createInventory(null, 9, TITLE);
		inv.setItem(2, item(new ItemStack(Material.DIAMOND_SWORD), "§cChecks", "§7Turn checks on and off"));
		inv.setItem(6, item(new ItemStack(Material.WATCH), "§cInfo", "§7TPS, lag and players online"));
		p.openInventory(inv);
	}

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (!e.getInventory().getTitle().equals(TITLE))
			return;
		e.setCancelled(true);
		Player p = (Player) e.getWhoClicked();
		if (e.getRawSlot() == 2)
			new CheckGui().ShowGui(p);
		else if (e.getRawSlot() == 6)
			new InfoGui().ShowGui(p);
	}

	/**
	 * Gives the item a display name and lore lines, for the slots of every GUI.
	 */
	static ItemStack item(ItemStack item, String name, String... lore) {
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(lore));
		item.setItemMeta(meta);
		return item;
	}
}
