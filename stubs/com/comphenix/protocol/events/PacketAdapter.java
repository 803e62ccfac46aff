// Stand-in for ProtocolLib: listens to packets of some types; override the side it handles.
package com.comphenix.protocol.events;

import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public abstract class PacketAdapter {

	protected Plugin plugin;
	private final ListenerPriority priority;
	private final List<PacketType> types;

	public PacketAdapter(Plugin plugin, ListenerPriority listenerPriority, PacketType... types) {
		this.plugin = plugin;
		this.priority = listenerPriority;
		this.types = Arrays.asList(types);
	}

	public void onPacketReceiving(PacketEvent event) {
	}

	public void onPacketSending(PacketEvent event) {
	}

	public Plugin getPlugin() {
		return plugin;
	}

	/**
	 * The ProtocolManager routes by this and getTypes.
	 */
	public ListenerPriority getPriority() {
		return priority;
	}

	public List<PacketType> getTypes() {
		return types;
	}
}
