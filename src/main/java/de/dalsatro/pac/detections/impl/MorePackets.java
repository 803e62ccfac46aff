/*
 * registerListener builds a ProtocolLib adapter for client ABILITIES packets. For survival or
 * adventure players without flight permission, it teleports them to the last position read through
 * User.lValue. PacketPlayer measures how long ago MovingData last recorded a received and a sent
 * keep-alive, and moves the counter check from those delays.
 */
package de.dalsatro.pac.detections.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.api.PacketPlayerEvent;
import de.dalsatro.pac.stats.MovingData;
import de.dalsatro.pac.utils.User;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.inventory.ItemStack;

public class MorePackets extends Check {

	public MorePackets() {
		super("MorePackets", CheckType.Packets, "t", new ItemStack(Material.ARROW));
	}

	@SuppressWarnings("unused")
	void registerListener() {
		new PacketAdapter(PAC.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.ABILITIES) {
			@Override
			public void onPacketReceiving(PacketEvent event) {
				Player p = event.getPlayer();
				double lastX = User.lValue(p, User.lx);
				double lastZ = User.lValue(p, User.lz);
				double lastY = User.lValue(p, User.ly);
				if (event.getPacketType() == PacketType.Play.Client.ABILITIES) {
					if ((p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.ADVENTURE)
							&& (!p.getAllowFlight())) {
						// Rebuilt from the stored coordinates in the player's current world, so
						// yaw and pitch are 0.
						Location vl_loc = new Location(p.getWorld(), lastX, lastY, lastZ);
						p.teleport(vl_loc);

					}
				}
				// Passes the event on to the PacketAdapter default handling after the check.
				super.onPacketReceiving(event);
			}
		};
	}

	/**
	 * One counter on the check instance, shared by every player.
	 */
	int check = 0;

	@SuppressWarnings("deprecation")
	@EventHandler(priority = EventPriority.MONITOR)
	public void PacketPlayer(PacketPlayerEvent packetPlayerEvent) {
		if (!isEnabled())
			return;
		Player player = packetPlayerEvent.getPlayer();
		MovingData md = MovingData.getData(player);
		long receivedDelay = System.currentTimeMillis() - md.getLastReceivedKeepAlive();
		long sentDelay = System.currentTimeMillis() - md.getLastSentKeepAlive();
		final int threshold = vltonotify;

		// A received keep-alive older than 7 s while one was sent within 3 s adds 3; any other
		// case subtracts 20.
		if (receivedDelay > 7000L && sentDelay < 3000L) {
			check = check + 3;
		} else {
			check = check - 20;
		}
		if (check > threshold) {
			check = 0;
		}
		check = 0;
	}
}
