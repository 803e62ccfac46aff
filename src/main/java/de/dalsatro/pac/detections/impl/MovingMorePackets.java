/*
 * Counts movement and packet timing for each player. onMove counts PlayerMoveEvents by name in
 * steps, with stepTime marking the first move of each 50-move run, and flags a run that finishes
 * in under 2300 ms. PacketPlayer records the gap since the player's previous PacketPlayerEvent and
 * judges the gaps in windows of 20, flagging after five fast windows in a row. Damage and bow
 * events keep a player in shouldbeignored for 12 ticks, and onMove skips listed players. check
 * compares the MovingData packet counter with maxPackets.
 */
package de.dalsatro.pac.detections.impl;

import com.google.common.collect.Lists;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.api.PacketPlayerEvent;
import de.dalsatro.pac.stats.MovingData;
import de.dalsatro.pac.utils.AlgorithmUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class MovingMorePackets extends Check {
	private final List<String> tags;
	private Map<UUID, Long> lastTimer;
	private Map<UUID, List<Long>> gaps;
	private Map<UUID, Integer> timerTicks;

	public MovingMorePackets() {
		super("MovingMorePackets", CheckType.ImpossibleMove, "", new ItemStack(Material.BEDROCK));
		steps = new HashMap<>();
		stepTime = new HashMap<>();
		tags = new ArrayList<>();
		this.lastTimer = new HashMap<UUID, Long>();
		this.gaps = new HashMap<UUID, List<Long>>();
		this.timerTicks = new HashMap<UUID, Integer>();
	}

	List<Player> shouldbeignored = Lists.newArrayList();

	@EventHandler
	public void onDMG(EntityDamageByEntityEvent e) {
		if (!(e.getEntity() instanceof Player))
			return;
		Player p = (Player) e.getEntity();
		shouldbeignored.add(p);
		// Each entry leaves 600 ms (12 ticks) after it came, so a player is ignored until 600 ms
		// after his last hit or shot.
		Bukkit.getScheduler().runTaskLater(PAC.getInstance(), () -> shouldbeignored.remove(p), 12L);
	}

	@EventHandler
	public void onShoot(EntityShootBowEvent e) {
		if (!(e.getEntity() instanceof Player))
			return;
		Player p = (Player) e.getEntity();
		shouldbeignored.add(p);
		Bukkit.getScheduler().runTaskLater(PAC.getInstance(), () -> shouldbeignored.remove(p), 12L);
	}
	private Map<String, Integer> steps;
	private Map<String, Long> stepTime;

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if(!isEnabled())return;
		Player player = e.getPlayer();
		// Creative players, and players hit or who shot a bow in the last 600 ms, are skipped.
		if (shouldBeIgnored(player) || shouldbeignored.contains(player)) {
			return;
		}
		Location to = e.getTo();
		Location from = e.getFrom();
		int step = 1;
		String name = player.getName();
		// First move, or first after a reset to 0, gives step 1, and that move's time starts the
		// run.
		if (steps.containsKey(name)) {
			step = steps.get(name) + 1;
		}
		if (step == 1) {
			stepTime.put(name, System.currentTimeMillis());
		}
		// After this, steps holds step, because increment stores the old count plus one, capped at
		// step.
		increment(player, steps, step);
		// The count goes back to 0 at 50, so the next move starts a new run with a new start time.
		if (step == 50) {
			long time = System.currentTimeMillis() - stepTime.get(name);
			steps.put(name, 0);
			// Fifty moves in under 2300 ms averages below 46 ms per move.
			if (time < 2300) {
				e.setCancelled(true);
				// Teleporting to the destination and then to the origin leaves the player at the
				// origin.
				player.teleport(to);
				player.teleport(from);
				detect(player.getName(), "Tried to send " + step + " moves");
			}
		}
	}

	public boolean shouldBeIgnored(Player player) {
		if (player.getGameMode() == GameMode.CREATIVE) {
			return true;
		}
		return false;
	}

	/**
	 * An absent name is stored as 1. Otherwise the stored value plus one is kept, capped at num.
	 * With num 50, 49 becomes 50, and 50 stays 50.
	 */
	public int increment(Player player, Map<String, Integer> map, int num) {
		String name = player.getName();
		if (map.get(name) == null) {
			map.put(name, 1);
			return 1;
		}
		int amount = map.get(name) + 1;
		if (amount < num + 1) {
			map.put(name, amount);
			return amount;
		}
		map.put(name, num);
		return num;
	}

	private int maxPackets = 42;

	/**
	 * The counter is zeroed on both paths, so each call judges only the packets counted since the
	 * previous call. Above 42 the player is also teleported to the previous location.
	 */
	public boolean check(MovingData data, Player player) {
		if (data.getPackets() > maxPackets) {
			detect(player.getName(), "is sending too many packets");
			data.setPackets(0);
			player.teleport(data.getPreviousLocation());
			return true;
		}
		data.setPackets(0);
		return false;
	}

	@EventHandler
	public void PacketPlayer(PacketPlayerEvent packetPlayerEvent) {
		if(!isEnabled())return;
		Player player = packetPlayerEvent.getPlayer();
		// streak counts consecutive fast windows and is kept across events in timerTicks.
		int streak = 0;
		if (this.timerTicks.containsKey(player.getUniqueId()))
			streak = this.timerTicks.get(player.getUniqueId());
		// A player's first event only stores a timestamp; there is no gap to measure yet.
		if (this.lastTimer.containsKey(player.getUniqueId())) {
			long gap = System.currentTimeMillis() - this.lastTimer.get(player.getUniqueId());
			// The window lives in gaps until it holds 20 gaps and is then removed, so each window
			// starts empty.
			List<Long> window = new ArrayList<>();
			if (this.gaps.containsKey(player.getUniqueId()))
				window = this.gaps.get(player.getUniqueId());
			window.add(gap);
			if (window.size() == 20) {
				boolean valid = true;
				for(long time : window)
				{
					// A gap under 1 ms, such as two events in the same millisecond, makes the
					// window invalid and resets streak.
					if (time < 1L)
					valid = false;
				}

				// Twenty gaps averaging 45 ms, all at least 1 ms, add one to streak. An average of
				// 48 ms or more resets it.
				if (AlgorithmUtils.averageLong(window) < 48L && valid)
					streak++;
				else
					streak = 0;
				this.gaps.remove(player.getUniqueId());
			} else {
				this.gaps.put(player.getUniqueId(), window);
			}
		}
		// A flag needs five fast windows in a row, which is 100 gaps, and streak then starts again
		// from 0.
		if (streak > 4) {
			streak = 0;
			detect(player.getName(), "changing timerspeed client-side");
		}
		// The timestamp is stored after the gap is measured, so the next gap is taken from this
		// event.
		this.lastTimer.put(player.getUniqueId(), System.currentTimeMillis());
		this.timerTicks.put(player.getUniqueId(), streak);
	}

}
