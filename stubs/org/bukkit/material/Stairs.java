// Stand-in for the Bukkit API: the data class of stairs.
package org.bukkit.material;

public class Stairs extends MaterialData {
}
