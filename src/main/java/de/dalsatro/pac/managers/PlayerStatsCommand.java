/*
 * Answers the analyse command with a framed report on one online player. It shows his average ping
 * from the stats manager and a line for each check whose violation level is above zero, in the
 * module manager's order.
 */
package de.dalsatro.pac.managers;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.VioHandler;
import de.dalsatro.pac.stats.Playerstats;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PlayerStatsCommand implements CommandExecutor {

	/**
	 * Shows a player's average ping and each check's violation level above 0. Only senders with
	 * pac.admin, pac.staff or op get an answer.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Returning true even when refusing stops Bukkit from printing the command's usage; the
		// sender gets no message.
		if (!(sender.hasPermission("pac.admin") || sender.hasPermission("pac.staff") || sender.isOp()))
			return true;
		String prefix = PAC.getInstance().getPrefix();
		if (args.length == 0) {
			sender.sendMessage(prefix + "Try /analyse <player>");
			return true;
		}
		Player target = Bukkit.getPlayer(args[0]);
		// Null covers both a player not found and one with no stats entry, so both get the same
		// not-online reply.
		Playerstats ps = target == null ? null : PAC.getInstance().getStatsManager().getAnalysis(target);
		if (ps == null) {
			sender.sendMessage(prefix + args[0] + " is not online");
			return true;
		}
		sender.sendMessage("§8---------------§c§lPrime§8---------------");
		sender.sendMessage(prefix + "Analysis of " + target.getName());
		sender.sendMessage(prefix + "Average ping: " + ps.getAveragePing() + " ms");
		for (Check c : PAC.getInstance().modmanager.checks) {
			int vl = VioHandler.getViolationData(target).getViolationLevel(c);
			if (vl > 0)
				sender.sendMessage(prefix + c.getName() + ": VL " + vl);
		}
		sender.sendMessage("§8---------------§c§lPrime§8---------------");
		return true;
	}
}
