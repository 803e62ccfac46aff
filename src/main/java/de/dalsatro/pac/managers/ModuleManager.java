/*
 * Creates every detection check, keeps them in one list and registers each as a Bukkit event
 * listener under the PAC plugin. A few checks are also kept in public fields so other code can
 * reach them directly; TPSListener, for example, updates FastConsume and SurvivalFly each tick.
 * tick forwards a tick count to every check in registration order.
 */
package de.dalsatro.pac.managers;

import de.dalsatro.pac.PAC;
import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.detections.impl.Aimbot;
import de.dalsatro.pac.detections.impl.AutoClicker;
import de.dalsatro.pac.detections.impl.Combat;
import de.dalsatro.pac.detections.impl.Direction;
import de.dalsatro.pac.detections.impl.FastBow;
import de.dalsatro.pac.detections.impl.FastBreak;
import de.dalsatro.pac.detections.impl.FastConsume;
import de.dalsatro.pac.detections.impl.Heuristics;
import de.dalsatro.pac.detections.impl.ImpossibleActions;
import de.dalsatro.pac.detections.impl.ImpossibleMove;
import de.dalsatro.pac.detections.impl.Jesus;
import de.dalsatro.pac.detections.impl.MorePackets;
import de.dalsatro.pac.detections.impl.MovingMorePackets;
import de.dalsatro.pac.detections.impl.NoClip;
import de.dalsatro.pac.detections.impl.NoFall;
import de.dalsatro.pac.detections.impl.NoKB;
import de.dalsatro.pac.detections.impl.NoSlowdown;
import de.dalsatro.pac.detections.impl.Reach;
import de.dalsatro.pac.detections.impl.Regen;
import de.dalsatro.pac.detections.impl.Speed;
import de.dalsatro.pac.detections.impl.SurvivalFly;

import java.util.ArrayList;

import org.bukkit.Bukkit;

public class ModuleManager {

	/**
	 * Kept in registration order, which is also the order in which tick updates the checks.
	 */
	public ArrayList<Check> checks = new ArrayList<>();
	public Reach reach;
	public FastConsume fc;
	public MovingMorePackets mmp;
	public SurvivalFly sf;
	public NoKB nokb;
	public NoFall nf;

	/**
	 * Needs PAC.getInstance() to return the running plugin, since register passes it to Bukkit.
	 */
	public ModuleManager() {
		register(new Speed());
		register(new ImpossibleMove());
		register(new ImpossibleActions());
		register(new Direction());
		register(this.sf = new SurvivalFly());
		register(new Combat());
		register(this.fc = new FastConsume());
		register(new NoSlowdown());
		register(this.reach = new Reach());
		register(new Jesus());
		register(this.mmp = new MovingMorePackets());
		register(new Regen());
		register(new Heuristics());
		register(new FastBow());
		register(new MorePackets());
		register(new AutoClicker());
		register(this.nf = new NoFall());
		register(this.nokb = new NoKB());
		register(new Aimbot());
		register(new NoClip());
		register(new FastBreak());
	}

	/**
	 * Both steps are needed: the list drives tick, while Bukkit registration makes the check
	 * receive events.
	 */
	private void register(Check check) {
		checks.add(check);
		Bukkit.getPluginManager().registerEvents(check, PAC.getInstance());
	}

	public void tick(int ticks) {
		for (Check check : checks) {
			check.update(ticks);
		}
	}

}
