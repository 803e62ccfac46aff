/*
 * Runs several separate combat checks on each hit a player deals, plus a listener for use-entity
 * packets. The damage handlers each test one thing: a wall between attacker and victim, two
 * different targets within 5 ms, hits under 80 ms apart, aim off the victim's box, hits soon after
 * a block break, and line of sight. Failures go to detect, and some also cancel the hit. onDamage
 * spawns a bait FakePlayer near the attacker on every hit and hands it the npcs map. The packet
 * listener looks up targeted ids in npcs and reports once a per-player counter passes its limit.
 * onBlockBreak stamps the blockCounts deadlines that onBlockHit reads.
 */
package de.dalsatro.pac.detections.impl;

import com.comphenix.packetwrapper.WrapperPlayClientUseEntity;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.api.FakePlayer;
import de.dalsatro.pac.utils.Distance;
import de.dalsatro.pac.utils.EntityUtils;
import de.dalsatro.pac.utils.LocationUtil;
import de.dalsatro.pac.utils.TrigUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class Combat extends Check {

	/**
	 * Maps an attacker to the entity id and time of a hit that is waiting to be compared with the
	 * next one.
	 */
	private final Map<Player, Map.Entry<Integer, Long>> lastAttack;
	/**
	 * Maps a player's UUID to a deadline in epoch millis, 500 ms after a counted block break.
	 */
	private HashMap<UUID, Long> blockCounts;
	/**
	 * Counts bait hits per player name. Entries grow on hits and shrink one minute after each
	 * counted increment.
	 */
	private Map<String, Integer> ban_count = new HashMap<String, Integer>();
	/**
	 * Maps a bait entity id to the UUID of the player it was spawned for. It is passed to each
	 * FakePlayer, and the packet listener reads it.
	 */
	private Map<Integer, UUID> npcs = new HashMap<Integer, UUID>();
	ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
	public TreeMap<Long, Location> dir;

	public Combat() {
		super("Combat", CheckType.Combat, "", new ItemStack(Material.DIAMOND_SWORD));
		this.lastAttack = new HashMap<Player, Map.Entry<Integer, Long>>();
		this.dir = new TreeMap<Long, Location>();
		this.blockCounts = new HashMap<UUID, Long>();
		// Each Combat instance registers its own listener here, so building the check is enough to
		// start watching use-entity packets.
		protocolManager.addPacketListener(

				new PacketAdapter(PAC.getInstance(), ListenerPriority.NORMAL,
						WrapperPlayClientUseEntity.TYPE) {

					@Override
					public void onPacketReceiving(PacketEvent packetEvent) {
						if (packetEvent.getPacketType() == WrapperPlayClientUseEntity.TYPE) {

							WrapperPlayClientUseEntity packet = new WrapperPlayClientUseEntity(packetEvent.getPacket());
							int id = packet.getTargetID();
							// The packet comes on the network thread: the world and the maps are read on the
							// server's next tick.
							Bukkit.getScheduler().runTask(plugin, new BukkitRunnable() {
								@Override
								public void run() {
									// check if its an npc
									if (npcs.containsKey(id)) {
										Player player = Bukkit.getPlayer(npcs.get(id));
										// Every entity in the player's world is scanned, and any
										// whose id matches the targeted bait is removed.
										for (Entity entity : player.getWorld().getEntities()) {
											if (entity.getEntityId() == id) {
												entity.remove();
											}
										}
										// The first bait hit stores 1 and returns without
										// scheduling a decrement. Hits that find a count under 10
										// raise it and return. Only a hit that finds 10 or more
										// reaches detect. With no decrements in between, hits 1 to
										// 10 are absorbed and hit 11 is reported.
										if (!ban_count.containsKey(player.getName())) {
											ban_count.put(player.getName(), 1);
											return;
										} else {
											if (ban_count.get(player.getName()) < 10) {
												ban_count.put(player.getName(), ban_count.get(player.getName()) + 1);
												// 20 × 60 = 1200 ticks, one minute at 20 ticks per
												// second. After that, the increment just made is
												// undone.
												Bukkit.getScheduler().runTaskLater(plugin, new BukkitRunnable() {
													@Override
													public void run() {
														if (ban_count.containsKey(player.getName())) {
															ban_count.put(player.getName(),
																	ban_count.get(player.getName()) - 1);
														}

													}
												}, 20L * 60L);
												return;
											}
										}
										detect(player.getName(), "Tried to hit a bot");
									}
								}
							});
						}
					}
				});
	}

	@EventHandler
	public void onCombat(final EntityDamageByEntityEvent e)
			throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
			NoSuchMethodException, SecurityException, NoSuchFieldException {
		if (!isEnabled())
			return;
		if (!(e.getDamager() instanceof Player))
			return;
		final Player player = (Player) e.getDamager();

		// Dead attackers skip the geometry check. Otherwise a wall between them cancels the hit.
		if (player.isDead() == false) {
			if (runCheck(player, e.getEntity()))
				e.setCancelled(true);
		}
	}

	/**
	 * Flags hits on a different entity within a few milliseconds of the
	 * previous hit.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onTripleEntity(final EntityDamageByEntityEvent e) {
		if (!isEnabled())
			return;
		if (e.getCause() != EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
			return;
		} else if (!(e.getDamager() instanceof Player)) {
			return;
		} else if (!(e.getEntity() instanceof LivingEntity)) {
			return;
		} else {
			final Player p = (Player) e.getDamager();
			if (lastAttack.containsKey(p)) {
				// Hits are taken in pairs: one hit is stored and the next is compared, then the
				// entry is cleared. Example: entity 5 hit at 1000 ms, then entity 7 at 1003 ms,
				// gives 3 < 5 with different ids, so the attacker is reported.
				final Integer entityid = lastAttack.get(p).getKey();
				final Long time = lastAttack.get(p).getValue();
				if (entityid != e.getEntity().getEntityId()
						&& (System.currentTimeMillis() - time) < 5L) {
					detect(p.getName(), "tried to hit multiple targets in less than a second");
				}
				lastAttack.remove(p);
			} else {
				lastAttack.put(p,
						new AbstractMap.SimpleEntry<Integer, Long>(e.getEntity().getEntityId(),
								System.currentTimeMillis()));
			}
		}
	}

	/**
	 * Returns true when a wall was found and reported. The test applies only when the victim lies
	 * mainly along one axis: at most 0.5 off on the other axis and at least 1.0 along this one.
	 * Then the block one step from the attacker toward the victim is tested at feet and head
	 * height. Example: attacker at z = 10, victim at z = 7, x off by 0.2, gives a test block at z
	 * = 9.
	 */
	public boolean runCheck(final Player user, final Entity entity) {
		boolean failed = false;
		final Player player = user.getPlayer();
		final Distance distance = new Distance(player.getLocation(), entity.getLocation());
		final double xDiff = distance.getxDiff();
		final double zDiff = distance.getzDiff();
		if (xDiff == 0 || zDiff == 0) {
			failed = false;
		}
		// A height difference of 0.6 or more skips the wall test entirely.
		if (distance.getyDiff() >= 0.6) {
			return false;
		}
		boolean blocked = false;
		Location location = null;
		if (xDiff <= 0.5 && zDiff >= 1.0) {
			if (player.getLocation().getZ() > entity.getLocation().getZ()) {
				location = player.getLocation().add(0.0, 0.0, -1.0);
			} else {
				location = player.getLocation().add(0.0, 0.0, 1.0);
			}
		} else if (zDiff <= 0.5 && xDiff >= 1.0) {
			if (player.getLocation().getX() > entity.getLocation().getX()) {
				location = player.getLocation().add(-1.0, 0.0, 0.0);
			} else {
				location = player.getLocation().add(1.0, 0.0, 0.0);
			}
		}
		if (location != null) {
			// The second test is one block above the first, so a wall must be two blocks tall to
			// count.
			blocked = (location.getBlock().getType().isSolid()
					&& location.add(0.0, 1.0, 0.0).getBlock().getType().isSolid());
		}
		if (blocked) {
			this.detect(player.getName(), "tried to hit a player through wall (Hmm bad KillAura?)");
			failed = true;
		}
		return failed;
	}

	
	/**
	 * Holds the time of each attacker's last hit, keyed by UUID.
	 */
	HashMap<UUID, Long> attacks = new HashMap<UUID, Long>();

	@EventHandler
	public void onAttack(EntityDamageByEntityEvent event) {
		if (!isEnabled())
			return;
		if ((event.getDamager() instanceof Player)) {
			Player player = (Player) event.getDamager();
			if (!attacks.containsKey(player.getUniqueId())) {
				// The seed is 100 ms in the past, so a first hit measures 100 ms and passes the 80
				// ms gate.
				attacks.put(player.getUniqueId(), System.currentTimeMillis() - 100L);
			}
			if (attacks.get(player.getUniqueId()) == null) {
				return;
			}
			long time = System.currentTimeMillis() - attacks.get(player.getUniqueId());
			// Example: hits at 1000 and 1050 ms are 50 ms apart, under 80, so the second hit is
			// cancelled and reported.
			if (!(time >= 80L)) {
				detect(player.getName(), "clicking wrongly(AutoClicker?)");
				event.setCancelled(true);
			}
			// The stamp moves on even for cancelled hits, so each gap is measured from the
			// previous hit, cancelled or not.
			attacks.put(player.getUniqueId(), System.currentTimeMillis());
		}
	}

	@EventHandler(priority = EventPriority.MONITOR)
	@SuppressWarnings("unused")
	private void onHitBox(final EntityDamageByEntityEvent e) {
		if (!isEnabled())
			return;
		boolean cancel = false;
		final Entity damaged = e.getEntity();
		if (!(e.getDamager() instanceof Player)) {
			return;
		} else {
			final Player p = (Player) e.getDamager();
			final Location dLoc = e.getEntity().getLocation();
			final Location loc = p.getLocation();
			final double width = EntityUtils.getWidth(damaged);
			final double height = EntityUtils.getHeight(damaged);
			
			Vector direction = loc.getDirection();
			
			
			// The aim test is given the eye height, the look vector, the victim's centre at half
			// its height, its width and height, and 2.6. Only a result above 0.1 fails.
			double off = TrigUtil.directionCheck(loc, p.getEyeHeight(), direction, dLoc.getX(),
					dLoc.getY() + height / 2.0, dLoc.getZ(), width, height, 2.6);
			
			if (off > 0.1) {
				e.setCancelled(true);
				detect(p.getName(),"tried to hit a entity out of sight, entity: " + e.getEntity().toString());
				// runWallCheck also reports a wall between them; the hit stays cancelled.
				runWallCheck(p, damaged);
			}
		}
	}

	@EventHandler
	public void onBlockHit(final EntityDamageByEntityEvent e) {
		if (!isEnabled())
			return;
		if (e.getEntity() instanceof Player && e.getDamager() instanceof Player) {
			final Player damager = (Player) e.getDamager();
			final Long time;
			if (blockCounts.containsKey(damager.getUniqueId())) {
				time = this.blockCounts.get(damager.getUniqueId());
				// Example: a break at 1000 ms sets the deadline to 1500. A hit at 1300 is reported
				// but not cancelled. A hit at 1600 clears the entry.
				if (System.currentTimeMillis() >= time) {
					// The two-argument remove deletes the entry only if it still holds this same
					// deadline.
					blockCounts.remove(damager.getUniqueId(), time);
				} else {
					detect(damager.getName(),"tried to block hit too fast");
				}
			}
		}
	}

	@EventHandler
	public void onBlockBreak(final BlockBreakEvent e) {
		Player player = e.getPlayer();
		// Only blocks for which isFirstBreakable returns false start the 500 ms window.
		if (!LocationUtil.isFirstBreakable(e.getBlock())) {
			this.blockCounts.remove(player.getUniqueId());
			this.blockCounts.put(player.getUniqueId(), System.currentTimeMillis() + 500L);
		}
	}

	@EventHandler
	public void onHeadHit(final EntityDamageByEntityEvent event) {
		if (!isEnabled())
			return;
		if (event.getDamager() instanceof Player) {
			final Player player = (Player) event.getDamager();
			// Any hit on an entity outside the attacker's line of sight is cancelled and reported.
			// runHeadCheck still runs, but reports nothing: onCombat reports a wall.
			if (!player.hasLineOfSight(event.getEntity())) {
				event.setCancelled(true);
				detect(player.getName(), "Invalid HeadSpin " + player.getEyeHeight());
			}
			if (player.isDead() == false) {
				runHeadCheck(player, event.getEntity());
			}
		}
	}

	public void runHeadCheck(final Player player, final Entity entity) {
		final Distance activeDistance = new Distance(player.getLocation(), entity.getLocation());
		final double xDiff = activeDistance.getxDiff();
		final double zDiff = activeDistance.getzDiff();
		// A zero difference on either axis ends the check early, before the height test.
		if (xDiff == 0 || zDiff == 0) {
			return;
		}
		if (activeDistance.getyDiff() >= 0.6) {
			return;
		}
		Location location = null;
		if (xDiff <= 0.5 && zDiff >= 1.0) {
			if (player.getLocation().getZ() > entity.getLocation().getZ()) {
				location = player.getLocation().add(0.0, 0.0, -1.0);
			} else {
				location = player.getLocation().add(0.0, 0.0, 1.0);
			}
		} else if (zDiff <= 0.5 && xDiff >= 1.0) {
			if (player.getLocation().getX() > entity.getLocation().getX()) {
				location = player.getLocation().add(-1.0, 0.0, 0.0);
			} else {
				location = player.getLocation().add(1.0, 0.0, 0.0);
			}
		}
		if (location != null && location.getBlock().getType().isSolid()) {
			location.add(0.0, 1.0, 0.0).getBlock().getType().isSolid();
		}
		return;
	}

	public boolean runWallCheck(final Player p, final Entity entity) {
		final Distance distance = new Distance(p.getPlayer().getLocation(), entity.getLocation());
		final double x = distance.getxDiff();
		final double z = distance.getzDiff();
		// Here a zero difference on either axis prints a console warning and counts as no wall.
		if (x == 0 || z == 0) {
			System.out.println(
					"Warning! Positions are same");
			return false;
		}
		if (distance.getyDiff() >= 0.6) {
			return false;
		}
		Location l = null;
		if (x <= 0.5 && z >= 1.0) {
			if (p.getLocation().getZ() > entity.getLocation().getZ()) {
				// The attacker's location is cloned before being shifted, and it is cloned again
				// for the head-height test.
				l = p.getLocation().clone().add(0.0, 0.0, -1.0);
			} else {
				l = p.getLocation().clone().add(0.0, 0.0, 1.0);
			}
		} else if (z <= 0.5 && x >= 1.0) {
			if (p.getLocation().getX() > entity.getLocation().getX()) {
				l = p.getLocation().clone().add(-1.0, 0.0, 0.0);
			} else {
				l = p.getLocation().clone().add(1.0, 0.0, 0.0);
			}
		}
		boolean failed = false;
		if (l != null) {
			failed = l.getBlock().getType().isSolid()
					&& l.clone().add(0.0, 1.0, 0.0).getBlock().getType().isSolid();
		}
		if (failed) {
			detect(p.getName(),
					"tried to hit " + ((entity.getType() != EntityType.PLAYER) ? " a" : "") + " "
							+ entity.getName() + " through a wall");
		}
		return failed;
	}
	
	@EventHandler
	public void onDamage(EntityDamageByEntityEvent event) {
		if (!isEnabled())
			return;
		try {
			Random random = new Random();
			
			
			if (event.getDamager() instanceof Player) {
				Player player = (Player) event.getDamager();
				
				Vector position = player.getLocation().toVector();
				
				Vector facing = player.getLocation().getDirection();
				
				// The base point is the attacker's feet moved 1.5 blocks along the look direction.
				position = position.add(facing.multiply(1.5));
				
				Location location = position.toLocation(player.getWorld());
				
				double offset = 1.25;
				
				// X and Z are each moved 1.25 either way, picked at random.
				if (random.nextBoolean())
					location.setX(location.getX() + offset);
				else location.setX(location.getX() - offset);
				if (random.nextBoolean())
					location.setZ(location.getZ() + offset);
				else location.setZ(location.getZ() - offset);
				// Y moves up 1.25, or down by (1.25 / r) * 3 for a random r in [0, 1). At r = 0.5
				// that is a drop of 7.5.
				if (random.nextBoolean())
					location.setY(location.getY() + offset);
				else location.setY(location.getY() - (offset/random.nextDouble()*3));
				
				// Z gets another +1.25, so its total shift from the base point is either +2.5 or
				// 0.
				location.setZ(location.getZ() + offset);
				
				// spawns a bait bot near the attacker; hitting it is tracked by the packet listener
				new FakePlayer(location, player, npcs, PAC.getInstance());
			}
		}
		catch (Exception ex) {}
	}
}
