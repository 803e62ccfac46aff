// Stand-in for Minecraft's server internals (v1_8_R3): a client's connection; prints what it receives.
package net.minecraft.server.v1_8_R3;

import java.io.PrintStream;

public class PlayerConnection {

	private final EntityPlayer player;
	private final PrintStream out;

	public PlayerConnection(EntityPlayer player, PrintStream out) {
		this.player = player;
		this.out = out;
	}

	/**
	 * Prints "[Name] packet WHAT".
	 */
	public void sendPacket(Packet packet) {
		out.println("[" + player.getProfile().getName() + "] packet " + packet);
	}
}
