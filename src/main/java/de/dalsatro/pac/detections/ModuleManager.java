/*
 * Builds the list of detection checks, registering each one as a Bukkit event listener under the
 * plugin instance, and passes a shared tick count on to every check's update method. The
 * constructor registers the checks in a fixed order, and tick visits them in that same order.
 */
package de.dalsatro.pac.detections;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.detections.impl.Combat;
import de.dalsatro.pac.detections.impl.Direction;
import de.dalsatro.pac.detections.impl.ImpossibleActions;
import de.dalsatro.pac.detections.impl.ImpossibleMove;
import de.dalsatro.pac.detections.impl.NoClip;
import de.dalsatro.pac.detections.impl.NoSlowdown;
import de.dalsatro.pac.detections.impl.Speed;
import de.dalsatro.pac.detections.impl.SurvivalFly;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

public class ModuleManager {

	public List<Check> checks = new ArrayList<Check>();

	public ModuleManager() {
		register(new Speed());
		register(new ImpossibleMove());
		register(new ImpossibleActions());
		register(new Direction());
		register(new SurvivalFly());
		register(new Combat());
		register(new NoClip());
		register(new NoSlowdown());
	}

	/**
	 * Adding to the list and registering for events together means every ticked check also
	 * receives events, so the plugin instance must already exist when the constructor runs.
	 */
	private void register(Check check) {
		this.checks.add(check);
		Bukkit.getPluginManager().registerEvents(check, PAC.getInstance());
	}

	public void tick(int ticks) {
		this.checks.forEach(c -> c.update(ticks));
	}
}
