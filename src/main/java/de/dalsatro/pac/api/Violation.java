/*
 * Violation counts of one player per check; a check with no entry reads as 0.
 */
package de.dalsatro.pac.api;

import java.util.HashMap;
import java.util.Map;

public class Violation {
	private Map<Check, Integer> violationInfo = new HashMap<>();

    public int getViolationLevel(Check check) {
        return this.violationInfo.getOrDefault(check, 0);
    }

    public void setViolationLevel(Check check, int violationLevel) {
        this.violationInfo.put(check, violationLevel);
    }

    public void clear() {
        this.violationInfo.clear();
    }
}
