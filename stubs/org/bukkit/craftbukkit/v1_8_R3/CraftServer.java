// Stand-in for CraftBukkit: the server itself (world, players, plug-in, scheduler, packets) and its console.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;

/**
 * Runs a scripted console for one plug-in, read from plugin.yml. Each input line names an action,
 * which is checked against the usage table and its arguments. Actions that need a client packet
 * send it through the protocol manager first, and stop when that packet is cancelled or the player
 * has left. Then the matching Bukkit event goes to the plug-in, and the outcome is applied to the
 * server's own players, world and inventories. Everything is printed to out. Waiting drives the
 * scheduler and the no-damage counters in ticks of 50 ms.
 */
public class CraftServer implements Server {

	/**
	 * A console line that does not fit its action's usage; the message, if any, says why.
	 */
	private static final class Usage extends RuntimeException {
		Usage(String reason) {
			super(reason, null, false, false);
		}
	}

	private static final Map<String, String> USAGES = new LinkedHashMap<String, String>();
	static {
		for (String usage : new String[] { "join NAME", "quit NAME", "op NAME", "perm NAME NODE",
				"set NAME gamemode|sneaking|sprinting|flying|allowflight|food|ping|nodamageticks|falldistance VALUE",
				"effect NAME SPEED|JUMP|SLOW AMPLIFIER", "give NAME MATERIAL [AMOUNT] [ENCHANTMENT]", "hold NAME SLOT",
				"block X Y Z MATERIAL", "fill X1 Y1 Z1 X2 Y2 Z2 MATERIAL", "spawn ENTITYTYPE X Y Z",
				"move NAME X Y Z [YAW PITCH] [ground|air]", "swing NAME", "hit NAME TARGET", "use NAME", "release NAME", "eat NAME",
				"shoot NAME", "arrowhit NAME TARGET", "break NAME X Y Z", "place NAME X Y Z MATERIAL",
				"click NAME SLOT [shift]", "regen NAME AMOUNT", "damage NAME CAUSE AMOUNT", "velocity NAME VX VY VZ",
				"book NAME PAGES", "packet NAME TYPE [INT...]", "cmd NAME COMMAND LINE", "console COMMAND LINE",
				"wait MS" })
			USAGES.put(usage.substring(0, usage.indexOf(' ')), usage);
	}

	/**
	 * Where everything a person would see is printed.
	 */
	public final PrintStream out;
	private final MinecraftServer console = new MinecraftServer();
	private final CraftWorld world = new CraftWorld();
	private final Map<String, CraftPlayer> players = new LinkedHashMap<String, CraftPlayer>();
	private final PluginManager pluginManager;
	private final BukkitScheduler scheduler;
	private final ProtocolManager protocolManager;
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final ConsoleCommandSender consoleSender = new ConsoleCommandSender() {
		public void sendMessage(String message) {
			out.println("[console] " + strip(message));
		}

		public String getName() {
			return "CONSOLE";
		}

		public boolean isOp() {
			return true;
		}

		public boolean hasPermission(String name) {
			return true;
		}

		public boolean hasPermission(Permission perm) {
			return true;
		}
	};
	private JavaPlugin plugin;
	private String version;
	/**
	 * The milliseconds waited so far, and when the last tick came.
	 */
	private long clock, lastTick;

	/**
	 * A fresh server with an empty world; it becomes Bukkit's server.
	 */
	public CraftServer(PrintStream out) {
		this.out = out;
		pluginManager = new PluginManager(out);
		scheduler = new BukkitScheduler(out);
		protocolManager = new ProtocolManager(out);
		Bukkit.setServer(this);
	}

	public MinecraftServer getServer() {
		return console;
	}

	public CraftWorld getWorld() {
		return world;
	}

	public ProtocolManager getProtocolManager() {
		return protocolManager;
	}

	public Location getSpawn() {
		return new Location(world, 0.5, 64, 0.5);
	}

	public Collection<? extends Player> getOnlinePlayers() {
		// This returns a copy taken at the time of the call, so players who join or quit
		// afterwards do not appear in it. CraftBukkit returns a live, unmodifiable view of its
		// player list instead.
		return new ArrayList<CraftPlayer>(players.values());
	}

	public Player getPlayer(String name) {
		String lower = name.toLowerCase();
		CraftPlayer found = players.get(lower);
		if (found == null)
			for (CraftPlayer p : players.values())
				if (p.getName().toLowerCase().startsWith(lower) && (found == null || p.getName().length() < found.getName().length()))
					found = p;
		return found;
	}

	public Player getPlayer(UUID id) {
		for (CraftPlayer p : players.values())
			if (p.getUniqueId().equals(id))
				return p;
		return null;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/**
	 * Loads the plug-in as a server does from the plugin.yml on the class path: ProtocolLib (this
	 * stand-in) is the only dependency there is; the commands it declares are bound; then onEnable.
	 */
	public void enablePlugin() {
		Map<?, ?> yml;
		try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
			if (in == null) {
				out.println("[SEVERE] No plugin.yml on the class path");
				return;
			}
			yml = new Yaml().load(in);
		} catch (IOException | RuntimeException e) {
			out.println("[SEVERE] Cannot read plugin.yml: " + e);
			return;
		}
		String name = String.valueOf(yml.get("name"));
		version = String.valueOf(yml.get("version"));
		if (yml.get("depend") instanceof List)
			for (Object dependency : (List<?>) yml.get("depend"))
				if (!"ProtocolLib".equals(dependency)) {
					out.println("[SEVERE] Could not load '" + name + "': unknown dependency " + dependency);
					return;
				}
		try {
			plugin = (JavaPlugin) Class.forName(String.valueOf(yml.get("main"))).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | LinkageError e) {
			out.println("[SEVERE] Could not load '" + name + "': " + e);
			return;
		}
		if (yml.get("commands") instanceof Map)
			for (Map.Entry<?, ?> c : ((Map<?, ?>) yml.get("commands")).entrySet()) {
				Object usage = c.getValue() instanceof Map ? ((Map<?, ?>) c.getValue()).get("usage") : null;
				commands.put(c.getKey().toString().toLowerCase(), new PluginCommand(usage != null ? usage.toString() : "/" + c.getKey()));
			}
		plugin.init(name, this, commands, out);
		out.println("[" + name + "] Enabling " + name + " v" + version);
		try {
			plugin.onEnable();
		} catch (Throwable e) {
			out.println("[SEVERE] Error occurred while enabling " + name + " v" + version + ": " + e);
		}
	}

	/**
	 * As the server stops.
	 */
	public void disablePlugin() {
		if (plugin == null)
			return;
		out.println("[" + plugin.getName() + "] Disabling " + plugin.getName() + " v" + version);
		try {
			plugin.onDisable();
		} catch (Throwable e) {
			out.println("[SEVERE] Error occurred while disabling " + plugin.getName() + " v" + version + ": " + e);
		}
	}

	/**
	 * One console line; a wrong one prints its action's usage, and the console goes on.
	 */
	public void runLine(String line) {
		String[] a = line.trim().split("\\s+");
		if (a[0].isEmpty() || a[0].startsWith("#"))
			return;
		String usage = USAGES.get(a[0].toLowerCase());
		if (usage == null) {
			out.println("usage: one of " + String.join(", ", USAGES.keySet()));
			return;
		}
		try {
			act(a[0].toLowerCase(), a);
		} catch (Usage e) {
			out.println("usage: " + usage + (e.getMessage() == null ? "" : " (" + e.getMessage() + ")"));
		} catch (RuntimeException e) {
			out.println("[SEVERE] " + a[0] + " failed: " + e);
		}
	}

	private void act(String action, String[] a) {
		switch (action) {
		case "join":
			join(arity(a, 2)[1]);
			break;
		case "quit": {
			CraftPlayer p = player(arity(a, 2)[1]);
			leave(p);
			out.println(p.getName() + " left");
			break;
		}
		case "op":
			player(arity(a, 2)[1]).op = true;
			break;
		case "perm":
			player(arity(a, 3)[1]).permissions.add(a[2]);
			break;
		case "set":
			set(player(arity(a, 4)[1]), a[2].toLowerCase(), a[3]);
			break;
		case "effect": {
			CraftPlayer p = player(arity(a, 4)[1]);
			PotionEffectType type = constant(PotionEffectType.class, a[2]);
			p.effects.put(type, new PotionEffect(type, Integer.MAX_VALUE, integer(a[3])));
			break;
		}
		case "give":
			give(a);
			break;
		case "hold":
			hold(player(arity(a, 3)[1]), integer(a[2]));
			break;
		case "block":
			block(arity(a, 5), 1).setType(constant(Material.class, a[4]));
			break;
		case "fill":
			fill(arity(a, 8));
			break;
		case "spawn":
			spawn(arity(a, 5));
			break;
		case "move":
			move(a);
			break;
		case "swing":
			swing(player(arity(a, 2)[1]));
			break;
		case "hit":
			hit(player(arity(a, 3)[1]), a[2]);
			break;
		case "use": {
			CraftPlayer p = player(arity(a, 2)[1]);
			if (client(p, PacketType.Play.Client.BLOCK_PLACE))
				call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, hand(p)));
			break;
		}
		case "release":
			client(player(arity(a, 2)[1]), PacketType.Play.Client.BLOCK_DIG, PlayerDigType.RELEASE_USE_ITEM);
			break;
		case "eat":
			eat(player(arity(a, 2)[1]));
			break;
		case "shoot":
			shoot(player(arity(a, 2)[1]));
			break;
		case "arrowhit":
			arrowHit(player(arity(a, 3)[1]), a[2]);
			break;
		case "break":
			breakBlock(player(arity(a, 5)[1]), block(a, 2));
			break;
		case "place":
			place(player(arity(a, 6)[1]), block(a, 2), constant(Material.class, a[5]));
			break;
		case "click":
			click(a);
			break;
		case "regen":
			regen(player(arity(a, 3)[1]), number(a[2]));
			break;
		case "damage": {
			CraftPlayer p = player(arity(a, 4)[1]);
			damage(p, new EntityDamageEvent(p, constant(DamageCause.class, a[2]), number(a[3])), p.getName() + "'s damage was cancelled");
			break;
		}
		case "velocity":
			player(arity(a, 5)[1]).setVelocity(new Vector(number(a[2]), number(a[3]), number(a[4])));
			break;
		case "book": {
			CraftPlayer p = player(arity(a, 3)[1]);
			int pages = integer(a[2]);
			out.println(call(new PlayerEditBookEvent(p, new BookMeta(pages))).isCancelled() ? p.getName()
					+ "'s book edit was cancelled" : p.getName() + " edited a book of " + pages + " pages");
			break;
		}
		case "packet":
			packet(a);
			break;
		case "cmd":
			if (a.length < 3)
				throw new Usage(null);
			dispatch(player(a[1]), String.join(" ", Arrays.copyOfRange(a, 2, a.length)));
			break;
		case "console":
			if (a.length < 2)
				throw new Usage(null);
			dispatch(consoleSender, String.join(" ", Arrays.copyOfRange(a, 1, a.length)));
			break;
		default: // wait, the last action
			waitMs(integer(arity(a, 2)[1]));
		}
	}

	private void join(String name) {
		if (players.containsKey(name.toLowerCase()))
			throw new Usage(name + " is already online");
		CraftPlayer p = new CraftPlayer(this, name, getSpawn());
		players.put(name.toLowerCase(), p);
		world.addEntity(p);
		out.println(name + " joined (entity id " + p.getEntityId() + ")");
		call(new PlayerJoinEvent(p));
	}

	/**
	 * Fires PlayerQuitEvent, then takes the player off the server.
	 */
	public void leave(CraftPlayer p) {
		p.online = false;
		call(new PlayerQuitEvent(p));
		p.open = null;
		players.remove(p.getName().toLowerCase());
		world.removeEntity(p);
	}

	private void set(CraftPlayer p, String state, String value) {
		switch (state) {
		case "gamemode":
			p.gameMode = constant(GameMode.class, value);
			p.setAllowFlight(p.gameMode == GameMode.CREATIVE || p.gameMode == GameMode.SPECTATOR);
			break;
		case "sneaking":
			p.sneaking = bool(value);
			break;
		case "sprinting":
			p.sprinting = bool(value);
			break;
		case "flying":
			p.flying = bool(value);
			break;
		case "allowflight":
			p.allowFlight = bool(value);
			break;
		case "food":
			p.food = integer(value);
			break;
		case "ping":
			p.getHandle().ping = integer(value);
			break;
		case "nodamageticks":
			p.noDamageTicks = integer(value);
			break;
		case "falldistance":
			p.fallDistance = (float) number(value);
			break;
		default:
			throw new Usage("no state " + state);
		}
	}

	private void give(String[] a) {
		if (a.length < 3 || a.length > 5)
			throw new Usage(null);
		CraftPlayer p = player(a[1]);
		Material type = constant(Material.class, a[2]);
		int amount = a.length > 3 ? integer(a[3]) : 1;
		if (type == Material.AIR || amount < 1)
			throw new Usage("no items");
		ItemStack item = new ItemStack(type, amount);
		if (a.length > 4)
			item.addUnsafeEnchantment(constant(Enchantment.class, a[4]), 1);
		int slot = free(p.inventory, 0, 36);
		if (slot < 0)
			out.println(p.getName() + "'s inventory is full");
		else {
			p.inventory.setItem(slot, item);
			out.println(p.getName() + " got " + type + " x" + amount + " in slot " + slot);
		}
	}

	private void hold(CraftPlayer p, int slot) {
		if (slot < 0 || slot > 8)
			throw new Usage("slots 0 to 8");
		if (!client(p, PacketType.Play.Client.HELD_ITEM_SLOT, slot))
			return;
		if (call(new PlayerItemHeldEvent(p)).isCancelled())
			out.println(p.getName() + "'s slot change was cancelled");
		else
			p.inventory.setHeldItemSlot(slot);
	}

	private void fill(String[] a) {
		int x1 = integer(a[1]), y1 = integer(a[2]), z1 = integer(a[3]), x2 = integer(a[4]), y2 = integer(a[5]), z2 = integer(a[6]);
		Material type = constant(Material.class, a[7]);
		for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
			for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
				for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
					world.setType(x, y, z, type);
	}

	private void spawn(String[] a) {
		EntityType type = constant(EntityType.class, a[1]);
		if (type == EntityType.PLAYER || type == EntityType.ARROW)
			throw new Usage("a mob, not " + type);
		Location location = new Location(world, number(a[2]), number(a[3]), number(a[4]));
		int id = console.nextEntityId();
		world.addEntity(type == EntityType.CREEPER ? new CraftLivingEntity.Creeper(this, id, location)
				: new CraftLivingEntity(this, id, type, location));
		out.println("spawned " + type + " with entity id " + id);
	}

	/**
	 * The position packet, then PlayerMoveEvent, then the client's ground claim: the player ends
	 * where the event leaves him.
	 */
	private void move(String[] a) {
		if (a.length < 5 || a.length > 8)
			throw new Usage(null);
		CraftPlayer p = player(a[1]);
		Location from = p.getLocation();
		double x = number(a[2]), y = number(a[3]), z = number(a[4]);
		boolean look = a.length >= 7;
		float yaw = look ? (float) number(a[5]) : from.getYaw(), pitch = look ? (float) number(a[6]) : from.getPitch();
		Boolean ground = null;
		if (a.length == 6 || a.length == 8) {
			String claim = a[a.length - 1];
			if (!claim.equalsIgnoreCase("ground") && !claim.equalsIgnoreCase("air"))
				throw new Usage("ground or air, not " + claim);
			ground = claim.equalsIgnoreCase("ground");
		}
		if (!client(p, look ? PacketType.Play.Client.POSITION_LOOK : PacketType.Play.Client.POSITION))
			return;
		boolean claim = ground != null ? ground : new Location(world, x, y - 0.01, z).getBlock().getType().isSolid();
		p.teleported = false;
		Vector velocity = p.velocity;
		PlayerMoveEvent e = call(new PlayerMoveEvent(p, from, new Location(world, x, y, z, yaw, pitch)));
		if (p.velocity == velocity)
			p.velocity = new Vector();
		if (!p.online || p.teleported)
			return;
		p.onGround = claim;
		Location end = (e.isCancelled() ? e.getFrom() : e.getTo()).clone();
		p.location = end;
		if (e.isCancelled())
			out.println(p.getName() + "'s move was cancelled, back at " + xyz(end));
		else if (end.getX() != x || end.getY() != y || end.getZ() != z)
			out.println(p.getName() + " set back to " + xyz(end));
		double dy = end.getY() - from.getY();
		if (p.onGround)
			p.fallDistance = 0;
		else if (dy < 0)
			p.fallDistance -= dy;
	}

	/**
	 * The arm swing packet, a click at the air when no block lies along the look within reach (4.5
	 * blocks, 5 in creative), then PlayerAnimationEvent; false when the packet was cancelled.
	 */
	private boolean swing(CraftPlayer p) {
		if (!client(p, PacketType.Play.Client.ARM_ANIMATION))
			return false;
		Location eye = p.getLocation().add(0, p.getEyeHeight(), 0);
		Vector step = eye.getDirection().multiply(0.05);
		double reach = p.gameMode == GameMode.CREATIVE ? 5 : 4.5;
		boolean block = false;
		for (double d = 0; d <= reach && !block; d += 0.05) {
			block = eye.getBlock().getType() != Material.AIR && !eye.getBlock().isLiquid();
			eye.add(step.getX(), step.getY(), step.getZ());
		}
		if (!block)
			call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, hand(p)));
		if (p.online)
			call(new PlayerAnimationEvent(p));
		return p.online;
	}

	private void hit(CraftPlayer p, String name) {
		CraftEntity target = target(name);
		int id = target != null ? target.getEntityId() : integer(name);
		// Every hit does a fixed 1 damage here, and every arrow hit a fixed 2, whatever item the
		// player holds. In Minecraft, damage depends on the weapon, its enchantments and how far
		// the bow was drawn.
		if (swing(p) && client(p, PacketType.Play.Client.USE_ENTITY, id) && target != null)
			damage(target, new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK, 1), p.getName() + "'s hit was cancelled");
	}

	private void eat(CraftPlayer p) {
		int slot = p.inventory.getHeldItemSlot();
		ItemStack held = p.inventory.getItem(slot);
		if (held == null)
			throw new Usage(p.getName() + " holds nothing");
		// Any held item can be eaten here, food or not, and each one restores 4 food points up to
		// 20. In Minecraft, only food items are consumed, and each kind restores its own amount.
		if (p.food >= 20 && held.getType() != Material.GOLDEN_APPLE) {
			out.println(p.getName() + " is not hungry");
			return;
		}
		if (call(new PlayerItemConsumeEvent(p, held.clone())).isCancelled()) {
			out.println(p.getName() + "'s eating was cancelled");
			return;
		}
		if (held.getType() == Material.MUSHROOM_SOUP)
			p.inventory.setItem(slot, new ItemStack(Material.BOWL));
		else if (held.getAmount() > 1)
			held.setAmount(held.getAmount() - 1);
		else
			p.inventory.setItem(slot, null);
		p.food = Math.min(20, p.food + 4);
		out.println(p.getName() + " ate " + held.getType() + ", food " + p.food);
	}

	private void shoot(CraftPlayer p) {
		CraftArrow arrow = new CraftArrow(this, console.nextEntityId(), p.getLocation().add(0, p.getEyeHeight(), 0), p);
		world.addEntity(arrow);
		if (call(new EntityShootBowEvent(p)).isCancelled() || call(new ProjectileLaunchEvent(arrow)).isCancelled()) {
			arrow.remove();
			out.println(p.getName() + "'s shot was cancelled");
		} else {
			p.lastArrow = arrow;
			out.println(p.getName() + " shot arrow " + arrow.getEntityId());
		}
	}

	private void arrowHit(CraftPlayer p, String name) {
		CraftEntity target = target(name);
		if (target == null)
			throw new Usage("no entity " + name);
		if (p.lastArrow == null)
			world.addEntity(p.lastArrow = new CraftArrow(this, console.nextEntityId(), p.getLocation().add(0, p.getEyeHeight(), 0), p));
		damage(target, new EntityDamageByEntityEvent(p.lastArrow, target, DamageCause.PROJECTILE, 2), p.getName() + "'s arrow hit was cancelled");
	}

	/**
	 * Unless the target ignores the damage, fires the damage event and, uncancelled, applies it to
	 * the target if it is alive.
	 */
	private void damage(CraftEntity target, EntityDamageEvent e, String cancelled) {
		if (target instanceof CraftLivingEntity && ((CraftLivingEntity) target).ignores(e.getDamage()))
			return;
		if (call(e).isCancelled())
			out.println(cancelled);
		else if (target instanceof CraftLivingEntity && !target.isDead()
				&& !(target instanceof CraftPlayer && !((CraftPlayer) target).online))
			((CraftLivingEntity) target).applyDamage(e);
	}

	private void breakBlock(CraftPlayer p, CraftBlock block) {
		Material type = block.getType();
		if (call(new BlockBreakEvent(block, p)).isCancelled())
			out.println(p.getName() + "'s block break was cancelled");
		else {
			block.setType(Material.AIR);
			out.println(p.getName() + " broke " + type + " at " + block);
		}
	}

	private void place(CraftPlayer p, CraftBlock block, Material type) {
		if (!client(p, PacketType.Play.Client.BLOCK_PLACE))
			return;
		Material before = block.getType();
		block.setType(type);
		BlockPlaceEvent e = call(new BlockPlaceEvent(block, p));
		if (e.isCancelled() || !e.canBuild()) {
			block.setType(before);
			out.println(p.getName() + "'s block place was cancelled");
		} else
			out.println(p.getName() + " placed " + type + " at " + block);
	}

	/**
	 * A click on a raw slot of what the player has open: an opened inventory's slots first, then his
	 * own 27 storage slots and 9 hotbar slots; with nothing open, his own from raw slot 9.
	 */
	private void click(String[] a) {
		if (a.length < 3 || a.length > 4 || a.length == 4 && !a[3].equalsIgnoreCase("shift"))
			throw new Usage(null);
		CraftPlayer p = player(a[1]);
		int raw = integer(a[2]);
		boolean shift = a.length == 4;
		Inventory top = p.open != null ? p.open : p.inventory, clicked = top;
		int slot = raw, own = raw - (p.open != null ? top.getSize() : 9);
		if (p.open == null || raw >= top.getSize()) {
			if (raw < 0 || own < 0 || own >= 36)
				throw new Usage("no slot " + raw);
			clicked = p.inventory;
			slot = own < 27 ? own + 9 : own - 27;
		} else if (raw < 0)
			throw new Usage("no slot " + raw);
		// Only three actions are chosen here: NOTHING, PICKUP_ALL and MOVE_TO_OTHER_INVENTORY. A
		// plain pick-up simply removes the item, and no cursor is kept. CraftBukkit derives many
		// more actions from the click and the cursor, such as PICKUP_HALF or PLACE_ALL, and a
		// picked-up stack goes onto the cursor.
		ItemStack item = clicked.getItem(slot);
		InventoryAction action = item == null ? InventoryAction.NOTHING
				: shift ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.PICKUP_ALL;
		if (call(new InventoryClickEvent(p, top, clicked, slot, raw, shift, action)).isCancelled()) {
			out.println(p.getName() + "'s click was cancelled");
			return;
		}
		if (!p.online)
			return;
		if (item == null) {
			out.println(p.getName() + " clicked the empty slot " + raw);
			return;
		}
		String what = item.getType() + " x" + item.getAmount() + " from slot " + raw;
		if (!shift) {
			clicked.setItem(slot, null);
			out.println(p.getName() + " took " + what);
			return;
		}
		Inventory to = clicked != p.inventory || p.open == null ? p.inventory : p.open;
		int free = to != p.inventory ? free(to, 0, to.getSize())
				: clicked != p.inventory ? free(to, 0, 36) : slot < 9 ? free(to, 9, 36) : free(to, 0, 9);
		if (free < 0) {
			out.println(p.getName() + "'s shift-click found no room");
			return;
		}
		clicked.setItem(slot, null);
		to.setItem(free, item);
		out.println(p.getName() + " moved " + what + " to " + (to == p.inventory ? "his inventory" : "\"" + strip(to.getTitle()) + "\"")
				+ " slot " + free);
	}

	private void regen(CraftPlayer p, double amount) {
		EntityRegainHealthEvent e = call(new EntityRegainHealthEvent(p, amount, EntityRegainHealthEvent.RegainReason.SATIATED));
		if (e.isCancelled())
			out.println(p.getName() + "'s regeneration was cancelled");
		else if (p.online) {
			// Health is capped at a fixed 20 here. CraftBukkit caps it at the entity's maximum
			// health, which can be set above or below 20.
			p.health = Math.min(20, p.health + e.getAmount());
			out.println(String.format(Locale.ROOT, "%s regained %.2f health, health %.2f", p.getName(), e.getAmount(), p.health));
		}
	}

	private void packet(String[] a) {
		if (a.length < 3)
			throw new Usage(null);
		CraftPlayer p = player(a[1]);
		PacketType type;
		try {
			type = (PacketType) PacketType.Play.Client.class.getField(a[2].toUpperCase()).get(null);
		} catch (ReflectiveOperationException e) {
			throw new Usage("no client packet " + a[2]);
		}
		Integer[] ints = new Integer[a.length - 3];
		for (int i = 0; i < ints.length; i++)
			ints[i] = integer(a[i + 3]);
		client(p, type, ints);
	}

	/**
	 * Runs a command line (its leading / optional) as the sender.
	 */
	private void dispatch(CommandSender sender, String line) {
		String[] parts = (line.startsWith("/") ? line.substring(1) : line).split(" ");
		PluginCommand command = commands.get(parts[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
		} catch (Throwable e) {
			out.println("[SEVERE] Unhandled exception executing command '" + parts[0] + "' in plugin " + plugin.getName() + ": " + e);
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}

	/**
	 * Real time passes; each 50 ms of waiting is a server tick.
	 */
	private void waitMs(long ms) {
		if (ms < 0)
			throw new Usage(null);
		long start = System.currentTimeMillis(), end = clock + ms;
		while (lastTick + 50 <= end) {
			lastTick += 50;
			sleepUntil(start + lastTick - clock);
			tick();
		}
		sleepUntil(start + ms);
		clock = end;
	}

	private static void sleepUntil(long time) {
		try {
			for (long now; (now = System.currentTimeMillis()) < time;)
				Thread.sleep(time - now);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * One tick: the due tasks run, then each living entity's no-damage ticks count down.
	 */
	private void tick() {
		scheduler.tick();
		for (Entity e : world.getEntities())
			if (e instanceof CraftLivingEntity && ((CraftLivingEntity) e).noDamageTicks > 0)
				((CraftLivingEntity) e).noDamageTicks--;
	}

	/**
	 * Hands a packet from the player's client to the adapters; false when cancelled (printed) or
	 * when the player is gone.
	 */
	private boolean client(CraftPlayer p, PacketType type, Object... fields) {
		if (!protocolManager.receive(p, new PacketContainer(type, fields))) {
			out.println(p.getName() + "'s packet " + type.name() + " was cancelled");
			return false;
		}
		return p.online;
	}

	private <E extends Event> E call(E event) {
		pluginManager.callEvent(event);
		return event;
	}

	private static ItemStack hand(CraftPlayer p) {
		ItemStack item = p.inventory.getItem(p.inventory.getHeldItemSlot());
		return item == null ? null : item.clone();
	}

	private static int free(Inventory inventory, int from, int to) {
		for (int i = from; i < to; i++)
			if (inventory.getItem(i) == null)
				return i;
		return -1;
	}

	/**
	 * A player by name, or the world entity with that id; null for an id nobody has.
	 */
	private CraftEntity target(String name) {
		CraftPlayer p = players.get(name.toLowerCase());
		if (p != null)
			return p;
		int id = integer(name);
		for (Entity e : world.getEntities())
			if (e.getEntityId() == id)
				return (CraftEntity) e;
		return null;
	}

	private CraftPlayer player(String name) {
		CraftPlayer p = players.get(name.toLowerCase());
		if (p == null)
			throw new Usage("no player " + name);
		return p;
	}

	private CraftBlock block(String[] a, int i) {
		return world.getBlockAt(integer(a[i]), integer(a[i + 1]), integer(a[i + 2]));
	}

	private static String[] arity(String[] a, int n) {
		if (a.length != n)
			throw new Usage(null);
		return a;
	}

	private static int integer(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new Usage("not a whole number: " + s);
		}
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Usage("not a number: " + s);
		}
	}

	private static boolean bool(String s) {
		if (!s.equalsIgnoreCase("true") && !s.equalsIgnoreCase("false"))
			throw new Usage("true or false, not " + s);
		return s.equalsIgnoreCase("true");
	}

	private static <E extends Enum<E>> E constant(Class<E> type, String name) {
		try {
			return Enum.valueOf(type, name.toUpperCase());
		} catch (IllegalArgumentException e) {
			throw new Usage("no " + type.getSimpleName() + " " + name);
		}
	}

	/**
	 * The text without its colour and format codes.
	 */
	public static String strip(String text) {
		return text == null ? null : text.replaceAll("(?i)\u00A7[0-9A-FK-OR]", "");
	}

	public static String xyz(Location l) {
		return String.format(Locale.ROOT, "%.2f %.2f %.2f", l.getX(), l.getY(), l.getZ());
	}

	/**
	 * "MATERIAL xAMOUNT", then the display name in quotes and each lore line after a bar.
	 */
	public static String describe(ItemStack item) {
		StringBuilder b = new StringBuilder(item.getType() + " x" + item.getAmount());
		ItemMeta meta = item.getItemMeta();
		if (meta.getDisplayName() != null)
			b.append(" \"").append(strip(meta.getDisplayName())).append('"');
		if (meta.getLore() != null)
			for (String line : meta.getLore())
				b.append(" | ").append(strip(line));
		return b.toString();
	}
}
