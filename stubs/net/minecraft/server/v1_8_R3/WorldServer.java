// Stand-in for Minecraft's server internals (v1_8_R3): a world's handle, which FakePlayer passes on.
package net.minecraft.server.v1_8_R3;

public class WorldServer {
}
