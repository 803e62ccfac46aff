// Stand-in for the Bukkit API: the data class of a material.
package org.bukkit.material;

public class MaterialData {
}
