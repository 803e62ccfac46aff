/*
 * Toggles whether a player with staff or admin permission, or operator status, is in the shared
 * Check.receivenotify collection, telling the player which way it switched.
 */
package de.dalsatro.pac.commands;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NotifyCommand implements CommandExecutor {
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!(sender instanceof Player)) {
			sender.sendMessage("You are not a player");
			// Returning false lets Bukkit show the command's usage text to the console or other
			// non-player senders.
			return false;
		}
				
		if(sender.hasPermission("pac.staff") || sender.hasPermission("pac.admin") || sender.isOp()) {
			if(Check.receivenotify.contains(sender)) {
				PAC.getInstance().sendGalactixMSG("You will no longer receive notifications", (Player) sender);
				Check.receivenotify.remove(sender);
			}else {
				PAC.getInstance().sendGalactixMSG("You will now receive notifications", (Player) sender);
				Check.receivenotify.add((Player) sender);
			}
		}
		return true;
	}

}
