/*
 * Flags players whose hits in combat look machine-aimed, using two kinds of test fed by the same
 * damage event. onAttack records each hit's aim accuracy and position per player, and after twenty
 * hits analyze judges the batch and clears it; death and quit also clear it. onHit passes the
 * current yaw to onAim and onAim3, which keep per-player state in an Aim object and flag identical
 * yaw changes on consecutive hits. onAim2 counts hits where the pitch moves while the yaw stays
 * put.
 */
package de.dalsatro.pac.detections.impl;

import static java.lang.Math.abs;
import static java.lang.Math.round;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.Distance;

import java.util.LinkedHashSet;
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

public class Aimbot extends Check {

  /**
   * Hits per player in insertion order; analyze, death and quit remove the entry, so it never
   * grows past twenty.
   */
  private final Map<UUID, Set<Hit>> hits = new WeakHashMap<>();

  /**
   * Per player, what the aim tests keep of his last hit.
   */
  private final Map<UUID, Aim> aims = new WeakHashMap<>();

  private float lastYawRate, lastDiff;

  private int min;
  public Aimbot() {
    super("Aimbot", CheckType.Combat, "Detects Aimbots", new ItemStack(Material.COMMAND));
  }
  
  @EventHandler
  public void onAttack(EntityDamageByEntityEvent playerAttackEvent) {
    if (!isEnabled()) return;
    if (!(playerAttackEvent.getDamager() instanceof Player)) return;
    Player player = (Player) playerAttackEvent.getDamager();
    Location location = player.getLocation();
    // Cosine of the angle between the attacker's look direction and the line to the target: 1 is
    // dead on, 0.95 about 18 degrees off.
    float accuracy = (float) playerAttackEvent.getEntity()
        .getLocation()
        .toVector()
        .subtract(location.toVector())
        .normalize()
        .dot(location.getDirection());

    Set<Hit> set = hits.getOrDefault(player.getUniqueId(), new LinkedHashSet<>());
    set.add(new Hit(accuracy, location));
    hits.put(player.getUniqueId(), set);
    // The twentieth hit triggers analyze, which drops the whole set afterwards, flagged or not.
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
    // Hit does not override equals, so every hit is kept, in attack order.
    for (Aimbot.Hit hit : set) {
      float accuracy = hit.getAccuracy();
      Location location2 = hit.getLocation();
      // Distance is summed only between consecutive hits, so twenty hits give nineteen gaps and
      // standing still keeps the total near zero.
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
    // Needs at least nineteen of twenty hits within about 18 degrees while moving over 7.5 blocks
    // horizontally; the accuracy reported is the final hit's.
    if (goodHits > 18 && totalDistance > 7.5) {
      detect(player.getName(),
              "hits: " + goodHits + ", distance: " + totalDistance + ", accuracy = " + lastAccuracy);
    }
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

  /**
   * Separate slots per test, so onAim, onAim2 and onAim3 never overwrite one another's last
   * values.
   */
  private static class Aim {
    float lastYaw, lastBad, lastYaw2, lastPitch, lastYaw3, lastBad3;
    int streak;
  }
  
      @EventHandler
    public void onHit(EntityDamageByEntityEvent entityDamageByEntityEvent) {
        if (!isEnabled()) return;

        // CHECK if damager is player
        if(!(entityDamageByEntityEvent.getDamager() instanceof Player)) return;

        Player player = (Player) entityDamageByEntityEvent.getDamager();
        float yaw = player.getLocation().getYaw();
        onAim(player, yaw);
        onAim3(player, yaw);

    }
    
    public boolean onAim(Player player, float yaw) {
        Aim aim = aims.computeIfAbsent(player.getUniqueId(), id -> new Aim());

        // The first hit compares with the initial 0, so its change is the yaw itself modulo 180.
        float diff = abs(yaw - aim.lastYaw) % 180;

        // State is stored before the early returns, so the next hit always compares against this
        // one.
        aim.lastYaw = yaw;
        float lastBad = aim.lastBad;
        aim.lastBad = round(diff * 10) * 0.1F;

        // Any yaw below 0.1, negative ones included, ends the test here.
        if (yaw < 0.1) return true;

        // Only changes above one degree with exactly one decimal place, not whole, go on; yaws 10,
        // 22.5, 35 give 12.5 twice and flag on the third hit.
        if ((diff <= 1
                || round(diff * 10) * 0.1F != diff)
                || round(diff) == diff)
            return true;

        // The same change as on the last hit flags.
        if (diff == lastBad) {
          detect(player.getName(), "Aim: " + yaw);
            return true;
        }

        return false;
    }

    public int onAim2(Player player, float yaw, float pitch) {
        Aim aim = aims.computeIfAbsent(player.getUniqueId(), id -> new Aim());

        float yawDiff = yaw - aim.lastYaw2;

        // Counts a hit only when the yaw is exactly unchanged while the pitch moved at least two
        // degrees; stored yaw and pitch move only on such hits.
        if (!(abs(pitch - aim.lastPitch) < 2) && yawDiff == 0) {

            aim.streak++;
            aim.lastYaw2 = yaw;
            aim.lastPitch = pitch;

            if (aim.streak >= min) {
              detect(player.getName(), "Aim1: " + aim.streak);
                return aim.streak;
            }
        }

        return 0;
    }
    /**
     * Flags when the same whole-degree yaw change occurs twice in a row; any other change resets
     * lastBad3 to 0. It keeps its own last yaw, as onAim has just stored this one.
     */
    public float onAim3(Player player, float yaw) {
        Aim aim = aims.computeIfAbsent(player.getUniqueId(), id -> new Aim());

        float diff = abs(yaw - aim.lastYaw3) % 180;

        aim.lastYaw3 = yaw;

        // The negated comparison also sends NaN here; yaws 30, 60, 90 give whole changes of 30 and
        // flag on the second and third hits.
        if (!(diff > 0.1F) || round(diff) != diff) {
            aim.lastBad3 = 0;
            return 0;
        }

        // On a flag lastBad3 is left as is, so an unbroken run of equal changes flags on every
        // further hit.
        if (diff == aim.lastBad3) {
          detect(player.getName(), "Aim2: " + yaw);
            return diff;
        }

        aim.lastBad3 = round(diff);

        return 0;
    }

   
}
