package de.dalsatro.pac.detections.impl;

import static java.lang.Math.abs;
import static java.lang.Math.round;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.Distance;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Records how closely each attacking player's view points at the target, and scores each batch of
 * 20 hits.
 */
public class Aimbot extends Check {

  private final Map<UUID, Set<Hit>> hits = new WeakHashMap<>();

  /**
   * These fields are not keyed by player, so every player's attacks update the same values.
   */
  private float lastYaw, lastBad, lastYawRate, lastDiff, lastYaw2, lastPitch;

  private int streak, min;
  public Aimbot() {
    super("Aimbot", CheckType.Combat, "Detects Aimbots", new ItemStack(Material.COMMAND));
  }
  
  @EventHandler
  public void onAttack(EntityDamageByEntityEvent playerAttackEvent) {
    if (!(playerAttackEvent.getDamager() instanceof Player)) return;
    Player player = (Player) playerAttackEvent.getDamager();
    Location location = player.getLocation();
    // Cosine of the angle between the look direction and the direction to the target's location: 1
    // is dead on, 0 is 90 degrees off.
    float accuracy = (float) playerAttackEvent.getEntity()
        .getLocation()
        .toVector()
        .subtract(location.toVector())
        .normalize()
        .dot(location.getDirection());

    // getOrDefault does not store the new set, so the put below is needed.
    Set<Hit> set = hits.getOrDefault(player.getUniqueId(), new HashSet<>());
    set.add(new Hit(accuracy, location));
    hits.put(player.getUniqueId(), set);
    // The 20th hit triggers analysis, which clears the set so counting starts over.
    if (set.size() > 19) {
      analyze(player);
    }
  }

  private void analyze(Player player) {

    UUID uniqueId = player.getUniqueId();
    Set<Hit> set = hits.get(uniqueId); //Person's hits.
    float lastAccuracy = 0;
    int goodHits = 0, closeHits = 0;
    double totalDistance = 0;
    Location location = null;
    // Hit does not override equals, so every hit is kept, but HashSet iteration order is not
    // attack order.
    for (Aimbot.Hit hit : set) {
      float accuracy = hit.getAccuracy();
      long time = hit.getTime();
      Location location2 = hit.getLocation();
      if (location != null) {
        double distance = Distance.getXZDistance(location, location2);
        totalDistance += distance;
      }

      // Accuracy Stuff.
      if (accuracy > 0.95f) {
        goodHits++;

        float difference = lastAccuracy - accuracy;

        if (difference <= 0.005) {
          closeHits++;
        }
      }
      location = location2;
      lastAccuracy = accuracy;
    }
    // Flags only when at least 19 of the 20 hits score above 0.95 and the summed horizontal
    // movement exceeds 7.5 blocks.
    if (goodHits > 18 && totalDistance > 7.5) {
      detect(player.getName(),
              "hits: " + goodHits + ", distance: " + totalDistance + ", accuracy = " + lastAccuracy);
    }
    // Cleared whether or not the player was flagged.
    hits.remove(uniqueId);
  }

  @EventHandler
  public void onDeath(PlayerDeathEvent playerDeathEvent) {
    hits.remove(playerDeathEvent.getEntity().getUniqueId());
  }

  @EventHandler
  public void onDisconnect(PlayerQuitEvent playerDisconnectEvent) {
    hits.remove(playerDisconnectEvent.getPlayer().getUniqueId());
  }

  public static class Hit {

    private final float accuracy;
    private final long time;
    private final Location location;

    public Hit(float accuracy, Location location) {
      this.accuracy = accuracy;
      this.time = System.currentTimeMillis();
      this.location = location;
    }

    public float getAccuracy() {
      return this.accuracy;
    }


    public long getTime() {
      return this.time;
    }

    public Location getLocation() {
      return this.location;
    }
  }
  
      @EventHandler
    public void onHit(EntityDamageByEntityEvent entityDamageByEntityEvent) {

        // CHECK if damager is player
        if(!(entityDamageByEntityEvent.getDamager() instanceof Player)) return;

        Player player = (Player) entityDamageByEntityEvent.getDamager();
        Float _yaw = player.getLocation().getYaw();
        Float _pitch = player.getLocation().getPitch();
        onAim(player, _yaw);
        onAim3(player, _yaw);

    }
    
    public boolean onAim(Player player, float yaw) {

        // Yaw change folded modulo 180, e.g. 10 to 200 gives 190 % 180 = 10.
        float diff = abs(yaw - lastYaw) % 180;

        lastYaw = yaw;
        // Change rounded to one decimal, e.g. 3.14 becomes round(31.4) * 0.1 = 3.1.
        lastBad = (float) (round(diff * 10) * 0.1F);

        if (yaw < 0.1) return true;

        if ((diff <= 1
                || round(diff * 10) * 0.1F != diff)
                || round(diff) == diff)
            return true;

        // lastBad already holds diff rounded to one decimal, so any change that passed the filter
        // above matches here.
        if (diff == lastBad) {
          detect(player.getName(), "Aim: " + yaw);
            return true;
        }

        return false;
    }

    public int onAim2(Player player, float yaw, float pitch) {

        float yawDiff = yaw - lastYaw2;

        if (!(abs(pitch - lastPitch) < 2) && yawDiff == 0) {

            streak++;
            lastYaw2 = yaw;
            lastPitch = pitch;

            if (streak >= min) {
              detect(player.getName(), "Aim1: " + streak);
                return streak;
            }
        }

        return 0;
    }
    /**
     * Flags when the same whole-degree yaw change occurs twice in a row; any other change resets
     * lastBad to 0.
     */
    public float onAim3(Player player, float yaw) {

        float diff = abs(yaw - lastYaw) % 180;

        lastYaw = yaw;

        if (!(diff > 0.1F) || round(diff) != diff) {
            lastBad = 0;
            return 0;
        }

        if (diff == lastBad) {
          detect(player.getName(), "Aim2: " + yaw);
            return diff;
        }

        lastBad = (float) round(diff);

        return 0;
    }

   
}
