package de.dalsatro.pac.listener;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import de.dalsatro.pac.PAC;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

/**
 * Hands the velocity the server sends a player for his own entity to the NoKB check. The packet
 * carries the entity id, then the velocity in 1/8000 blocks per tick.
 */
public class VelocityPacketHandler extends PacketAdapter {

	public VelocityPacketHandler(PAC instance) {
		super(instance, ListenerPriority.NORMAL, PacketType.Play.Server.ENTITY_VELOCITY);
	}

	@Override
	public void onPacketSending(PacketEvent event) {
		Player p = event.getPlayer();
		PacketContainer packet = event.getPacket();
		if (packet.getIntegers().read(0) != p.getEntityId())
			return;
		Vector velocity = new Vector(packet.getIntegers().read(1), packet.getIntegers().read(2), packet.getIntegers().read(3));
		PAC.getInstance().modmanager.nokb.onVelocity(p, velocity.multiply(1 / 8000D));
	}
}
