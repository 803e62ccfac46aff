/*
 * Watches players in or over water with two move handlers. onMove compares the horizontal step
 * with a ceiling while User.isSwimming holds and the player is not falling, and throttles
 * set-backs through a per-UUID TimeHelper. onMovewithJesus keeps a per-UUID score in counts. The
 * score rises for moves that look like gliding along a water surface and drops by 2 otherwise, and
 * passing vltonotify is reported. lastOffsetY carries the previous vertical offset between moves
 * and is dropped on quit.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.stats.MovingData;
import de.dalsatro.pac.utils.AlgorithmUtils;
import de.dalsatro.pac.utils.Distance;
import de.dalsatro.pac.utils.LocationUtil;
import de.dalsatro.pac.utils.TimeHelper;
import de.dalsatro.pac.utils.User;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class Jesus extends Check {

	public Jesus() {
		super("WaterWalk", CheckType.ImpossibleMove, "", new ItemStack(Material.WATER));
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if(!isEnabled())return;
		// The timer is created on a player's first move. A flag needs hasReached(300), and the
		// timer is reset after each flag.
		TimeHelper th = timers.computeIfAbsent(e.getPlayer().getUniqueId(), id -> new TimeHelper());
		Distance d = new Distance(e);
		Player p = e.getPlayer();
		// The ceiling is higher while the player has damage immunity ticks.
		double maxMotion = p.getNoDamageTicks() > 0 ? 0.5D : 0.25577561264384485D;

		if (User.isSwimming(e.getPlayer().getLocation()) && !User.isFalling(e)) {
			// Checks if the Player is moving too fast | Fly/Fastswim
			if (d.getXzDiff() > maxMotion && th.hasReached(300)) {
				if (e.getPlayer().getGameMode() != GameMode.CREATIVE) {
					e.setTo(e.getFrom());
					th.reset();
					detect(e.getPlayer().getName(), "tried to move too fast in water, xzSpeed = " + d.getXzDiff());
				}
			}
		}
	}

	/**
	 * One counter and one set-back timer for each player, kept by UUID.
	 */
	private Map<UUID, Integer> counts = new HashMap<UUID, Integer>();
	private Map<UUID, TimeHelper> timers = new HashMap<UUID, TimeHelper>();

	@EventHandler
	public void onMovewithJesus(PlayerMoveEvent event) {
		if(!isEnabled())return;
		Player player = event.getPlayer();
		MovingData playerStats = MovingData.getData(player);
		if (player.getAllowFlight()) {
			return;
		}
		if (player.isInsideVehicle()) {
			return;
		}
		final int threshold = vltonotify;
		// This is the sum of |dx| and |dz|, not the straight-line distance. A step of dx 0.3 and
		// dz 0.4 gives 0.7, not 0.5.
		double horizontal = Math.abs(event.getTo().getX() - event.getFrom().getX())
				+ Math.abs(event.getTo().getZ() - event.getFrom().getZ());
		if(horizontal == 0.12 || horizontal == 0.9){
			return;
		}
		double offsetY = Math.abs(event.getTo().getY() - event.getFrom().getY());
		double previousOffsetY = 0.0D;
		// On a player's first move previousOffsetY stays 0.
		if (this.lastOffsetY.containsKey(player.getUniqueId())) {
			previousOffsetY = this.lastOffsetY.get(player.getUniqueId());
		}
		// Stored before scoring, so the next move compares against this one.
		this.lastOffsetY.put(player.getUniqueId(), offsetY);
		if (LocationUtil.isHoveringOverWater(player, 0) || (LocationUtil.isHoveringOverWater(player, 1) && !playerStats.isOnGround())) {
			int i = counts.getOrDefault(player.getUniqueId(), 0);
			// Any of these lowers the score by 2: on ground, water at offset -1, no vertical
			// change, a vertical step above 0.15 now or last move, almost no horizontal move, or a
			// Y fraction in (0, 0.75]. The score has no lower bound.
			if ((playerStats.isOnGround()) || (LocationUtil.isHoveringOverWater(player, -1))
					|| (offsetY == 0.0D) || (offsetY > 0.15D) || (previousOffsetY > 0.15D) || (horizontal < 0.01D)
					|| ((AlgorithmUtils.getFraction(event.getTo().getY()) <= 0.75D) && (AlgorithmUtils.getFraction(event.getTo().getY()) != 0.0D))) {
				i = i - 2;
			} else {
				// Each gliding move adds 1. Above 1.0 horizontal it adds 3 in total, and above 2.0
				// it adds 5, so a step of 1.5 gives +3.
				i++;
				if (horizontal > 1.0D) {
					i = i + 2;
					if (horizontal > 2.0D) {
						i = i + 2;
					}
				}
			}
				// Compared after the update, and zeroed after a report, so a new report needs the
				// score to build up again.
				if (i > threshold) {
					detect(player.getName(), "tried to walk on water, but can he turn water into wine?");
					i = 0;
				
			}
			counts.put(player.getUniqueId(), i);
		}
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Only the lastOffsetY entry is removed here.
		Player player = e.getPlayer();
		if (this.lastOffsetY.containsKey(player.getUniqueId())) {
			this.lastOffsetY.remove(player.getUniqueId());
		}
	}

	private Map<UUID, Double> lastOffsetY = new HashMap<UUID, Double>();
}
