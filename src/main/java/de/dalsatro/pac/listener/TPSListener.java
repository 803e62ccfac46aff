/*
 * Estimates server TPS with a sync task that runs every tick and counts ticks within each
 * wall-clock second. Each tick passes the running count to FastConsume and, if present,
 * SurvivalFly. At each second boundary it folds the count into a smoothed TPS, samples each online
 * player's ping into their Playerstats and resets the count.
 */
package de.dalsatro.pac.listener;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.stats.Playerstats;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class TPSListener implements Listener {

    public PAC pac;
    private double tps;

    public TPSListener(PAC pac) {
        this.pac = pac;
        Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.pac, new Runnable() {
            long sec;
            long currentSec;
            int ticks;

            @Override
            public void run() {
                sec = (System.currentTimeMillis() / 1000);

                if (currentSec == sec) {
                    ticks++;
                    pac.modmanager.fc.update(ticks);
                    if(pac.modmanager.sf != null)
                    	pac.modmanager.sf.update(ticks);
                } else {
                    currentSec = sec;
                    // Averages the new second with the previous value, so 19 then 15 gives 17; the
                    // boundary tick is not counted, so a full second yields about 19.
                    tps = (tps == 0 ? ticks : (tps + ticks) / 2.0);
                    for(Player p : Bukkit.getOnlinePlayers()) {
                    	Playerstats ps = pac.getStatsManager().getAnalysis(p);
                    	if(ps != null)
                    		ps.addPing(getPing(p));
                    }
                    ticks = 0;
                }
            }
        }, 0, 1);
    }

    public double getTPS() {
        // Adds 1 for the uncounted boundary tick and caps the result at 20, so a stored 17 reports
        // 18.
        return ((tps + 1) > 20.0) ? 20.0 : (tps + 1);
    }

    public int getPing(Player player) {
        return ((CraftPlayer) player).getHandle().ping;
    }

    /**
     * Share of ticks lost, rounded: 18 TPS gives 10.
     */
    public double getPercent() {
        return Math.round((1.0 - getTPS() / 20.0) * 100.0);
    }
}
