/*
 * Base class for a detection that holds its name, type, description, menu item, enabled flag, and
 * the notify and kick thresholds it reads from the config when it is constructed. detect raises
 * the player's violation count for this check and fires a FlagEvent once that count reaches the
 * notify threshold.
 */
package de.dalsatro.pac.api;

import de.dalsatro.pac.PAC;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class Check implements Listener {
	
	private String name;
	private CheckType type;
	private String desc;
	/**
	 * Static, so a single list is shared by all checks.
	 */
	public static List<Player> receivenotify = new ArrayList<Player>();
	private ItemStack symbol;
	private boolean enabled;
	public int vltonotify;
	public int vltokick;
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Check(String name, CheckType type, String description, ItemStack symbol) {
		this.name = name;
		this.type = type;
		this.desc = description;
		this.symbol = symbol;
		enabled = true;
		// Reads thresholds from the config once, when the check is built. On a first start the
		// file is still empty, so the defaults of LoadConfiguration are given here too.
		this.vltonotify = PAC.getInstance().cfg.getInt(this.getName()+".VlToNotify", 2);
		this.vltokick = PAC.getInstance().cfg.getInt(this.getName()+".VlToKick", 15);
	}
	public ItemStack getSymbol() {
		return symbol;
	}

	public void setSymbol(ItemStack symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public CheckType getType() {
		return type;
	}
	public void setType(CheckType type) {
		this.type = type;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * Does nothing in this class.
	 */
	public void update(int ticks)
	{
		
	}
	
	/**
	 * Constructing the FlagEvent already adds one violation, so the comparison sees the new count.
	 * With vltonotify 2, the first call leaves the level at 1 and fires nothing, and the second
	 * call reaches 2 and fires. The player is looked up by name for both steps.
	 */
	public void detect(String name, String msg){
		FlagEvent call = new FlagEvent(Bukkit.getPlayer(name), this.getType(), this, msg);
		
		if(VioHandler.getViolationData(Bukkit.getPlayer(name)).getViolationLevel(this) >= this.vltonotify){
			Bukkit.getPluginManager().callEvent(call);
		}
		
	}


}
