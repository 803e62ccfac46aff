/*
 * Flags a player whose move leaves their location inside a solid full block, lifts them out and
 * cancels the move. Every move event goes through check, which filters the block type at the
 * player's feet and calls detect with a message.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import org.bukkit.Material;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class NoClip extends Check {

	public NoClip() {
		super("NoClip", CheckType.MovingPassible, "", new ItemStack(Material.GLASS));
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		check(p, e);
	}

	public void check(Player p, PlayerMoveEvent e) {
		Material m = p.getLocation().getBlock().getType();
		boolean boat = false;
		if (p.isInsideVehicle() && (p.getVehicle() != null) && p.getVehicle() instanceof Boat)
			boat = true;
		// A block counts only if it is solid, is not air, water or lava, and its name contains
		// none of the listed words, so stairs, slabs, doors, chests, beds, sand and gravel never
		// trigger.
		if (m != Material.AIR)
			if (m != Material.WATER)
				if (m != Material.STATIONARY_WATER)
					if (m != Material.LAVA)
						if (m != Material.STATIONARY_LAVA)
							if (m.isSolid())
								if (!m.toString().contains("STEP"))
									if (!m.toString().contains("STAIRS"))
										if (!m.toString().contains("SIGN"))
											if (!m.toString().contains("DOOR"))
												if (!m.toString().contains("SAND"))
													if (!m.toString().contains("GRAVEL"))
														if (!m.toString().contains("PLATE"))
															if (!m.toString().contains("CHEST"))
																if (!m.toString().contains("STAND"))
																	if (!m.toString().contains("CACTUS"))
																		if (!m.toString().contains("BED")) {
																			// Players riding a boat are never flagged, even
																			// inside a matching block.
																			if (boat)
																				return;
																			// Lifts the player 1.06 blocks above their current
																			// location, then sets the move's destination back to
																			// where it started.
																			p.teleport(p.getLocation().add(0D, 1.06D, 0D));
																			e.setTo(e.getFrom());
																			detect(p.getName(), "tried to move through solid blocks");
																		}
	}

}
