// Stand-in for the Bukkit API: the enchantments the plug-in and the console name.
package org.bukkit.enchantments;

public enum Enchantment {
	DIG_SPEED
}
