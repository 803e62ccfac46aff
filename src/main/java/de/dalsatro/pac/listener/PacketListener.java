/*
 * Registers itself with ProtocolLib in its constructor, so one construction starts counting the
 * four client movement packets. Each packet raises the packet count in the player's MovingData.
 */
package de.dalsatro.pac.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.PacketPlayerEvent;
import de.dalsatro.pac.stats.MovingData;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Counts each movement packet in the player's MovingData and fires a PacketPlayerEvent for it.
 */
public class PacketListener extends PacketAdapter {

	public PacketListener() {
		super(PAC.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.FLYING, PacketType.Play.Client.POSITION,
				PacketType.Play.Client.LOOK, PacketType.Play.Client.POSITION_LOOK);
		ProtocolLibrary.getProtocolManager().addPacketListener(this);
	}

	@Override
	public void onPacketReceiving(PacketEvent event) {
		Player p = event.getPlayer();
		MovingData md = MovingData.getData(p);
		md.setPackets(md.getPackets() + 1);
		// callEvent runs the listeners on the thread that received the packet, before this method
		// returns.
		Bukkit.getPluginManager().callEvent(new PacketPlayerEvent(p));
	}
}
