// Stand-in for Minecraft's server internals (v1_8_R3): what an EntityPlayer needs to be built.
package net.minecraft.server.v1_8_R3;

public class PlayerInteractManager {

	public PlayerInteractManager(WorldServer world) {
	}
}
