/*
 * On each move no other listener cancelled, rewrites the player's MovingData from the event's from
 * and to, then hands it to the movement checks in modmanager, so they read the current move. As a
 * scheduled task, it passes each online player's data to the packet check once he has a previous
 * location. Each FlagEvent is sent to every player in Check.receivenotify, and the player is
 * kicked at the check's vltokick.
 */
package de.dalsatro.pac.listener;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.FlagEvent;
import de.dalsatro.pac.api.VioHandler;
import de.dalsatro.pac.managers.ModuleManager;
import de.dalsatro.pac.stats.MovingData;
import de.dalsatro.pac.utils.EntityUtils;
import de.dalsatro.pac.utils.PlayerLocation;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Fills each player's MovingData on every move and runs the checks that read it, runs the packet
 * count check once a second, and turns flags into alerts and kicks.
 */
public class EventListener extends BukkitRunnable implements Listener {

	/**
	 * Names of damaged players; SurvivalFly moves a name on to wdmg and then drops it.
	 */
	public static List<String> dmg = new ArrayList<String>();
	public static List<String> wdmg = new ArrayList<String>();

	@Override
	public void run() {
		for (Player p : Bukkit.getOnlinePlayers()) {
			MovingData md = MovingData.getData(p);
			// A player who has not moved yet has no location to be set back to.
			if (md.getPreviousLocation() != null)
				PAC.getInstance().modmanager.mmp.check(md, p);
			else
				md.setPackets(0);
		}
	}

	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		// Contains is checked first, so a name is added once however often the player is hurt.
		if (e.getEntity() instanceof Player && !dmg.contains(e.getEntity().getName()))
			dmg.add(e.getEntity().getName());
	}

	/**
	 * MONITOR with ignoreCancelled runs after all other listeners and skips cancelled moves. The
	 * stored positions are therefore the ones the move ends with, including a target another check
	 * set back.
	 */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		MovingData md = MovingData.getData(p);
		Location from = e.getFrom(), to = e.getTo();
		md.setPreviousLocation(from);
		md.setLocation(to);
		md.setRichPreviousLocation(new PlayerLocation(from));
		md.setRichLocation(new PlayerLocation(to));
		// The old ground state and vertical distance are saved before being overwritten; swapping
		// these lines would lose them.
		md.setWasOnGround(md.isOnGround());
		md.setOnGround(EntityUtils.isOnGround(to));
		md.setClientOnGround(p.isOnGround());
		md.setLastDistance(md.getVerticalDistance());
		md.setVerticalDistance(Math.abs(to.getY() - from.getY()));
		md.setAscending(to.getY() > from.getY());
		md.setDescending(to.getY() < from.getY());
		// Air ticks count moves off the ground; in liquid they keep their value rather than grow
		// or reset.
		if (md.isOnGround()) {
			md.setAirTicks(0);
			md.setLastGround(to);
			md.setHoverTicks(0);
			md.setClientGroundTicks(0);
		} else if (!md.getRichLocation().isInLiquid()) {
			md.setAirTicks(md.getAirTicks() + 1);
		}

		ModuleManager modmanager = PAC.getInstance().modmanager;
		modmanager.sf.check(md, p);
		// These run only when the move crosses into a different block.
		if (!from.getBlock().equals(to.getBlock()))
			modmanager.sf.runPerBlockChecks(md, p);
		modmanager.nf.check(md, p);
		// Stored after the checks, so during them the stored sneak state is still that of the
		// previous move.
		md.setWasSneak(p.isSneaking());
	}

	@EventHandler
	public void onFlag(FlagEvent e) {
		Player p = e.getPlayer();
		Check c = e.getCheck();
		int vl = VioHandler.getViolationData(p).getViolationLevel(c);
		for (Player staff : Check.receivenotify)
			PAC.getInstance().sendGalactixMSG(p.getName() + " failed " + c.getName() + ": " + e.getMsg() + " (VL " + vl + ")", staff);
		// The level is read after the flag, so once it reaches vltokick every further flag kicks
		// again.
		if (vl >= c.vltokick)
			EntityUtils.kick(p);
	}
}
