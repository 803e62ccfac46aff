/*
 * Wires the plugin's listeners at construction: two packet-rate limiters, join/quit handling,
 * general events, TPS tracking, the GUIs and player stats. Each is added to the listeners list and
 * registered with Bukkit. It then starts EventListener as a timer and adds a velocity packet
 * handler directly to ProtocolLib, outside that list.
 */
package de.dalsatro.pac.managers;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.gui.guis.CheckGui;
import de.dalsatro.pac.gui.guis.InfoGui;
import de.dalsatro.pac.gui.guis.MainGui;
import de.dalsatro.pac.listener.EventListener;
import de.dalsatro.pac.listener.FrequencyListener;
import de.dalsatro.pac.listener.JoinQuitListener;
import de.dalsatro.pac.listener.KickAnimation;
import de.dalsatro.pac.listener.PacketListener;
import de.dalsatro.pac.listener.TPSListener;
import de.dalsatro.pac.listener.VelocityPacketHandler;
import de.dalsatro.pac.stats.PlayerstatsListener;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

public class RegisterManager {
	
	public List<Listener> listeners = new ArrayList<>();
	public PacketListener pl = new PacketListener();
	/**
	 * Static so other code can read TPS through RegisterManager.tps.
	 */
	public static TPSListener tps;
	public EventListener el;
	
	public RegisterManager() {
		
		// The same list goes to JoinQuitListener, so joins reset the flags of exactly these
		// limiters.
		List<FrequencyListener> checks = new ArrayList<FrequencyListener>();
		// Plugin messages are limited to 20 per 10-tick window, with a kick; arm swings to 200,
		// with a flag only.
		checks.add(new FrequencyListener(PAC.getInstance(), PacketType.Play.Client.CUSTOM_PAYLOAD, 20, "CUSTOM PAYLOAD", true));
		checks.add(new FrequencyListener(PAC.getInstance(), PacketType.Play.Client.ARM_ANIMATION, 200, "Boxer", false));
		checks.forEach(this::register);
		register(new JoinQuitListener(checks));
		register(this.el = new EventListener());
		register(new KickAnimation());
		register(tps = new TPSListener(PAC.getInstance()));
		
		register(new MainGui());
		register(new InfoGui());
		register(new CheckGui());
		
		register(new PlayerstatsListener(PAC.getInstance()));
		
		// Runs at once and then every 20 ticks; el must be assigned above before this call.
		el.runTaskTimer(PAC.getInstance(), 0, 20L);
		
		ProtocolLibrary.getProtocolManager().addPacketListener(new VelocityPacketHandler(PAC.getInstance()));
		
	}

	public void register(Listener l) {
		listeners.add(l);
		Bukkit.getPluginManager().registerEvents(l, PAC.getInstance());
	}
}
