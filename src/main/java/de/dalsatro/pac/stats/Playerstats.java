package de.dalsatro.pac.stats;

import de.dalsatro.pac.utils.AlgorithmUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The pings TPSListener stores for one player, one a second.
 */
public class Playerstats {

	private List<Long> pings = new ArrayList<Long>();

	public void addPing(int ping) {
		pings.add((long) ping);
	}

	/**
	 * 0 while no ping is stored.
	 */
	public long getAveragePing() {
		return pings.isEmpty() ? 0 : AlgorithmUtils.averageLong(pings);
	}
}
