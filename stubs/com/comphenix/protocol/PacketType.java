// Stand-in for ProtocolLib: the packet types the plug-in and the console name.
package com.comphenix.protocol;

public class PacketType {

	private final String name;

	private PacketType(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	public static class Play {

		/**
		 * Packets a client sends.
		 */
		public static class Client {
			public static final PacketType CUSTOM_PAYLOAD = new PacketType("CUSTOM_PAYLOAD"),
					ARM_ANIMATION = new PacketType("ARM_ANIMATION"), ABILITIES = new PacketType("ABILITIES"),
					USE_ENTITY = new PacketType("USE_ENTITY"), FLYING = new PacketType("FLYING"),
					POSITION = new PacketType("POSITION"), LOOK = new PacketType("LOOK"),
					POSITION_LOOK = new PacketType("POSITION_LOOK"), HELD_ITEM_SLOT = new PacketType("HELD_ITEM_SLOT"),
					BLOCK_PLACE = new PacketType("BLOCK_PLACE"), BLOCK_DIG = new PacketType("BLOCK_DIG");
		}

		/**
		 * Packets the server sends.
		 */
		public static class Server {
			public static final PacketType ENTITY_VELOCITY = new PacketType("ENTITY_VELOCITY");
		}
	}
}
