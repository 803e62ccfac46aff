/*
 * A Bukkit listener with no handlers, so registering it adds no behavior.
 */
package de.dalsatro.pac.listener;

import org.bukkit.event.Listener;

public class KickAnimation implements Listener {
}
