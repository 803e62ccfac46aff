// Stand-in for the Bukkit API: an active potion effect.
package org.bukkit.potion;

public class PotionEffect {

	private final PotionEffectType type;
	private final int amplifier;

	public PotionEffect(PotionEffectType type, int duration, int amplifier) {
		this.type = type;
		this.amplifier = amplifier;
	}

	public PotionEffectType getType() {
		return type;
	}

	/**
	 * The level less one: amplifier 0 is level I.
	 */
	public int getAmplifier() {
		return amplifier;
	}
}
