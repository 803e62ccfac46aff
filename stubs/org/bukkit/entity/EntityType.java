// Stand-in for the Bukkit API: the entity types the plug-in and the console name.
package org.bukkit.entity;

public enum EntityType {
	ARROW, PLAYER, ZOMBIE, CREEPER, SPIDER, HORSE
}
