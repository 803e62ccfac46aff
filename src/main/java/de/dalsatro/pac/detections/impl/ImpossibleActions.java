/*
 * Reports and sometimes cancels inventory and block-placing actions through detect from Check.
 * Shift-moving an item within 100 ms of taking entity damage, while carrying at least five bowls,
 * reports; onAttacked records damage times and runs even while the check is disabled. Plain
 * inventory clicks are timestamped per player, and a gap below minMoveDelay reports. Placing a
 * block while sprinting straight below the feet over air, or within 100 ms of the previous
 * placement, reports and cancels the placement.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class ImpossibleActions extends Check{

	private HashMap<Player, Integer> levels;
	private HashMap<UUID, Long> lastAttacked;
	/**
	 * Keeps every counted click's timestamp, though only the last two are read.
	 */
	private HashMap<Player, List<Long>> clickTimes = new HashMap<Player, List<Long>>();
	private int minMoveDelay = 100;
	private Map<String, Long> inventoryTime = new HashMap<String, Long>();
	private Map<String, Integer> inventoryClicks = new HashMap<String, Integer>();
	private Map<UUID, Long> lastPlace = new HashMap<UUID, Long>();
	
	public ImpossibleActions() {
		super("ImpossibleActions", CheckType.ImpossibleAct, "Blocks impossible actions o.0", new ItemStack(Material.REDSTONE_LAMP_OFF));
		levels = new HashMap<Player, Integer>();
		lastAttacked = new HashMap<UUID, Long>();
	}
	
	@SuppressWarnings("deprecation")
	@EventHandler
	public void onInventoryInteract(InventoryClickEvent inventoryInteractEvent){
		if(!isEnabled()) return;
		
		Player p = (Player) inventoryInteractEvent.getWhoClicked();
		
		if(!(inventoryInteractEvent.getWhoClicked() instanceof Player)) return;
		if(inventoryInteractEvent.isCancelled()) return;
		if(!(inventoryInteractEvent.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY)) return;
		if(inventoryInteractEvent.getSlot() == -1) return;
		
		int bowls = 0;
		
		// Milliseconds since the player last took entity damage.
		long calculatedTime = (System.currentTimeMillis() - this.getLastAttackTime(p.getUniqueId()));
		
		for(ItemStack itemStack : p.getInventory().getContents()){
			if(itemStack == null) continue;
			if(itemStack.getType() == Material.BOWL) {
				bowls = bowls + itemStack.getAmount();
			}
		}
		
		// Only moves 0 to 99 ms after damage, with five or more bowls in the inventory, go on to
		// report.
		if(calculatedTime > 99) return;
		if(bowls < 5) return;
		
		increaseLevel(p);
		
		if(calculatedTime < 30){
			detect(p.getName(), " tried to eat soups without seeing them");
		}else if(calculatedTime < 60){
			detect(p.getName(), " tried to eat soups without seeing them");
		}else if(calculatedTime <= 99){
			detect(p.getName(), " tried to eat soups without seeing them");
		}
	}
	
	private Integer increaseLevel(Player p){
		if(levels.containsKey(p)){
			levels.put(p, levels.get(p) + 1);
		}else{
			levels.put(p, 1);
		}
		return levels.get(p);
	}
	
	/**
	 * The first lookup for a UUID creates an entry.
	 */
	public long getLastAttackTime(UUID uuid){
		if(!lastAttacked.containsKey(uuid)){
			lastAttacked.put(uuid, System.currentTimeMillis() / 1000);
		}
		return lastAttacked.get(uuid);
	}
	
	public void setLastAttackTime(UUID uuid){
		lastAttacked.put(uuid, System.currentTimeMillis());
	}
	
	@EventHandler
	public void onAttacked(EntityDamageByEntityEvent e){
		if(e.getEntity() instanceof Player)
			setLastAttackTime(e.getEntity().getUniqueId());
	}
	
	@EventHandler
	public void onScaffold(BlockPlaceEvent e){
		if(!isEnabled()) return;
		Player p = e.getPlayer();
		// Casting truncates toward zero. A player standing at y 64.0 over a block at 63 gives dy
		// -1, and an x offset of -0.7 gives dx 0.
		int dx = (int)(e.getBlock().getLocation().getX() - p.getLocation().getX());
		int dy = (int)(e.getBlock().getLocation().getY() - p.getLocation().getY());
		int dz = (int)(e.getBlock().getLocation().getZ() - p.getLocation().getZ());
		
		if(p.isSprinting()){
			if(dy == -1 && dx == 0 && dz == 0){
				// The block beneath the placed one must be air.
				if(e.getBlock().getLocation().add(0,-1,0).getBlock().getType() == Material.AIR)
				{
					detect(p.getName(), "tried to place blocks out of sight while sprinting");
					e.setBuild(false);
					e.setCancelled(true);
				}
			}	
		}
	  
	}
	
	
	@EventHandler
	public void MonitorInventory(InventoryClickEvent e) {	
		if(!isEnabled()) return;
		Player p = (Player) e.getWhoClicked();
		// Slot 0, empty slots and air items are ignored.
		if( e.getCurrentItem() != null && e.getSlot() > 0 && e.getClickedInventory() != null && !e.getCurrentItem().getType().equals(Material.AIR)) 
		{
			// Shift-clicks are skipped here; the soup check looks only at MOVE_TO_OTHER_INVENTORY
			// actions.
			if(!e.isShiftClick())
			{
				List<Long> playerTracker = clickTimes.get(p);
				if(playerTracker == null)
				{
					playerTracker = new ArrayList<Long>();
				}
				
				playerTracker.add(System.currentTimeMillis());
				clickTimes.put(p, playerTracker);
				
				int listLen = playerTracker.size();
				if(listLen > 1)
				{
					long latest = playerTracker.get(listLen-1);
					long previous = playerTracker.get(listLen-2);
					// A gap shorter than minMoveDelay milliseconds, 100 by default, reports.
					if(abs((int) (latest - previous)) < minMoveDelay) 
					{
						detect(p.getName(), "tried to move Items too fast in his inventory");
					}
				}
			}
		}
	}
	
	@EventHandler
	public void handle(BlockPlaceEvent e) 
	{
		if(!isEnabled()) return;
		Player p = e.getPlayer();
		if(p.getGameMode() == GameMode.CREATIVE) 
		{
			return;
		}
		
		if(p.getItemInHand().getType().equals(Material.FLINT_AND_STEEL)) {
			return;
		}
		
		// With a default of 0, the first placement can never be too fast.
		long last = lastPlace.getOrDefault(p.getUniqueId(), 0L);
		if(System.currentTimeMillis() - last < 100)
		{
			e.setCancelled(true);
			detect(p.getName(), "tried to place blocks too fast, duration = " + (System.currentTimeMillis() - last));
		}
		
		// The timestamp is updated even for cancelled placements, so placing repeatedly at under
		// 100 ms keeps each placement cancelled.
		lastPlace.put(p.getUniqueId(), System.currentTimeMillis());
	}
	
	/**
	 * Changes the inventory-click gap threshold used by MonitorInventory from the default of 100
	 * ms.
	 */
	public void setMinMoveDelay(int ms) {
		minMoveDelay = ms;
	}
	
	public  int abs(int value) {
	    if(value < 0) return -value;
	    return value;
	}
}
