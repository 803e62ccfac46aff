/*
 * Runs several independent combat heuristics on Bukkit events and reports through detect inherited
 * from Check. Arrow launches and arrow hits are counted per player name to judge bow accuracy,
 * clicks feed a per-player ClickProfile that keeps three seconds of click-rate history, and move
 * events score whole-degree yaw steps. Melee damage is compared against the swing counts, which
 * arrive only through getSwings because nothing here writes them, and a reach test checks
 * horizontal distance against a ping-widened limit. Every handler except the arrow-launch counter
 * returns early while the check is disabled.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.stats.MovingData;
import de.dalsatro.pac.utils.User;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class Heuristics
extends Check{

	/**
	 * Weak keys let an entry disappear once its Player object is no longer referenced anywhere
	 * else.
	 */
	private WeakHashMap<Player, ClickProfile> profiles = new WeakHashMap<>();

	private Map<Player, Integer> swings = new HashMap<>();
	private Map<Player, Integer> hits = new HashMap<>();
	private Map<UUID, Double> velocityH, velocityV;
	private Map<UUID, Float> threshold;

	public Heuristics() {
		super("Heuristics", CheckType.ImpossibleAct, "", new ItemStack(Material.DETECTOR_RAIL));

		smoothAim = new WeakHashMap<>();
		velocityH = new WeakHashMap<>();
		velocityV = new WeakHashMap<>();
		threshold = new WeakHashMap<>();
	}

	private HashMap<String, Integer> totalShots = new HashMap<String, Integer>();
	private HashMap<String, Integer> totalHits = new HashMap<String, Integer>();

	public static final int MIN_HACK_RATIO = 80;
	public static final int MIN_SHOTS = 10;

	/**
	 * Inserting zero on first lookup means the put in each handler always adds to a number rather
	 * than null; counts are keyed by player name.
	 */
	private int getTotalShots(Player p) {
		if (!totalShots.containsKey(p.getName())) {
			totalShots.put(p.getName(), 0);
		}
		return totalShots.get(p.getName());
	}

	private int getTotalHits(Player p) {
		if (!totalHits.containsKey(p.getName())) {
			totalHits.put(p.getName(), 0);
		}
		return totalHits.get(p.getName());
	}
	
	/**
	 * Integer percentage that truncates, so 9 hits from 11 shots gives 900 / 11 = 81.
	 */
	private int getHitRatio(Player p){
		return getTotalHits(p) * 100 / getTotalShots(p);
	}

	@EventHandler
	public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
		if(!isEnabled()) return;
		if (event.getDamager() instanceof Arrow) {
			Arrow arrow = (Arrow)event.getDamager();
			if (arrow.getShooter() instanceof Player) {
				Player p = (Player)arrow.getShooter();
				int newTotalHits = getTotalHits(p) + 1;
				totalHits.put(p.getName(), newTotalHits);
				// The gate counts hits, not shots, so a report needs at least ten arrow hits.
				if(newTotalHits >= MIN_SHOTS){
					int ratio = getHitRatio(p);
					if(ratio >= MIN_HACK_RATIO){
						detect(p.getName(), ratio + "% bow hits");
					} 
				}
			}
		}
	}

	@EventHandler
	public void onProjectileLaunch(ProjectileLaunchEvent event) {
		if(event.getEntity() instanceof Arrow) {
			Arrow arrow = (Arrow)event.getEntity();
			if(arrow.getShooter() instanceof Player) {

				Player p = (Player)arrow.getShooter();
				totalShots.put(p.getName(), getTotalShots(p) + 1);
			}
		}
	}

	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		if(!isEnabled()) return;
		Player player = e.getPlayer();
		
		ClickProfile profile;
		if(!profiles.containsKey(player)) {
			profile = new ClickProfile();
			profiles.put(player, profile);
		} else {
			profile = profiles.get(player);
		}

		profile.issueClick(player, this);
	}

	/**
	 * Counts clicks in the current one-second window and, on the first click after the window
	 * ends, shifts the finished count into a three-second history.
	 */
	public class ClickProfile {

		public double clicks = 0;
		private long clickSprint = 0;
		private double lastCPS = 0;
		private double twoSecondsAgoCPS = 0;
		private double threeSecondsAgoCPS = 0;
		private int violations = 0;

		public void issueClick(Player p, Check check) {
			long now = System.currentTimeMillis();
			long diff = now - clickSprint;
			// Because clickSprint starts at 0, the very first click always rolls a window. The
			// click that opens a window is counted in it, since clicks is reset to zero and then
			// incremented.
			if(diff >= 1000L) {
				shuffleDown();
				clickSprint = now;
				clicks = 0;
				if  ((lastCPS == 9 && twoSecondsAgoCPS == 11 && threeSecondsAgoCPS == 10) ||
						(lastCPS == 9 && twoSecondsAgoCPS == 8 && threeSecondsAgoCPS == 10)) {
					// violations is never reset, so the tenth match and every later one report.
					violations++;
					if(violations >= 10) {
						detect(p.getName(), "Detected by Pattern 21");
					}
				}
			}
			clicks = clicks + 1;
		}

		private void shuffleDown() {
			threeSecondsAgoCPS = twoSecondsAgoCPS;
			twoSecondsAgoCPS = lastCPS;
			lastCPS = clicks;
		}

	}
	
	/**
	 * Java's % keeps the sign, so 45.0 gives 0 and -2.5 gives -0.5.
	 */
	public static double getFrac(double d){
		return d % 1;
	}

	private Map<UUID, Integer> smoothAim;
	/**
	 * Each player's score. Clamping keeps it from going below zero.
	 */
	public void setSmoothAim(Player p, int s){ smoothAim.put(p.getUniqueId(), s < 0 ? 0 : s); }
	/**
	 * Players without an entry score 0.
	 */
	public int getSmoothAim(Player p){return smoothAim.getOrDefault(p.getUniqueId(), 0);}
	
	@SuppressWarnings("deprecation")
	@EventHandler(priority=EventPriority.MONITOR)
	public void onPlayerMove(PlayerMoveEvent e){
		if(!isEnabled()) return;
		Location from = e.getFrom().clone();
		Location to = e.getTo().clone();

		Player p = e.getPlayer();

		// The difference is not wrapped, so a turn from 359 to 1 degrees counts as 358.
		double diff = Math.abs(from.getYaw() - to.getYaw());

		// whole-degree yaw changes are treated as a sign of aim assistance
		if(diff > 0 && diff < 360){
			// Starting from zero, 20 consecutive whole-degree steps reach 2000, which does not
			// report; the 21st reaches 2100 and reports, then the score resets. Each fractional
			// step removes 21, and the setter keeps the score at or above zero.
			if(getFrac(diff) == 0){
				setSmoothAim(p, getSmoothAim(p) + 100);

				if(getSmoothAim(p) > 2000){
					detect(p.getName(), "Hit-Miss-Ratio too high, seems like the player is using aimbot?!");
					setSmoothAim(p, 0);
				}
			}else{
				setSmoothAim(p, getSmoothAim(p) - 21);
			}
		}
	}

	@SuppressWarnings("deprecation")
	@EventHandler(ignoreCancelled=true, priority=EventPriority.MONITOR)
	public void onUseEntity(EntityDamageByEntityEvent e){
		if(!isEnabled()) return;
		if(!(e.getCause().equals(EntityDamageEvent.DamageCause.ENTITY_ATTACK))){
			return;
		}
		if (!(e.getDamager() instanceof Player)){
			return;
		}
		if(!(e.getEntity() instanceof Player)){
			return;
		}
		Player d = (Player) e.getDamager();
		
		// Incrementing before the test guarantees the hits entry exists, so only the swings entry
		// can be missing.
		hits.put(d, hits.getOrDefault(d, 0) + 1);
		

		if(hits.containsKey(d) && swings.containsKey(d) && hits.get(d) > 20 && swings.get(d) > 20){
			double ratio = 0;
			try{
				// min over max makes the ratio symmetric: 30 hits against 36 swings gives 0.833,
				// which reports.
				ratio = (double) Math.min(hits.get(d), swings.get(d)) / Math.max(hits.get(d), swings.get(d));
			}catch(Exception e1){
				return;
			}
			double percentage = ratio * 100;

			if(percentage > 80){
				detect(d.getName(), "HitMiss Percentage is over 80% , percentage: " + percentage + "%");
			}
		}
	}

	public Map<Player, Integer> getSwings(){ return this.swings; }
	public Map<Player, Integer> getHits(){ return this.hits; }

	@EventHandler
	public void onRegister(EntityDamageByEntityEvent e) {
		if(!isEnabled()) return;
		if (!(e.getDamager() instanceof Player)) {
			return;
		}
		if (!(e.getEntity() instanceof Player)){
			return;
		}
		Player player = (Player)e.getDamager();
		Player enemy = (Player)e.getEntity();

		if (player.getGameMode() == GameMode.CREATIVE) {
			return;
		}

		float maxDistance = 4.3f;
		float lagDistance = 0.0017f;

		// Adds the enemy's ping to half the attacker's ping. For example, 100 and 60 give 130, so
		// the limit becomes 4.3 + 0.0017 * 130 = 4.521.
		float ping = (User.getPing(enemy) + User.getPing(player)/2.0f);

		maxDistance = maxDistance + lagDistance * ping;

		MovingData md = MovingData.getData(player);

		// Only hits where both players, and the attacker's MovingData, are on the ground are
		// measured.
		if (!player.isOnGround()){
			return;
		}
		if (!enemy.isOnGround()){
			return;
		}
		if (!md.isOnGround()){
			return;
		}

		double x = enemy.getLocation().getX() - player.getLocation().getX();
		double z = enemy.getLocation().getZ() - player.getLocation().getZ();

		// Each player's squared velocity, times 2.5, is subtracted before the root. If the result
		// is negative, sqrt returns NaN; NaN >= maxDistance is false, so such a hit takes the
		// decay branch.
		double sqrt = Math.sqrt(
				x * x + z * z
				- player.getVelocity().lengthSquared() * 2.5
				- enemy.getVelocity().lengthSquared() * 2.5);


		// Nearby enemies store about 30 (x = z = 0 gives (0 + 2.0) * 15 = 30). The enemy test
		// therefore passes and widens the limit by 0.3 before the attacker's entry is read.
		velocityH.put(enemy.getUniqueId(), (double) (int) ((((x / 8000) + (z / 8000)) / 2 + 2.0) * 15.0));

		if(velocityH.containsKey(player.getUniqueId()) || velocityH.containsKey(enemy.getUniqueId())){
			if(velocityH.get(enemy.getUniqueId()) > 0 || velocityH.get(player.getUniqueId()) > 0){
				maxDistance += 0.3;
			}
		}

		// An out-of-range hit adds 0.1 and an in-range hit scales an existing score by 0.88.
		if (sqrt >= maxDistance) {
			threshold.put(player.getUniqueId(), threshold.getOrDefault(player.getUniqueId(), 0f) + 0.1f);
		} else if (threshold.containsKey(player.getUniqueId())){
			threshold.put(player.getUniqueId(), threshold.get(player.getUniqueId()) * 0.88f);
		}

		// The out-of-range branch above always creates the key, so any out-of-range hit reports
		// and clears the score.
		if(threshold.containsKey(player.getUniqueId()) && sqrt >= maxDistance) {
			detect(player.getName(), "Detectet by Pattern B32");
			threshold.remove(player.getUniqueId());
		}
	}
}
