/*
 * Flags players whose movement breaks survival rules for height, fall speed, hovering and
 * horizontal speed, through several separate checks that each call detect() with a reason text.
 * Move events feed onStep and both handle methods directly; onSurvivalFly, doCheck, onCheck,
 * onMove, runPerBlockChecks and check take a player or event from a caller, and update(int)
 * watches the single player kept in the player field. Per-UUID maps keep each check's state
 * between moves, and the EventListener dmg and wdmg name sets mark recently damaged players.
 * Damage and bow events fill shouldbeignored and the thread map, which let hit players skip or
 * soften some checks for a short time. The constructor reads the climbing, hovering and ascent
 * thresholds from the plugin config.
 */
package de.dalsatro.pac.detections.impl;

import com.google.common.collect.Lists;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.listener.EventListener;
import de.dalsatro.pac.stats.MovingData;
import de.dalsatro.pac.utils.AlgorithmUtils;
import de.dalsatro.pac.utils.Distance;
import de.dalsatro.pac.utils.EntityUtils;
import de.dalsatro.pac.utils.User;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SurvivalFly extends Check {

	/**
	 * Last upward Y step per player seen by onCheck; it is removed whenever the player is
	 * grounded, in liquid, flying, recently hit or dead, so the equal-step test starts fresh.
	 */
	public HashMap<UUID, Double> lastMotion;
	/**
	 * Per-player run of consecutive small rises (both at most 0.15) in onCheck; reaching 3 reports
	 * and clears it.
	 */
	public HashMap<UUID, Integer> lastMotionInt;
	
	/**
	 * Number of rising moves since the player last stood on ground or in liquid, counted by
	 * onCheck.
	 */
	public HashMap<UUID, Integer> upTime;
	
	/**
	 * One sleeping timer thread per player, put by damage(); while a key is present, onCheck skips
	 * that player.
	 */
	public HashMap<UUID, Thread> thread;
	
	private static HashMap<Integer, Material> locations = new HashMap<>();
	
	/**
	 * Per player: the time of the last stored sample and the 3D distance summed since blocks were
	 * last near, used by onSurvivalFly.
	 */
	private final Map<UUID, Map.Entry<Long, Double>> moveData;
	
	/**
	 * A list, not a set: each hit or shot adds one entry and its task removes one, so the player
	 * stays ignored until the last task has run.
	 */
	List<Player> shouldbeignored = Lists.newArrayList();
	
	/**
	 * A single player shared by update(); the last one to join is tracked, and any quit clears it.
	 */
	Player player;
	
	public SurvivalFly() {
		super("SurvivalFly", CheckType.Fly, "", new ItemStack(Material.HOPPER));
		
		moveData = new HashMap<>();
		lastMotion = new HashMap<>();
		lastMotionInt = new HashMap<>();
		upTime = new HashMap<>();
		this.thread =  new HashMap<>();
		
		// ascend and descend are the climbing limits in runPerBlockChecks, hoverTicks is the hover
		// limit in runHoverCheck, and descendTicks and ascendTicks are tick limits in check.
		ascend = PAC.getInstance().cfg.getDouble("SurvivalFly.ascend", 0.12D);
		hoverTicks = PAC.getInstance().cfg.getInt("SurvivalFly.hover-ticks", 1);
		descend = PAC.getInstance().cfg.getDouble("SurvivalFly.descend", 0.15D);
		ascendTicks = PAC.getInstance().cfg.getInt("SurvivalFly.ascend-ticks", 7);
		descendTicks = PAC.getInstance().cfg.getInt("SurvivalFly.descend-ticks", 8);
	
		lastOffsetY = new HashMap<>();
	}


	
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		player = e.getPlayer();
		// Seeds lastLocation so the first Y delta in update() is measured from the join position.
		lastLocation = player.getLocation();
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Clears the tracked player on any quit, so update() does nothing until the next join.
		player = null;
		Player player = e.getPlayer();
		// Drops the quitting player's last fall offset, so onMove starts from 0 when the player
		// comes back.
		if(lastOffsetY.containsKey(player.getUniqueId())) {
			lastOffsetY.remove(player.getUniqueId());
		}
	}
	
	public Player getPlayer() {
		return player;
	}

	public void setPlayer(Player player) {
		this.player = player;
	}

	
	
	
	@EventHandler
	public void onDMG(EntityDamageByEntityEvent e) {

		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		// The damaged player is put on the ignore list that handle(PlayerMoveEvent) and doCheck
		// read.
		shouldbeignored.add(p);
		// Each entry leaves 300 ms (6 ticks) after it came, so a player is ignored until 300 ms
		// after his last hit or shot.
		Bukkit.getScheduler().runTaskLater(PAC.getInstance(), () -> shouldbeignored.remove(p), 6L);
		
	}

	@EventHandler
	public void onShoot(EntityShootBowEvent e) {

		if (!(e.getEntity() instanceof Player)) {
			return;
		}
		Player p = (Player) e.getEntity();
		// Shooting a bow ignores the shooter for the same 6 ticks as a hit.
		shouldbeignored.add(p);
		Bukkit.getScheduler().runTaskLater(PAC.getInstance(), () -> shouldbeignored.remove(p), 6L);

	}
	
	
	
	
	
	/**
	 * Compares this move's horizontal step (from MovingData's previous location) and its Y rise
	 * with limits that start at 2.85 and 1.25 and are moved by the player's state, then separately
	 * sums the distance moved with no blocks near and compares it with a jump limit. Only upward
	 * moves get past the early returns.
	 */
	public void onSurvivalFly(PlayerMoveEvent e){
		if(!this.isEnabled())
			return;
		
		Distance d = new Distance(e);
		Player p = e.getPlayer();
		
		MovingData md = MovingData.getData(p);
		
		double curY = p.getLocation().getY();
		double lastY = d.getFrom().getY();
		
		// Y as text lets the jump tests check the fraction by its suffix: ".0" means the move
		// started at a whole block height.
		String lastYs = lastY + "";
		String curYs = curY + "";
		
    	boolean step = false;
    	boolean glide = false;
		// Damaged means named in either EventListener set or still having no-damage ticks.
		boolean damaged = EventListener.dmg.contains(p.getName()) || EventListener.wdmg.contains(p.getName()) || p.getNoDamageTicks() > 0;
		boolean wasAir = false;		
		boolean lowJump = false;
		
		double x = p.getLocation().getX();
		double y = p.getLocation().getY();
		double z = p.getLocation().getZ();
		double lastX = md.getPreviousLocation().getX();
		double lastZ = md.getPreviousLocation().getZ();
		
		// Probe points below the feet (0.4, 1, 2, 0.5 and 1.1 blocks), at the feet and 2 blocks
		// above, for stairs, ice, ladders, water and head room.
		Location nl5 = new Location(p.getWorld(), x, y - 0.4, z);
		double pDist = Math.hypot(lastX - x, lastZ - z);
		double pDistY = curY - lastY;
		
		Location nl = new Location(p.getWorld(), x, y + 2, z);
		Location nl2 = new Location(p.getWorld(), x, y - 1, z);
		Location nl3 = new Location(p.getWorld(), x, y - 2, z);
		Location nl4 = new Location(p.getWorld(), x,y,z);
		
		Location n =  new Location(p.getWorld(), x,y - 1.1,z);
		Location n2 =  new Location(p.getWorld(), x,y - 0.5,z);
		
		// Air below means both points 0.5 and 1.1 blocks under the feet have a type name
		// containing AIR.
		if(n.getBlock().getType().name().contains("AIR") && n2.getBlock().getType().name().contains("AIR")){
			wasAir = true;
		}else{
			wasAir = false;
		}
		
		
		// Base limits: horizontal step 2.85, Y rise 1.25, Y drop -23.
		double vl_dist = 2.85;
		double vl_distY = 1.25;
		double vl_distYb = -23;
		
		if(p.getGameMode() == GameMode.CREATIVE)
			return;
		
		if(User.isOnClimbable(p))
			return;
		
		if(p.getAllowFlight())
			return;
		
		if(p.isDead())
			return;
	
		// Level and falling moves end here, before moveData is read or written.
		if(e.getFrom().getY() >= e.getTo().getY())
			return;
		
		if(p.getAllowFlight())
			return;
		
		if(p.getVehicle() != null)
			return;

		
		// An exact 1.0 rise outside liquid counts as a step and is reported below unless a later
		// rule clears it.
		if(pDistY == 1.0 && !isLiquid(p))
			step = true;
		
		// Sneaking on ground two moves in a row sets the horizontal limit to 0.7 before the other
		// changes apply.
		if(p.isSneaking() && p.isOnGround() && md.isWasSneak())
			vl_dist = 0.7;
		
		// With food below 6 the limit drops, e.g. 2.85 - 1.1 = 1.75.
		if(p.getFoodLevel() < 6)
			vl_dist = vl_dist - 1.1;
		
		if(!p.isOnGround())
			vl_dist = vl_dist + 0.1;
		
		// Ice one or two blocks under the feet adds 1.2 to the horizontal limit.
		if(nl2.getBlock().getType().toString().toLowerCase().contains("ice") || nl3.getBlock().getType().toString().toLowerCase().contains("ice"))
			vl_dist = vl_dist + 1.2;
		
		if(p.isInsideVehicle() && p.getVehicle() != null){
			if(p.getVehicle() instanceof Horse){
				vl_dist = vl_dist + 0.65;
				vl_distY = vl_distY + 3.5;
				step = false;
			}
			
				
			if(p.getVehicle() instanceof Boat){
				vl_dist = vl_dist + 0.65;
				vl_distY = 0.30;
			}
			
			
		}
		
		// Each active effect whose type name contains SPEED adds 0.7, and in the next loop each
		// whose name contains SLOW takes off 0.3.
		if(!p.getActivePotionEffects().isEmpty()){
   			for (PotionEffect effect : p.getActivePotionEffects()) {
   				 if(effect.getType().getName().contains("SPEED")){
   					 vl_dist = vl_dist + 0.7;
   				 }
   			}
   		}
		if(!p.getActivePotionEffects().isEmpty()){
   			for (PotionEffect effect : p.getActivePotionEffects()) {
   				 if(effect.getType().getName().contains("SLOW")){
   					 vl_dist = vl_dist - 0.3;
   				 }
   			}
   		}
		
		// A low hop: not over air, starting at a whole block height, not ending at .125, and
		// rising more than 0.0001 but under 0.41 while undamaged; e.g. 64.0 to 64.3 qualifies.
		if(!wasAir && lastYs.endsWith(".0") && !curYs.endsWith(".125") && curY < lastY + .41D && curY > lastY + .0001D && !damaged){
			lowJump = true;
		}	
		

		if(p.isSleeping())
			vl_dist = vl_dist - 2.6;
		
		if(nl2.getBlock().getType().name().contains("LADDER") || nl2.getBlock().getType().name().contains("VINE")){
			vl_distY = 1.25;
		}
		
		// A non-air block two above the feet cancels the low hop and adds 1.4 to the horizontal
		// limit.
		if(!nl.getBlock().getType().toString().toLowerCase().contains("air")){
			lowJump = false;
			vl_dist = vl_dist+1.4;
		}
		
		// Water at the feet sets the rise limit to 1.3, takes 1 off the horizontal limit and
		// cancels the low hop.
		if(nl4.getBlock().getType().name().contains("WATER")){
			vl_distY = 1.3;
			vl_dist = vl_dist-1;
			lowJump = false;
		}
		
		if(nl4.getBlock().getType().name().contains("STEP"))
			vl_distY = vl_distY + 0.5;
		
		if(isLiquid(p) && p.isOnGround()){
			vl_distY = vl_distY + 2.8;
			step = false;
			
		}
		
		// Stairs under the feet, a Y ending in .5 or a slab at the feet adds 2.6 to the rise limit
		// and cancels the step flag.
		if(nl5.getBlock().getType().name().contains("STAIRS") || curYs.endsWith(".5") || nl4.getBlock().getType().name().contains("STEP")){
			vl_distY = (vl_distY + 2.6);
			step = false;
		}
		
		// Rounds to two decimals before comparing, e.g. 1.7549 becomes 175.49, rounds to 175, so
		// 1.75.
		vl_dist = Math.round(vl_dist*100)/100D;
		pDist = Math.round(pDist*100)/100D;
		vl_distY = Math.round(vl_distY*100)/100D;
		pDistY = Math.round(pDistY*100)/100D;

		// Damage loosens both limits after rounding: +0.4 on the rise and +2.8 on the step.
		if(damaged)
			vl_distY = vl_distY + 0.4;
		
		if(damaged)
			vl_dist = vl_dist + 2.8;
		
		// With no stored entry, Time is now, so MS is 0 and TotalBlocks starts at 0.
		long Time = System.currentTimeMillis();
		double TotalBlocks = 0.0D;
		
		if (moveData.containsKey(p.getUniqueId())) {
			Time = moveData.get(p.getUniqueId()).getKey();
			TotalBlocks = moveData.get(p.getUniqueId()).getValue();
	     }
		
		
		long MS = System.currentTimeMillis() - Time;
     
      
      
      double OffsetY;
      // Adds the 3D length of this move; a zero move adds nothing.
      if ((OffsetY = e.getFrom().toVector().subtract(e.getTo().toVector()).length()) > 0.0D) {
         TotalBlocks += OffsetY;
      }
      
      // Blocks around the body or one below reset the sum, so it only grows while the player moves
      // away from blocks.
      if (User.nearBlocks(p)) {
         TotalBlocks = 0.0D;
      }
      
      if (User.nearBlocks(p.getLocation().subtract(0.0D, 1.0D, 0.0D))) {
         TotalBlocks = 0.0D;
      }
      
      // A second low-hop rule with the same tests, but using MovingData's zero air ticks instead
      // of the air probes.
      if (md.getAirTicks() == 0 && lastYs.endsWith(".0") && !curYs.endsWith(".125") && curY < lastY + .41D && curY > lastY + .0001D && !damaged) {
         lowJump = true;
      }
      
      // Base limit 0.5; jump boost amplifier 0 gives level 1, (1 + 4.2)^2 / 16 = 1.69, so the
      // limit is 2.19.
      double Limit = 0.5D;
      
      if (p.hasPotionEffect(PotionEffectType.JUMP)){
         for (PotionEffect effect : p.getActivePotionEffects()){
            if (effect.getType().equals(PotionEffectType.JUMP)){
               int level = effect.getAmplifier() + 1;
               Limit = (Limit + (Math.pow((level + 4.2D), 2.0D) / 16.0D));
               break;
            }
         }
       }
      
      // Damage bookkeeping: once the player is on ground or above a non-air block, a wdmg entry is
      // removed, otherwise the name moves from dmg to wdmg, so the damage mark lasts into one more
      // grounded move.
      if (EventListener.dmg.contains(p.getName()) || EventListener.wdmg.contains(p.getName()) || p.getNoDamageTicks() > 0) {
          if (!nl5.getBlock().getType().name().contains("AIR") || p.isOnGround()){
              if (EventListener.wdmg.contains(p.getName())){
                  EventListener.wdmg.remove(p.getName());
              }else{
                  EventListener.dmg.remove(p.getName());
                  EventListener.wdmg.add(p.getName());
              }
          }
          damaged = true;
         
      }
      
      // Each creeper within 3 blocks of a damaged player adds 3.4 to the limit.
      for (Entity en : p.getWorld().getEntities()){
          if (en instanceof Creeper){
              if (damaged && en.getLocation().distance(p.getLocation()) < 3.0D){
                  Limit = (Limit + 3.4D);
              }
          }
      }
   
      if (damaged) {
          Limit = (Limit + 2.8D);
      }
      
      // With limit 0.5, a sum of 0.8 is reported only if more than 100 ms passed since the stored
      // time, while 1.2 is over twice the limit and is reported and the move is undone.
      if (TotalBlocks > Limit && TotalBlocks <= (Limit * 2.0D)) {
         if (MS <= 100L) {
            // too soon after the last sample: keep the old timestamp and skip the remaining checks
            moveData.put(p.getUniqueId(), new AbstractMap.SimpleEntry(Time, TotalBlocks));
            return;
         }
         this.detect(p.getName(), "invalid YMotion in Air");
      }else if (TotalBlocks > (Limit * 2.0D)) {
    	  this.detect(p.getName(),"invalid YMotion in Air");
    	  e.setTo(e.getFrom());
      }
		
		// Any limit broken, or a step or low hop still set, gives one report; glide stays false
		// here.
		if(pDist > vl_dist || pDistY > vl_distY || pDistY < vl_distYb || step || lowJump){
			this.detect(p.getName(), "dist = " + pDist + ", yDist = " + pDistY + ", glide = " + glide + ", step = " + step + ", lowHop = " + lowJump);
		}
		
		// A horizontal step over three times the limit, e.g. 2.85 * 3 = 8.55, kicks the player.
		if(pDist > vl_dist*3)
			EntityUtils.kick(p);
		
		 // The time is refreshed so the next MS measures from this move.
		 Time = System.currentTimeMillis();
   
        moveData.put(p.getUniqueId(), new AbstractMap.SimpleEntry(Time, TotalBlocks)); 
	}
	/**
	 * Per-player state for the up-down pattern in handle(PlayerMoveEvent): the first Y step of the
	 * pattern, its stage, and a deadline until which fall damage of 2.0 is cancelled.
	 */
	private HashMap<UUID, Double> lastYVel = new HashMap<>();
	private HashMap<UUID, Integer> yState = new HashMap<>();
	private HashMap<UUID, Long> fallDisable = new HashMap<>();
	
	
	
	/**
	 * Reports and undoes a rise of more than 0.9 in one move while EntityUtils sees the player on
	 * ground without flight, slabs near, jump boost or a block overhead.
	 */
	@EventHandler
	public void onStep(PlayerMoveEvent e) {
	
		if (!this.isEnabled())
			return;

		Player p = e.getPlayer();

		double maxYDist = 0.9D;

		if (EntityUtils.isOnGround(p) && !p.getAllowFlight()) {
			if (!User.slabsNear(p.getLocation())) {
				if (!p.hasPotionEffect(PotionEffectType.JUMP)) {
					if (!User.isBlockOverPlayer(p.getLocation())) {
						
						double yDist = e.getTo().getY() - e.getFrom().getY();
						if (yDist > maxYDist) {
							this.detect(p.getName(), "tried to step up too high, yDist = " + yDist + ", maxyDist = " + maxYDist);
							e.setTo(e.getFrom());
						}
					}
				}
			}
		}
	}
	
	
	
	
	
	
		/**
		 * Updates the damage marks, then checks in turn unallowed flying, upward velocity above
		 * User.getYMotion, and a per-axis jump of 1.36 or more; each failure sends the player to
		 * MovingData's previous location and returns.
		 */
		public void doCheck(Player p, PlayerMoveEvent e) {

		boolean damaged = false;

		Location l = p.getLocation();

		int x = l.getBlockX();
		int y = l.getBlockY();
		int z = l.getBlockZ();
		
		MovingData md = MovingData.getData(p);

		double lastX = md.getPreviousLocation().getX();
		double lastZ = md.getPreviousLocation().getZ();
		double lastY = md.getPreviousLocation().getY();
		
		// Built from block coordinates, so this point is 0.4 below the block corner, not below the
		// exact feet.
		Location nl5 = new Location(p.getWorld(), x, y - 0.4, z);
		Location safeLocation = new Location(p.getWorld(), lastX, lastY, lastZ);
		

		if (EventListener.dmg.contains(p.getName()) || EventListener.wdmg.contains(p.getName())
				|| p.getNoDamageTicks() > 0) {

			if ((!nl5.getBlock().getType().name().contains("AIR") || p.isOnGround())) {
				if (EventListener.wdmg.contains(p.getName())) {
					EventListener.wdmg.remove(p.getName());
				} else {
					EventListener.dmg.remove(p.getName());

					EventListener.wdmg.add(p.getName());
				}
			}
			damaged = true;
		}
		
		if(p.getAllowFlight() && p.isFlying())
			return;
		
		// Flying without permission turns flight off, moves the player back and reports.
		if (p.isFlying() && !p.getAllowFlight()) {
				p.setFlying(false);
				p.setAllowFlight(false);
				if(safeLocation != null)
					e.setTo(safeLocation);
				this.detect(p.getName(), "tried to fly without permission to fly");
				return;
			
		}
		
		double ym = p.getVelocity().getY();
		// Velocity is rounded to 3 places before the tests, so a whole-number value such as 1.0 is
		// caught by ym % 1.0 == 0.0.
		ym = AlgorithmUtils.round(ym, 3);
		double must = User.getYMotion(p);
		
		if (ym > 0.0) {
			if (ym > must || ym % 1.0 == 0.0 || AlgorithmUtils.round(ym, 6) == 0.0D || ym <= -2.0D) {
				if (!p.getAllowFlight()) {
					p.damage(1.0D);
					if (safeLocation != null) {
						// Recently hit or shooting players still take the damage and the report
						// but are not moved back.
						if (!shouldbeignored.contains(p)) {
								e.setTo(safeLocation);
						}
					}
					this.detect(p.getName(), "Wrong YMotion, expected = " + must + ", reached = " + ym);
				
					return;
				}
			}

		}
		
		// Each axis is tested on its own, on the AlgorithmUtils.diff result rounded to 3 places.
		double xm = AlgorithmUtils.diff(e.getFrom().getX(), e.getTo().getX());
		double zm = AlgorithmUtils.diff(e.getFrom().getZ(), e.getTo().getZ());
		
		if (AlgorithmUtils.round(xm, 3) >= 1.36D || AlgorithmUtils.round(zm, 3) >= 1.36D) {
				e.setTo(safeLocation);
				p.setFlying(false);
				p.setAllowFlight(false);
				p.damage(1.0D);
				this.detect(p.getName(), "Wrong XZMotion in air, x = " + xm + ", z = " + zm);
			return;
		}

	
		
	
	}
		

		/**
		 * airCount and lastY belong to update(): the run of airborne calls repeating the same
		 * small fall, and that fall's Y delta.
		 */
		private int airCount;
		private int hoverTicks;
		private double lastY;
		private double maxHeight = 0.42D;
		private double ascend;
		private double descend;
		private int descendTicks;
		private int ascendTicks;

		/**
		 * Each player's last downward offset per move, read by onMove as the previous one.
		 */
		private Map<UUID, Double> lastOffsetY;

		/**
		 * Position at the last update() call and the last one seen while on ground, which is the
		 * teleport target.
		 */
		private Location lastLocation;
		private Location lastOnGround;
		@Override
		public void update(int ticks) {
			
			if(isEnabled()) {
				if (player != null) {
					Location loc = getPlayer().getLocation();
					double yy = loc.getY() - lastLocation.getY();
					boolean onGround = getPlayer().isOnGround();

					if (onGround) {
						// Stores the previous position, not the current one, as the ground spot.
						lastOnGround = lastLocation;
					}

					if (((lastY == yy && yy < 0 && yy > -0.1) || airCount == 0) && !onGround) {
						lastY = yy;
						airCount++;
						if (airCount > 4) {
							this.detect(getPlayer().getName(), "timestamp = " + System.currentTimeMillis() + ",b+ " + airCount + "yX = " + yy);
							getPlayer().teleport(lastOnGround);
							airCount = 0;
							lastY = 0;
						}
					} else {
						airCount = 0;
					}
					// Refreshed on every call, so each delta covers one call.
					lastLocation = getPlayer().getLocation();
				}
			}
		
			
		}
		
		
		
		
		/**
		 * Watches for a Y step that flips sign with the same size: for v = 0.1 the moves 0.1,
		 * -0.1, 0.1, -0.1, 0.1 reach stage 5, which cancels the move and blocks 2.0 fall damage
		 * for 2 seconds, and a following -0.1 reports. Any other step resets the pattern.
		 */
		@EventHandler
		public void handle(PlayerMoveEvent e) {
				if(isEnabled()) {
					if(shouldbeignored.contains(e.getPlayer()))
						return;
						// A block under the feet with type id from 8 to 11 skips the check.
						int m = e.getPlayer().getLocation().add(0, -1, 0).getBlock().getTypeId();
						if (m >= 8 && m <= 11) {
							return;
						}
						double y_vel = e.getTo().getY() - e.getFrom().getY();
						UUID id = e.getPlayer().getUniqueId();
						double lastYVel = this.lastYVel.getOrDefault(id, 0D);
						int yState = this.yState.getOrDefault(id, 0);
						
						// The first step is stored and never changed during the pattern, so each
						// later step is compared with it, not with the previous step.
						if (lastYVel == 0D) {
							lastYVel = y_vel;
							yState = 1;
						} else if (yState == 1 && -lastYVel == y_vel)
							yState = 2;
						else if (yState == 2 && lastYVel == y_vel)
							yState = 3;
						else if (yState == 3 && -lastYVel == y_vel)
							yState = 4;
						else if (yState == 4 && lastYVel == y_vel) {
							yState = 5;
							fallDisable.put(id, System.currentTimeMillis() + 2000L);
							e.setCancelled(true);
						} else if (yState == 5 && -lastYVel == y_vel) {
							this.detect(e.getPlayer().getName(), "timestamp  = " + System.currentTimeMillis() + ", gX_vel = " + lastYVel);
							lastYVel = 0D;
							yState = 0;
							e.setCancelled(true);
						} else {
							lastYVel = 0D;
							yState = 0;
						}
						this.lastYVel.put(id, lastYVel);
						this.yState.put(id, yState);
				}
		}
		
		
		@EventHandler
		public void handle(EntityDamageEvent e) {
			if (isEnabled()) {
				if (!(e.getEntity() instanceof Player))
					return;
				Player p = (Player) e.getEntity();
				// Now minus the deadline is below 0 only before the deadline, so only hits of
				// exactly 2.0 in those 2 seconds are cancelled.
				if ((System.currentTimeMillis() - fallDisable.getOrDefault(p.getUniqueId(), 0L)) < 0L && (e.getDamage() == 2.0))
					e.setCancelled(true);
			}
		}


		
		
		/**
		 * True if the block at the feet, the block below, or any of the four side neighbours of
		 * either is liquid, 10 blocks in all.
		 */
		public boolean isLiquid(Player p){

			if (!(p.getLocation().getBlock().getRelative(BlockFace.DOWN).isLiquid()))
				if (!(p.getLocation().getBlock().getRelative(BlockFace.SELF).isLiquid()))
					if (!(p.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.WEST)
							.isLiquid()))
						if (!(p.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.NORTH)
								.isLiquid()))

							if (!(p.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.EAST)
									.isLiquid()))
								if (!(p.getLocation().getBlock().getRelative(BlockFace.SELF).getRelative(BlockFace.SOUTH)
										.isLiquid()))
									if (!(p.getLocation().getBlock().getRelative(BlockFace.DOWN)
											.getRelative(BlockFace.WEST).isLiquid()))
										if (!(p.getLocation().getBlock().getRelative(BlockFace.DOWN)
												.getRelative(BlockFace.NORTH).isLiquid()))
											if (!(p.getLocation().getBlock().getRelative(BlockFace.DOWN)
													.getRelative(BlockFace.EAST).isLiquid()))
												if (!(p.getLocation().getBlock().getRelative(BlockFace.DOWN)
														.getRelative(BlockFace.SOUTH).isLiquid()))
													return false;

			return true;
		}
		
		
	
		
		@EventHandler
		public void onDeath(PlayerDeathEvent event) {
			// Clears the rise counters of onCheck so a respawned player starts fresh.
			Player p = event.getEntity();
			if (upTime.containsKey(p.getUniqueId())) {
				upTime.remove(p.getUniqueId());
			}
			if (lastMotionInt.containsKey(p.getUniqueId())) {
				lastMotionInt.remove(p.getUniqueId());
			}
			if (lastMotion.containsKey(p.getUniqueId())) {
				lastMotion.remove(p.getUniqueId());
			}
		}

		/**
		 * Explosions, projectiles and melee hits start a 1-second thread for the player; a running
		 * one is interrupted first, so the window restarts at the newest hit. Any exception is
		 * swallowed.
		 */
		@EventHandler
		public void damage(EntityDamageEvent event) {
			try {
				if (event.getEntity() instanceof Player) {
					Player p = (Player) event.getEntity();
					if (((event.getCause() == EntityDamageEvent.DamageCause.BLOCK_EXPLOSION)
							|| (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_EXPLOSION)
							|| (event.getCause() == EntityDamageEvent.DamageCause.PROJECTILE)
							|| (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK))) {
						if (thread.containsKey(p.getUniqueId())) {
							thread.get(p.getUniqueId()).interrupt();
						}
						thread.put(p.getUniqueId(), new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(1000);
									// The map is the main thread's: the entry leaves on its next tick.
									Bukkit.getScheduler().runTask(PAC.getInstance(), () -> thread.remove(p.getUniqueId()));
								} catch (InterruptedException e) {
									// A newer hit put its own thread.
								}

							}
						}));
						thread.get(p.getUniqueId()).start();
					}
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Counts rising moves while airborne and reports through tpDown, undoing the move, for
		 * three patterns: more than 7 rises with a small step, a step exactly equal to the last
		 * one, or three small steps in a row. Any exception is swallowed.
		 */
		public void onCheck(PlayerMoveEvent event) {
			try {
				Player p = event.getPlayer();
				if (thread.containsKey(p.getUniqueId())) {
					if (lastMotion.containsKey(p.getUniqueId())) {
						lastMotion.remove(p.getUniqueId());
					}
					return;
				}
				MovingData md = MovingData.getData(p);
				if ((p.getGameMode() == GameMode.CREATIVE) || (p.getGameMode() == GameMode.SPECTATOR)
						|| (p.getAllowFlight()) || (p.isFlying()) || (md.getRichLocation().isOnClimable())) {
					if (upTime.containsKey(p.getUniqueId())) {
						upTime.remove(p.getUniqueId());
					}
					if (lastMotion.containsKey(p.getUniqueId())) {
						lastMotion.remove(p.getUniqueId());
					}
					return;
				}
				if ((md.isOnGround()) || ((isLiquid(p)))) {
					if (upTime.containsKey(p.getUniqueId())) {
						upTime.remove(p.getUniqueId());
					}
					if (lastMotionInt.containsKey(p.getUniqueId())) {
						lastMotionInt.remove(p.getUniqueId());
					}
					if (lastMotion.containsKey(p.getUniqueId())) {
						lastMotion.remove(p.getUniqueId());
					}
					return;
				}
				// Falling and level moves return before lastMotion is updated, so the stored step
				// is the last rising one.
				if (!(event.getTo().getY() > event.getFrom().getY())) {
					return;
				}
				double motion = event.getTo().getY() - event.getFrom().getY();
				if (!upTime.containsKey(p.getUniqueId())) {
					upTime.put(p.getUniqueId(), 0);
				}
				int rises = upTime.get(p.getUniqueId());

				rises++;
				upTime.put(p.getUniqueId(), rises);
				// E.g. an eighth rise of 0.2 gives rises = 8 > 7 with 0.2 < 0.35, so it reports.
				if ((rises > 7) && (motion < 0.35D)) {
					tpDown(p);
					event.setTo(event.getFrom());
					return;
				}
				if (lastMotion.containsKey(p.getUniqueId())) {
					double last = lastMotion.get(p.getUniqueId());
					// An exact repeat of the last rise, e.g. 0.2 then 0.2, is reported at once.
					if (motion == last) {
						if (lastMotionInt.containsKey(p.getUniqueId())) {
							lastMotionInt.remove(p.getUniqueId());
						}
						tpDown(p);
						event.setTo(event.getFrom());
					} else {
						// Both steps at most 0.15: e.g. 0.1, 0.12, 0.11, 0.13 raise the count to 3
						// on the fourth step, which reports and clears it.
						if ((last <= 0.15D) && (motion <= 0.15D)) {
							if (!lastMotionInt.containsKey(p.getUniqueId())) {
								lastMotionInt.put(p.getUniqueId(), 0);
							}
							int i = this.lastMotionInt.get(p.getUniqueId());
							i++;
							lastMotionInt.put(p.getUniqueId(), i);
							if (i > 2) {
								tpDown(p);
								event.setTo(event.getFrom());
								if (lastMotionInt.containsKey(p.getUniqueId())) {
									lastMotionInt.remove(p.getUniqueId());
								}
							}
						} else if (lastMotionInt.containsKey(p.getUniqueId())) {
							lastMotionInt.remove(p.getUniqueId());
						}
					}
				}

				lastMotion.put(p.getUniqueId(), motion);
			} catch (Exception e) {
			}
		}

		/**
		 * Only reports; the callers undo the move with setTo(getFrom()).
		 */
		private void tpDown(Player p) {
			this.detect(p.getName(), "ascending too fast");
		}

		


		/**
		 * Adds a hover tick when the player has no vertical movement, zero fall distance, zero
		 * last distance and is off ground; past the configured hoverTicks each further tick
		 * reports. The counter is not reset here, and creative and spectator players are not
		 * counted.
		 */
		public void runHoverCheck(MovingData data, Player player) {
	        boolean altDescend = player.getFallDistance() == 0.0F && data.getLastDistance() == 0.0D;
	        double vertical = data.getVerticalDistance();
	        if ((player.getGameMode() == GameMode.CREATIVE) || (player.getGameMode() == GameMode.SPECTATOR)) {
	        }
	        else if ((vertical == 0.0D) && altDescend && 
	        		(!player.isOnGround()) && altDescend)
	        {
	        	data.setHoverTicks(data.getHoverTicks() + 1);
	        	if (data.getHoverTicks() > hoverTicks) {
	        		this.detect(player.getName(), "hovering off ground for " + hoverTicks + " ticks");
	        	}
	        }
		}
		

		/**
		 * Slow-fall score per player for onMove.
		 */
		HashMap<UUID, Integer> check = new HashMap<>();
		/**
		 * Scores falls: offsetY is positive when falling. A move falling less than 0.17, after
		 * another such move and off ground, adds 1; any other move takes 2, with no floor. From 0
		 * and a threshold of 5, six matching moves in a row give 6 > 5 and a report, after which
		 * the score resets to 0.
		 */
		public void onMove(PlayerMoveEvent playerMoveEvent) {
			if (!this.isEnabled()) {
				return;
			}
			final Player player = playerMoveEvent.getPlayer();
			MovingData md = MovingData.getData(player);
			if (player.getAllowFlight()) {
				return;
			}
			if (player.isInsideVehicle()) {
				return;
			}
			if (MovingData.isOnBlock(player, 0, new Material[]{Material.WEB}) || MovingData.isOnBlock(player, 1, new Material[]{Material.WEB})) {
				return;
			}
			if (player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.WEB)) {
				return;
			}
			if (md.getRichLocation().isInLiquid()) {
				return;
			}
			// Upward velocity skips the check before the offset is stored.
			if(player.getVelocity().getY() > 0) {
				return;
			}

			int threshold = this.vltonotify;
			double offsetY = playerMoveEvent.getFrom().getY() - playerMoveEvent.getTo().getY();
			double previousOffsetY = 0.0;
			if (this.lastOffsetY.containsKey(player.getUniqueId())) {
				previousOffsetY = this.lastOffsetY.get(player.getUniqueId());
			}
			// Stored before scoring, so the next move compares against this one.
			this.lastOffsetY.put(player.getUniqueId(), offsetY);
			int check = this.check.getOrDefault(player.getUniqueId(), 0);
			if (offsetY > 0.0 && offsetY < 0.17 && previousOffsetY > 0.0 && previousOffsetY < 0.17 && !md.isOnGround()) {
				++check;
			} else {
				check -= 2;
			}
			if (check > threshold) {
				this.detect(player.getName(), "tried to fall slower than usual in air");
				check = 0;
			}
			this.check.put(player.getUniqueId(), check);
		}
		
		
		/**
		 * Runs the hover check for players not on ground before, then, when on a ladder or vine
		 * after more than 12 air ticks, compares the vertical distance with ascend when ascending
		 * or descend + 0.06 otherwise, e.g. the defaults give 0.12 and 0.21.
		 */
		public void runPerBlockChecks(MovingData data, Player player) {
			if (!data.wasOnGround())
				runHoverCheck(data, player);
			double vertical = data.getVerticalDistance();
			Location from = data.getPreviousLocation();
			Location to = data.getLocation();
			boolean isAscending = data.isAscending();
			boolean isClimbing = (from.getBlock().getType() == Material.LADDER)
					|| (from.getBlock().getType() == Material.VINE) || (to.getBlock().getType() == Material.LADDER)
					|| (to.getBlock().getType() == Material.VINE);
			if ((isClimbing) && (data.getAirTicks() > 12)) {
				// Descending with a fall distance counts as a real fall, not climbing.
				if ((data.isDescending()) && (player.getFallDistance() != 0.0F)) {
					return;
				}
				double expected = isAscending ? ascend : descend + 0.06;
				if (vertical > expected) {
					detect(player.getName(), "vertical distance too high while climbing.");
				}
			}
		}

		/**
		 * Three tests from MovingData: a free fall whose distance does not grow by at least 0.037
		 * per move after descendTicks ticks, an ascent lasting more than ascendTicks air ticks,
		 * and a vertical step above User.getYMotion.
		 */
		public void check(MovingData data, Player player) {
			double vertical = data.getVerticalDistance();
			Location from = data.getPreviousLocation();
			Location to = data.getLocation();
			// diff is this move's vertical distance minus the last one, i.e. how much the fall
			// sped up.
			double diff = vertical - data.getLastDistance();
			boolean isAscending = data.isAscending();
			boolean isClimbing = (from.getBlock().getType() == Material.LADDER)
					|| (from.getBlock().getType() == Material.VINE) || (to.getBlock().getType() == Material.LADDER)
					|| (to.getBlock().getType() == Material.VINE);
			boolean isOnSlab = data.getRichLocation().isOnSlab();
			boolean isOnStair = data.getRichLocation().isOnStair();
			boolean isOnSB = data.getRichLocation().isOnSlimeblock();
			boolean wasOnSB = data.getRichPreviousLocation().isOnSlimeblock();
			boolean inLiquid = data.getRichLocation().isInLiquid();

			boolean hasModifier = (isOnSB) || (wasOnSB);
			boolean hasStepModifier = isOnSlab || isOnStair;
			if ((player.getGameMode() == GameMode.CREATIVE) || (player.getGameMode() == GameMode.SPECTATOR)) {
				return;
			}
			// The descent counter restarts whenever the player is ascending or not descending, so
			// only unbroken falls reach the limit.
			if ((data.isAscending()) || (!data.isDescending())) {
				data.setDescendTicks(0);
			}
			boolean preChecksDef = (data.isDescending()) && (!data.isOnGround()) && (!isClimbing) && (!inLiquid)
					&& (!hasModifier) && (data.getAirTicks() > 10);
			if (preChecksDef) {
				data.setDescendTicks(data.getDescendTicks() + 1);
				if ((diff < 0.037D) && (data.getDescendTicks() > descendTicks)) {
					detect(player.getName(),
							"difference was not expected. diff=" + diff + " expected a difference greater than 0.03700");
				}
			}
			boolean preChecks = (isAscending) && (!isClimbing) && (player.getVehicle() == null) && (!hasModifier)
					&& (!inLiquid);
			// Jump boost allows 4 more air ticks, e.g. 7 becomes 11.
			int ascendTicks = this.ascendTicks;
			if (player.hasPotionEffect(PotionEffectType.JUMP)) {
				ascendTicks += 4;
			}
			// Players with no-damage ticks left are not reported for long ascents.
			if ((preChecks) && (data.getAirTicks() > ascendTicks) && (player.getNoDamageTicks() <= 0)) {
				detect(player.getName(), "ascending too high.");
			}
			// Slabs and stairs skip only this test, not the air-tick one above.
			boolean ccPreCheck = (isAscending) && (!isClimbing) && (player.getVehicle() == null) && (!hasModifier)
					&& (!hasStepModifier);
			if ((ccPreCheck) && (vertical > User.getYMotion(player))) {
				detect(player.getName(), "vertical distance greater than allowed. vertical=" + vertical);
			}
		}
		
}
