// Stand-in for Minecraft's server internals (v1_8_R3): spawns a player entity on a client.
package net.minecraft.server.v1_8_R3;

import java.util.Locale;

public class PacketPlayOutNamedEntitySpawn implements Packet {

	private final String text;

	public PacketPlayOutNamedEntitySpawn(EntityPlayer player) {
		text = String.format(Locale.ROOT, "NAMED_ENTITY_SPAWN id=%d name=%s at %.2f %.2f %.2f", player.getId(),
				player.getProfile().getName(), player.locX, player.locY, player.locZ);
	}

	@Override
	public String toString() {
		return text;
	}
}
