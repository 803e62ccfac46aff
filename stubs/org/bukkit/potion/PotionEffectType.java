// Stand-in for the Bukkit API: the potion effect types the plug-in and the console name.
package org.bukkit.potion;

public enum PotionEffectType {
	SPEED, SLOW, JUMP;

	public String getName() {
		return name();
	}
}
