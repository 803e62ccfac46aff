package de.dalsatro.pac.detections.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;
import de.dalsatro.pac.utils.Data;
import de.dalsatro.pac.utils.Distance;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class NoSlowdown extends Check {

	/**
	 * Players using an item from Data.FOODS: from the right-click until it is consumed, let go, the
	 * slot changes or the bow shoots. At full hunger a player eats nothing but a golden apple.
	 */
	private Set<Player> using = new HashSet<Player>();

	public NoSlowdown() {
		super("NoSlowdown", CheckType.Speed, "Blocks NoSlowdown", new ItemStack(Material.SOUL_SAND));
		ProtocolLibrary.getProtocolManager().addPacketListener(
				new PacketAdapter(PAC.getInstance(), ListenerPriority.NORMAL, PacketType.Play.Client.BLOCK_DIG) {

					@Override
					public void onPacketReceiving(PacketEvent event) {
						if (event.getPacket().getPlayerDigTypes().read(0) == PlayerDigType.RELEASE_USE_ITEM)
							using.remove(event.getPlayer());
					}
				});
	}

	@EventHandler
	public void onUse(PlayerInteractEvent e) {
		if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) && e.getItem() != null
				&& Data.FOODS.contains(e.getItem().getType()) && (e.getPlayer().getFoodLevel() < 20
						|| e.getItem().getType() == Material.GOLDEN_APPLE || e.getItem().getType() == Material.BOW))
			using.add(e.getPlayer());
	}

	@EventHandler
	public void onConsume(PlayerItemConsumeEvent e) {
		using.remove(e.getPlayer());
	}

	@EventHandler
	public void onSwitchSlot(PlayerItemHeldEvent e) {
		using.remove(e.getPlayer());
	}

	@EventHandler
	public void onShoot(EntityShootBowEvent e) {
		using.remove(e.getEntity());
	}

	/**
	 * Using an item slows a player far below walking speed, so a move of more than 0.2 blocks is
	 * full speed. The knockback of a player just hurt is not judged.
	 */
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (!isEnabled() || !using.contains(e.getPlayer()) || e.getPlayer().getNoDamageTicks() > 0)
			return;
		double xz = new Distance(e).getXzDiff();
		if (xz > 0.2D)
			detect(e.getPlayer().getName(), "moved at full speed while using an item, xzSpeed = " + xz);
	}
}
