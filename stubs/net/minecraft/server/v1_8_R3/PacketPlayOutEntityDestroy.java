// Stand-in for Minecraft's server internals (v1_8_R3): removes entities from a client.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet {

	private final int[] ids;

	public PacketPlayOutEntityDestroy(int... ids) {
		this.ids = ids.clone();
	}

	@Override
	public String toString() {
		return "ENTITY_DESTROY id=" + Arrays.toString(ids).replaceAll("[\\[\\],]", "");
	}
}
