// Stand-in for the Bukkit API: registers listeners and hands events to their handlers.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

	private static final class Handler {
		final Listener listener;
		final Method method;
		final EventHandler info;
		final Plugin plugin;

		Handler(Listener listener, Method method, Plugin plugin) {
			this.listener = listener;
			this.method = method;
			this.info = method.getAnnotation(EventHandler.class);
			this.plugin = plugin;
		}
	}

	private final PrintStream out;
	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * out is where the server logs a handler's failure.
	 */
	public PluginManager(PrintStream out) {
		this.out = out;
	}

	/**
	 * Registers each @EventHandler method that takes one event: the listener's public methods,
	 * inherited ones included, and every method its own class declares.
	 */
	public void registerEvents(Listener listener, Plugin plugin) {
		Set<Method> methods = new LinkedHashSet<Method>(Arrays.asList(listener.getClass().getMethods()));
		methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
		for (Method m : methods) {
			if (m.isBridge() || m.isSynthetic() || !m.isAnnotationPresent(EventHandler.class)
					|| m.getParameterTypes().length != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
				continue;
			m.setAccessible(true);
			handlers.add(new Handler(listener, m, plugin));
		}
		handlers.sort(Comparator.comparing((Handler h) -> h.info.priority()));
	}

	/**
	 * Calls the handlers of the event's type in priority order, LOWEST to MONITOR; a handler that
	 * throws is logged and the others still run.
	 */
	public void callEvent(Event event) {
		for (Handler h : handlers.toArray(new Handler[0])) {
			if (!h.method.getParameterTypes()[0].isInstance(event))
				continue;
			if (h.info.ignoreCancelled() && event instanceof Cancellable && ((Cancellable) event).isCancelled())
				continue;
			try {
				h.method.invoke(h.listener, event);
			} catch (InvocationTargetException e) {
				fail(event, h, e.getCause());
			} catch (IllegalAccessException e) {
				fail(event, h, e);
			}
		}
	}

	private void fail(Event event, Handler h, Throwable cause) {
		out.println("[SEVERE] Could not pass event " + event.getClass().getSimpleName() + " to "
				+ h.plugin.getName() + ": " + cause);
	}
}
