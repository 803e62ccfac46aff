// Stand-in for ProtocolLib: hands the packets a client sends, or is sent, to the adapters listening for them.
package com.comphenix.protocol;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

public class ProtocolManager {

	private final PrintStream out;
	private final List<PacketAdapter> adapters = new ArrayList<PacketAdapter>();

	/**
	 * out is where an adapter's failure is logged.
	 */
	public ProtocolManager(PrintStream out) {
		this.out = out;
	}

	public void addPacketListener(PacketAdapter listener) {
		adapters.add(listener);
		adapters.sort(Comparator.comparing(PacketAdapter::getPriority));
	}

	/**
	 * The server's side: a packet the player's client sent; false when an adapter cancelled it.
	 */
	public boolean receive(Player player, PacketContainer packet) {
		return dispatch(player, packet, false);
	}

	/**
	 * The server's side: a packet for the player's client; false when an adapter cancelled it.
	 */
	public boolean send(Player player, PacketContainer packet) {
		return dispatch(player, packet, true);
	}

	private boolean dispatch(Player player, PacketContainer packet, boolean sending) {
		PacketEvent event = new PacketEvent(packet, player);
		for (PacketAdapter a : adapters.toArray(new PacketAdapter[0])) {
			if (!a.getTypes().contains(packet.getType()))
				continue;
			try {
				if (sending)
					a.onPacketSending(event);
				else
					a.onPacketReceiving(event);
			} catch (Throwable e) {
				out.println("[SEVERE] [ProtocolLib] Unhandled exception in " + (sending ? "onPacketSending" : "onPacketReceiving")
						+ " for " + a.getPlugin().getName() + ": " + e);
			}
		}
		return !event.isCancelled();
	}
}
