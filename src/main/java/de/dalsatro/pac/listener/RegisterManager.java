/*
 * Creates the plugin's general event listeners and registers each one with Bukkit under the plugin
 * instance, keeping them all in a public list.
 */
package de.dalsatro.pac.listener;

import de.dalsatro.pac.PAC;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;

public class RegisterManager {

	public List<Listener> listeners = new ArrayList<Listener>();

	public RegisterManager() {
		register(new JoinQuitListener(new ArrayList<FrequencyListener>()));
		register(new EventListener());
		register(new KickAnimation());
	}

	public void register(Listener l) {
		this.listeners.add(l);
		Bukkit.getPluginManager().registerEvents(l, PAC.getInstance());
	}
}
