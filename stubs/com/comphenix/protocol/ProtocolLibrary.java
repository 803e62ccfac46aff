// Stand-in for ProtocolLib: access to the running server's protocol manager.
package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class ProtocolLibrary {

	public static ProtocolManager getProtocolManager() {
		return ((CraftServer) Bukkit.getServer()).getProtocolManager();
	}
}
