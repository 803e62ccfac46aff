// Stand-in for the Bukkit API: marks a class whose @EventHandler methods handle events.
package org.bukkit.event;

public interface Listener {
}
