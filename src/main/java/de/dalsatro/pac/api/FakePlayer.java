/*
 * Shows a short-lived fake player entity to a single player by sending packets only to that
 * player's connection. It also records the entity's id against that player's UUID in the caller's
 * map. The entity is built with v1_8_R3 server internals, so this works only on that server build.
 * This code does not add the entity to the world, and after 7 ticks it removes the entity from
 * that player's player list and view. Any exception is swallowed silently.
 */
package de.dalsatro.pac.api;

import com.mojang.authlib.GameProfile;

import de.dalsatro.pac.PAC;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.PacketPlayOutEntityDestroy;
import net.minecraft.server.v1_8_R3.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_8_R3.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.minecraft.server.v1_8_R3.PlayerInteractManager;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class FakePlayer {

	public FakePlayer(Location location, final Player p, Map<Integer, UUID> fakePlayerMap, PAC instance)
	{
		try{
			final Random random = new Random();

			final MinecraftServer server = ((CraftServer)Bukkit.getServer()).getServer();
			final WorldServer world = ((CraftWorld)p.getWorld()).getHandle();
			final UUID uuid = UUID.randomUUID();
			// The name is the first 4 to 13 characters of the UUID text, because nextInt(10)
			// yields 0 to 9.
			final String name = uuid.toString().substring(0, random.nextInt(10) + 4);
			final EntityPlayer entityPlayer = new EntityPlayer(server, world, new GameProfile(uuid, name), new PlayerInteractManager(world));
			entityPlayer.setLocation(location.getX(), location.getY(), location.getZ(), 0.0F, 0.0F);

			// Lets a caller map later interactions with this entity id back to the player who sees
			// it.
			fakePlayerMap.put(entityPlayer.getId(), p.getUniqueId());

			final PlayerConnection playerConnection = ((CraftPlayer)p).getHandle().playerConnection;
			// The ADD_PLAYER info packet is sent before the spawn packet, because the client needs
			// the profile to render a named player entity.
			playerConnection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, new EntityPlayer[] { entityPlayer }));
			playerConnection.sendPacket(new PacketPlayOutNamedEntitySpawn(entityPlayer));

			// remove the fake player again shortly after spawning it
			Bukkit.getScheduler().runTaskLater(instance, new BukkitRunnable()
			{
				public void run(){
					playerConnection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, new EntityPlayer[] { entityPlayer }));
					playerConnection.sendPacket(new PacketPlayOutEntityDestroy(new int[] { entityPlayer.getId() }));
				}
			},7);
		}

		catch (Exception e)
		{
		}
	}

}
