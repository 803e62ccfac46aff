// Stand-in for Minecraft's server internals (v1_8_R3): adds players to a client's list or removes them.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutPlayerInfo implements Packet {

	public enum EnumPlayerInfoAction {
		ADD_PLAYER, REMOVE_PLAYER
	}

	private final String text;

	public PacketPlayOutPlayerInfo(EnumPlayerInfoAction action, EntityPlayer... players) {
		StringBuilder b = new StringBuilder("PLAYER_INFO " + action);
		for (EntityPlayer p : players)
			b.append(" name=").append(p.getProfile().getName());
		text = b.toString();
	}

	@Override
	public String toString() {
		return text;
	}
}
