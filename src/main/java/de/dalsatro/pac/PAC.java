/*
 * Bukkit plugin entry point that holds one static instance, a UUID-to-User map, the YAML config
 * and three managers. onEnable sets the instance first, loads the config, wraps each online player
 * in a User, builds the managers, binds the notify, prime and analyse commands, and only then
 * writes defaults through LoadConfiguration, because that method walks the module manager's
 * checks. Other classes reach the config and managers through getInstance(), so they work only
 * while the plugin is enabled.
 */
package de.dalsatro.pac;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.commands.NotifyCommand;
import de.dalsatro.pac.commands.PrimeMainCommand;
import de.dalsatro.pac.detections.impl.TracerRunnable;
import de.dalsatro.pac.managers.ModuleManager;
import de.dalsatro.pac.managers.PlayerStatsCommand;
import de.dalsatro.pac.managers.PlayerstatsManager;
import de.dalsatro.pac.managers.RegisterManager;
import de.dalsatro.pac.utils.User;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PAC extends JavaPlugin {


	/**
	 * Static handle read by other classes, such as Check's constructor; it is null before onEnable
	 * and after onDisable.
	 */
	public static PAC instance;
	/**
	 * Keyed by player UUID and read by getPlayer; here it is filled only with players who are
	 * already online at enable time.
	 */
	public static Map<UUID,User> users = new HashMap<UUID,User>();

	public FileConfiguration cfg;
	public File configFile;
	
	public ModuleManager modmanager;
	public RegisterManager regmanager;
	public PlayerstatsManager statsManager;
	
	
	public void onEnable(){ 
		// Set before anything else so that code run later in onEnable can call getInstance().
		instance = this;
		
		// The path is relative to the server's working directory, not the plugin's data folder.
		configFile = new File("plugins/Prime/config.yml");
		cfg = YamlConfiguration.loadConfiguration(configFile);
		
		// Covers players who are online at enable time, for example after a reload; a timer with a
		// 100-tick delay and a 10-tick period is started once for each such player.
		for(Player p : Bukkit.getOnlinePlayers()){
	
			User u = new User(p);
			users.put(u.getPlayer().getUniqueId(), u);
			new TracerRunnable().runTaskTimer(instance, 100, 10);
			
		}
		
		modmanager = new ModuleManager();
		regmanager = new RegisterManager();
		statsManager = new PlayerstatsManager(this);
		
		getCommand("notify").setExecutor(new NotifyCommand());
		getCommand("prime").setExecutor(new PrimeMainCommand());
		
		getCommand("analyse").setExecutor(new PlayerStatsCommand());
		
		// Must come after the ModuleManager is constructed, because LoadConfiguration iterates
		// modmanager.checks.
		LoadConfiguration();
	}
	
	public ModuleManager getModmanager() {
		return modmanager;
	}


	public void setModmanager(ModuleManager modmanager) {
		this.modmanager = modmanager;
	}


	public RegisterManager getRegmanager() {
		return regmanager;
	}


	public void setRegmanager(RegisterManager regmanager) {
		this.regmanager = regmanager;
	}


	public PlayerstatsManager getStatsManager() {
		return statsManager;
	}


	public void setStatsManager(PlayerstatsManager statsManager) {
		this.statsManager = statsManager;
	}


	public void onDisable(){
		instance = null;
	}
	
	public String getPrefix(){
		// When the file has no prefix key, this relies on the default that LoadConfiguration adds.
		return ChatColor.translateAlternateColorCodes('&', cfg.getString("prefix"));
	}
	
	public void LoadConfiguration(){
		// copyDefaults makes the save below write every default into the file, so a first start
		// produces a complete config while existing values are kept.
		cfg.options().copyDefaults(true);
		cfg.addDefault("prefix", "&7[&c&lPrime&7] &8>> &c ");
		cfg.options().header("################################# PrimeAntiCheat Config #################################");
		cfg.options().copyHeader(true);
		cfg.addDefault("NoKnockBack.Min", 0.49D);
		cfg.addDefault("NoKnockBack.CountToKick", 5);
		cfg.addDefault("NoKnockBack.Kick", true);
		cfg.addDefault("Combat.AuraCheckSeconds", 10);
		cfg.addDefault("SurvivalFly.hover-ticks", 1);
		cfg.addDefault("SurvivalFly.ascend", 0.12D);
		cfg.addDefault("SurvivalFly.descend", 0.15D);
		cfg.addDefault("SurvivalFly.descend-ticks", 8);
		cfg.addDefault("SurvivalFly.ascend-ticks", 7);
		// Adds notify and kick thresholds for each check under its name; a check named Fly, for
		// example, gets Fly.VlToNotify 2 and Fly.VlToKick 15.
		for(Check c : modmanager.checks){
			cfg.addDefault(c.getName()+".VlToNotify", 2);
			cfg.addDefault(c.getName()+".VlToKick", 15);
		}
		// A failed save is only printed, and the in-memory config with its defaults stays usable.
		try {
			cfg.save(configFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	public static PAC getInstance(){
		return instance;
	}
	
	/**
	 * Returns null for a player who is not in users.
	 */
	public static User getPlayer(Player p){
		return users.get(p.getUniqueId());
	}
	
	public void sendGalactixMSG(String msg, Player p){
		p.sendMessage(getPrefix()+msg);
	}
}
