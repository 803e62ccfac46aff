// Stand-in for Minecraft's server internals (v1_8_R3): a packet; its toString says what it carries.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
