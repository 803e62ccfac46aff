// Stand-in for Minecraft's server internals (v1_8_R3): a player entity, real or a client-side bait.
package net.minecraft.server.v1_8_R3;

import com.mojang.authlib.GameProfile;

public class EntityPlayer {

	/**
	 * The player's connection; null for a player that only exists in packets.
	 */
	public PlayerConnection playerConnection;
	public int ping;
	public double locX, locY, locZ;
	private final int id;
	private final GameProfile profile;

	public EntityPlayer(MinecraftServer server, WorldServer world, GameProfile profile, PlayerInteractManager manager) {
		id = server.nextEntityId();
		this.profile = profile;
	}

	public int getId() {
		return id;
	}

	public GameProfile getProfile() {
		return profile;
	}

	public void setLocation(double x, double y, double z, float yaw, float pitch) {
		locX = x;
		locY = y;
		locZ = z;
	}
}
