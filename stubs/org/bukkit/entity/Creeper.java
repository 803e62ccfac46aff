// Stand-in for the Bukkit API: a creeper.
package org.bukkit.entity;

public interface Creeper extends LivingEntity {
}
