// Stand-in for the Bukkit API: an event type's handler list (the PluginManager keeps the handlers).
package org.bukkit.event;

public class HandlerList {
}
