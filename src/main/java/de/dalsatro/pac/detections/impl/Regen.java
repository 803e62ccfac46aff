/*
 * Cancels satiated health regeneration that comes less than 3000 ms after the same player's
 * previous one, and reports the player. The first such regeneration for a player measures from
 * time 0, so it passes.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.inventory.ItemStack;

public class Regen extends Check {

    /**
     * Time in milliseconds of each player's last satiated regeneration.
     */
    public Map<UUID, Long> lastRegenTime = new HashMap<>();
    /**
     * Overwritten by every handled event, whichever player it belongs to.
     */
    public long LastFoodRegen = 0;
    public static final long RegenTime = 4000;

    public Regen() {
        super("Regen", CheckType.Packets, "Blocks Regen Hacks", new ItemStack(Material.COOKIE));
    }

    @EventHandler
    public void onRegen(EntityRegainHealthEvent e) {
        if (!isEnabled()) return;
        if (!(e.getEntity() instanceof Player)) return;
        if (e.getRegainReason() != EntityRegainHealthEvent.RegainReason.SATIATED) return;

        Player p = (Player) e.getEntity();
        // Milliseconds since the player's previous satiated regeneration.
        LastFoodRegen = System.currentTimeMillis() - lastRegenTime.getOrDefault(p.getUniqueId(), 0L);
        // Updated before the comparison, so each regeneration, even a cancelled one, restarts the
        // interval.
        lastRegenTime.put(p.getUniqueId(), System.currentTimeMillis());

        // The threshold is RegenTime minus 1000, so 3000 ms: 2500 is cancelled, 3200 passes.
        if (LastFoodRegen < (RegenTime - 1000)) {
            e.setCancelled(true);
            e.setAmount(0.1);
            detect(p.getName(), "tried to regen too fast");
        }

    }


}
