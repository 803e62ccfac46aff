// Stand-in for the Bukkit API: the data class of slabs.
package org.bukkit.material;

public class Step extends MaterialData {
}
