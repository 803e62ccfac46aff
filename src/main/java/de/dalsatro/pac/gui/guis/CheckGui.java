package de.dalsatro.pac.gui.guis;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;

/**
 * One slot per registered check, in registration order; a click turns the check on or off.
 */
public class CheckGui implements Listener {

	public static final String TITLE = "§c§lPrime Checks";

	public void ShowGui(Player p) {
		List<Check> checks = PAC.getInstance().modmanager.checks;
		Inventory inv = Bukkit.createInventory(null, (checks.size() + 8) / 9 * 9, TITLE);
		for (int i = 0; i < checks.size(); i++) {
			Check c = checks.get(i);
			inv.setItem(i, MainGui.item(c.getSymbol().clone(), "§c" + c.getName(), "§7" + c.getDesc(),
					c.isEnabled() ? "§aEnabled" : "§4Disabled"));
		}
		p.openInventory(inv);
	}

	/**
	 * Opens the list again after a toggle, so it shows the new state.
	 */
	@EventHandler
	public void onClick(InventoryClickEvent e) {
		if (!e.getInventory().getTitle().equals(TITLE))
			return;
		e.setCancelled(true);
		List<Check> checks = PAC.getInstance().modmanager.checks;
		if (e.getRawSlot() < 0 || e.getRawSlot() >= checks.size())
			return;
		Check c = checks.get(e.getRawSlot());
		c.setEnabled(!c.isEnabled());
		ShowGui((Player) e.getWhoClicked());
	}
}
