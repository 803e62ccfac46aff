/*
 * Limits how fast each player may send one ProtocolLib packet type, and blocks oversized book
 * edits. The constructor registers a packet listener and starts an async task that snapshots each
 * online player's count in a shared TimeHelper every 10 ticks. Each incoming packet is compared
 * against that snapshot. Once the difference reaches the limit, the packet is cancelled, a
 * FlagEvent fires once per player until removePlayer clears it, and the player may be kicked.
 */
package de.dalsatro.pac.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.api.FlagEvent;
import de.dalsatro.pac.detections.impl.Crasher;
import de.dalsatro.pac.utils.TimeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.inventory.meta.BookMeta;

public class FrequencyListener implements Listener {

	private PacketType pt;
	/**
	 * Packets allowed per 10-tick window. With 20, the packet that arrives after 20 counted ones
	 * is dropped.
	 */
	private int limit;
	private boolean kick;
	private String checkName;
	private PAC instance;
	private ProtocolManager pm;
	private TimeHelper packets;
	private HashMap<Player, Float> yaw = new HashMap<Player, Float>();
	private HashMap<Player, Float> pitch = new HashMap<Player, Float>();
	public static List<Player> openinv = new ArrayList<Player>();
	/**
	 * Players already flagged, so a flood raises one FlagEvent rather than one per packet;
	 * putIfAbsent makes the check-and-set atomic under concurrent packet events.
	 */
	private ConcurrentHashMap<Player, Boolean> announced ;
	
	public FrequencyListener(PAC instance, PacketType pt, int limit, String checkName, boolean kick) {
		this.pt = pt;
		this.limit = limit;
		this.checkName = checkName;
		this.instance = instance;
		this.kick = kick;
		this.announced = new ConcurrentHashMap<>();
		this.packets = new TimeHelper();
		this.pm = ProtocolLibrary.getProtocolManager();
		listener();
		updatePackets();
	}

	int lookPacketCount = 0;

	private void listener() {
		pm.addPacketListener(new PacketAdapter(instance, ListenerPriority.LOW, pt) {

			@Override
			public void onPacketReceiving(PacketEvent event) {
				if (event.getPacketType() == pt && event.getPlayer() != null) {
					Player p = event.getPlayer();
					long diff = getPacketDiff(p);
					if (diff >= limit) {
						event.setCancelled(true);
						if (announced.putIfAbsent(p, true) == null)
							Bukkit.getPluginManager().callEvent(new FlagEvent(p, CheckType.Packets, new Crasher(), "tried to crash the server"));
						// The kick is handed to the main thread with runTask, since the packet
						// callback may run off it; it is scheduled for every over-limit packet.
						if (kick)
							Bukkit.getScheduler().runTask(instance, () -> p
									.kickPlayer(PAC.getInstance().getPrefix() + "You got kicked for trying to crash the server"));
					}
					// Counted even when cancelled, so a flood keeps its diff high until the next
					// snapshot.
					packets.updateCurrentValue(p);
				}
			}
		});
	}

	private void updatePackets() {
		Bukkit.getServer().getScheduler().scheduleAsyncRepeatingTask(instance, new Runnable() {

			@Override
			public void run() {
				// Players not yet tracked are added rather than snapshotted, which gives them a
				// fresh baseline.
				for (Player p : Bukkit.getOnlinePlayers())
					if (packets.playerExists(p))
						packets.updateSchedulerValue(p);
					else
						packets.addPlayer(p);
			}
		}, 0, 10L);
	}

	// Packets received since the last scheduler snapshot
	private long getPacketDiff(Player p) {
		// An unknown player gets 0 and is registered, so their first packet is never cancelled.
		int diff = 0;
		if (packets.playerExists(p))
			diff = ((packets.getCurrentValue(p)) - (packets.getSchedulerValue(p)));
		else
			packets.addPlayer(p);
		return diff;
	}
	
	/**
	 * Clears the flag so the player can raise a new FlagEvent; JoinQuitListener calls this on
	 * join.
	 */
	public void removePlayer(Player p) {
		announced.remove(p);
	}
	
	@EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
	public void onEditBook(PlayerEditBookEvent event) {
	    Player player = event.getPlayer();
	    Crasher cr = new Crasher();
	    
	    if(!cr.isEnabled())
	    	return;
	    
	    BookMeta newMeta = event.getNewBookMeta();
	    int pages = newMeta.getPageCount();
	    // Books of 50 pages or fewer pass untouched; 51 or more are cancelled and flagged.
	    if (pages <= 50) {
	        return;
	    }
	    event.setCancelled(true);
	    Bukkit.getPluginManager().callEvent(new FlagEvent(player, CheckType.Packets, new Crasher(), "tried to send invalid Bookedit-Packets"));
	}

}
