/*
 * Handles the prime command: players without operator status or pac.admin only get a credit line,
 * while admins pick a subcommand, gui opening MainGui, help listing the commands and info printing
 * the prefixed credit line.
 */
package de.dalsatro.pac.commands;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.gui.guis.MainGui;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class PrimeMainCommand  implements CommandExecutor {

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Non-player senders fall through with no reply.
		if (sender instanceof Player) {
			
			Player finalplayer = (Player) sender;
			if (!(finalplayer.isOp() || finalplayer.hasPermission(new Permission("pac.admin")))) {
				PAC.getInstance().sendGalactixMSG("Made by Nova and Rook(~Ferro rekkers)", (Player) sender);

			} else {
				// With no argument the admin is pointed to help; an unrecognised argument gets no
				// reply at all.
				if (args.length > 0) {
					if (args[0].equalsIgnoreCase("gui")) {
						MainGui gui = new MainGui();
						gui.ShowGui(finalplayer);
						
					} else if (args[0].equalsIgnoreCase("help")) {
						
						// The § codes are Minecraft formatting codes, such as §8 dark gray, §c red
						// and §l bold.
						sender.sendMessage("§8---------------§c§lPrime§8---------------");

						//prime help
						
						sender.sendMessage("§8§lCommands: ");
						sender.sendMessage("§8§l/notify, to see all Cheat Notifications");
						sender.sendMessage("§8§l/prime info, for information about the Plugin");
						sender.sendMessage("§8§l/prime help, to get help for the Plugin");
						sender.sendMessage("§8§l/prime gui, to show up the nice GUI");
						sender.sendMessage("§8---------------§c§lPrime§8---------------");
				} else if(args[0].equalsIgnoreCase("info")) {
					
					sender.sendMessage("§8---------------§c§lPrime§8---------------");
					sender.sendMessage("    ");					
					sender.sendMessage(PAC.getInstance().getPrefix() + "Made by Nova and Rook(~Ferro rekker)");		
					sender.sendMessage("   ");	
					sender.sendMessage("§8---------------§c§lPrime§8---------------");
					
				}
				} else {

					PAC.getInstance().sendGalactixMSG("Try /prime help", (Player) sender);
				}
			}

		}

		// Always true, so Bukkit never prints the usage text for this command.
		return true;
	}

	
}
