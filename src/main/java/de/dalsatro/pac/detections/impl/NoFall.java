/*
 * Flags players whose downward move ends with the player's ground flag set, and damages them. The
 * move handler applies this to each positional move with a drop over 0.25. check applies a second
 * test on MovingData, flagging when the server sees the player airborne but the client reports
 * ground, more than 3 from the last ground location while descending. A static per-player map
 * accumulates fall distance from negative vertical steps, and getFallDistance reads it.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.stats.MovingData;
import de.dalsatro.pac.utils.LocationUtil;

import java.util.HashMap;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class NoFall extends Check {

    /**
     * Keyed by Player object; getFallDistance returns -1 for players with no entry.
     */
    public static final HashMap<Player, Float> fallDistance = new HashMap<>();

    public NoFall() {
        super("NoFall", CheckType.ImpossibleMove, "", new ItemStack(Material.RAW_CHICKEN));
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent e) {
        if (e.getPlayer().getGameMode().equals(GameMode.CREATIVE) || e.getPlayer().isInsideVehicle() || e.getPlayer().isDead())
            return;

        // Moves that only turn the head keep x, y and z equal and are skipped.
        if ((e.getFrom().getX() != e.getTo().getX() || e.getFrom().getY() != e.getTo().getY() || e.getFrom().getZ() != e.getTo().getZ())) {
            Player p = e.getPlayer();

            double motionY = e.getTo().getY() - e.getFrom().getY();
            double distanceY = Math.abs(e.getFrom().getY() - e.getTo().getY());
            // rising is 1 when the step rises and 0 when it is level or falling.
            int rising = motionY > 0 ? 1 : 0;

            // Example: y going from 70.0 to 69.6 gives motionY -0.4, rising 0 and distanceY 0.4 >
            // 0.25, so a non-flying player whose ground flag is set is flagged and takes 2 damage.
            if (!e.getPlayer().isFlying() && rising == 0 && distanceY > 0.25 && e.getPlayer().isOnGround()) {
                detect(p.getName(), "tried to avoid falldamage");
                p.damage(2);
            }
        }
    }


    private static void updateFallState(Player p, double y) {

        // Only downward steps add to the stored distance.
        if (y < 0D) {
            float distance;

            if (fallDistance.containsKey(p)) {
                // Subtracting a negative y adds its size: stored 1.5 with y -0.5 becomes 2.0.
                distance = fallDistance.get(p) - (float) y;
            } else {
                // A player's first entry is seeded from the server's own fall distance.
                distance = p.getFallDistance();
            }

            fallDistance.put(p, distance);
        }
    }

    public static float getFallDistance(Player p) {
        if (!fallDistance.containsKey(p)) return -1;
        return fallDistance.get(p);
    }

    public void check(MovingData data, Player player) {
        if (data.getLastGround() == null) return;
        Location prev = data.getPreviousLocation();
        Location curr = data.getLocation();

        // Measured from the last ground location to the player's current position.
        double ccGround = LocationUtil.distanceVertical(data.getLastGround(), player.getLocation());

        boolean altDescend = (ccGround > 3) && (curr.getY() < prev.getY());
        if (altDescend) {

            boolean onGround = data.isOnGround();
            boolean ccOnGround = data.isClientOnGround();
            // The incremented count is stored only when the mismatch below occurs.
            int ticks = data.getClientGroundTicks() + 1;

            if (!onGround && ccOnGround) {
                data.setClientGroundTicks(ticks);
                // From a stored count of 0, the first mismatch only stores 1; the next stores 2
                // and flags.
                if (ticks > 1) {
                    player.damage(1);
                    detect(player.getName(), "tried to avoid falldamage");
                }
            }
        }
    }
}
