// Stand-in for Minecraft's server internals (v1_8_R3): the server, handing out entity ids.
package net.minecraft.server.v1_8_R3;

public class MinecraftServer {

	private int entityCount;

	/**
	 * The next entity id; players, mobs, arrows and NMS players all draw from it, so none collide.
	 */
	public int nextEntityId() {
		return ++entityCount;
	}
}
