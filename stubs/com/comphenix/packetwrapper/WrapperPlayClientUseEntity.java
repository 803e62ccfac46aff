// Stand-in for PacketWrapper: reads a client's use-entity packet.
package com.comphenix.packetwrapper;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

public class WrapperPlayClientUseEntity {

	public static final PacketType TYPE = PacketType.Play.Client.USE_ENTITY;

	private final PacketContainer handle;

	public WrapperPlayClientUseEntity(PacketContainer packet) {
		handle = packet;
	}

	/**
	 * The entity id the client used: integer 0.
	 */
	public int getTargetID() {
		return handle.getIntegers().read(0);
	}
}
