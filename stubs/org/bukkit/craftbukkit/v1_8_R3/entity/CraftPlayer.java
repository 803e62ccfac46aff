// Stand-in for CraftBukkit: a connected player and all his state.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;
import net.minecraft.server.v1_8_R3.PlayerInteractManager;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.Permission;
import org.bukkit.util.Vector;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.mojang.authlib.GameProfile;

public class CraftPlayer extends CraftLivingEntity implements Player {

	private final EntityPlayer handle;
	/**
	 * The client's claim to stand on the ground.
	 */
	public boolean onGround = true;
	public boolean sneaking, sprinting, flying, allowFlight, op;
	/**
	 * online turns false as he leaves; each teleport sets teleported.
	 */
	public boolean online = true, teleported;
	public GameMode gameMode = GameMode.SURVIVAL;
	public int food = 20;
	public final Set<String> permissions = new HashSet<String>();
	public final PlayerInventory inventory = new PlayerInventory();
	/**
	 * The inventory he has open, null for none.
	 */
	public Inventory open;
	public CraftArrow lastArrow;

	/**
	 * A player with an offline-mode UUID and an EntityPlayer whose connection prints what he gets.
	 */
	public CraftPlayer(CraftServer server, String name, Location location) {
		this(server, new EntityPlayer(server.getServer(), server.getWorld().getHandle(),
				new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name),
				new PlayerInteractManager(server.getWorld().getHandle())), location);
	}

	private CraftPlayer(CraftServer server, EntityPlayer handle, Location location) {
		super(server, handle.getId(), EntityType.PLAYER, handle.getProfile().getId(), location);
		this.handle = handle;
		handle.playerConnection = new PlayerConnection(handle, server.out);
	}

	/**
	 * Its ping field is the player's ping.
	 */
	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return handle.getProfile().getName();
	}

	public Player getPlayer() {
		return this;
	}

	/**
	 * Prints "[Name] text", colour codes stripped.
	 */
	public void sendMessage(String message) {
		server.out.println("[" + getName() + "] " + CraftServer.strip(message));
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String name) {
		return op || permissions.contains(name);
	}

	public boolean hasPermission(Permission perm) {
		return hasPermission(perm.getName());
	}

	/**
	 * Prints the kick, then he leaves (PlayerQuitEvent).
	 */
	public void kickPlayer(String message) {
		if (!online)
			return;
		server.out.println(getName() + " was kicked: " + CraftServer.strip(message));
		server.leave(this);
	}

	@Override
	public boolean teleport(Location location) {
		if (!online)
			return false;
		super.teleport(location);
		teleported = true;
		server.out.println(getName() + " teleported to " + CraftServer.xyz(location));
		return true;
	}

	@Override
	public double getEyeHeight() {
		return sneaking ? 1.54 : 1.62;
	}

	@Override
	public boolean isOnGround() {
		return onGround;
	}

	/**
	 * Also sends the client ENTITY_VELOCITY (entity id, then the velocity in 1/8000 blocks a tick)
	 * through the sending adapters, and prints it unless they cancel it.
	 */
	@Override
	public void setVelocity(Vector v) {
		super.setVelocity(v);
		PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_VELOCITY, getEntityId(), units(v.getX()),
				units(v.getY()), units(v.getZ()));
		if (server.getProtocolManager().send(this, packet)) {
			StructureModifier<Integer> ints = packet.getIntegers();
			server.out.println(String.format(Locale.ROOT, "[%s] packet ENTITY_VELOCITY id=%d %.2f %.2f %.2f", getName(),
					ints.read(0), ints.read(1) / 8000D, ints.read(2) / 8000D, ints.read(3) / 8000D));
		}
	}

	private static int units(double v) {
		return (int) (Math.max(-3.9, Math.min(3.9, v)) * 8000);
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public boolean isSleeping() {
		return false;
	}

	/**
	 * Prints the title and size, then each item in it.
	 */
	public void openInventory(Inventory inventory) {
		open = inventory;
		server.out.println("[" + getName() + "] opens \"" + CraftServer.strip(inventory.getTitle()) + "\" ("
				+ inventory.getSize() + " slots)");
		for (int i = 0; i < inventory.getSize(); i++)
			if (inventory.getItem(i) != null)
				server.out.println("  slot " + i + ": " + CraftServer.describe(inventory.getItem(i)));
	}

	public void closeInventory() {
		if (open != null)
			server.out.println("[" + getName() + "] closes the inventory");
		open = null;
	}

	public boolean isSneaking() {
		return sneaking;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean value) {
		if (value && !allowFlight)
			throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
		flying = value;
	}

	public boolean getAllowFlight() {
		return allowFlight;
	}

	public void setAllowFlight(boolean flight) {
		allowFlight = flight;
		if (!flight)
			flying = false;
	}

	public int getFoodLevel() {
		return food;
	}

	/**
	 * Fires PlayerDeathEvent and respawns him at once, healed, at the spawn.
	 */
	@Override
	protected void die() {
		server.out.println(getName() + " died");
		server.getPluginManager().callEvent(new PlayerDeathEvent(this));
		health = 20;
		food = 20;
		fallDistance = 0;
		location = server.getSpawn();
		server.out.println(getName() + " respawned at " + CraftServer.xyz(location));
	}

	@Override
	public String who() {
		return getName();
	}

	@Override
	public String toString() {
		return "CraftPlayer{name=" + getName() + "}";
	}
}
