// Stand-in for the Bukkit API: an entity is about to regain health.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Only the SATIATED reason exists here, unlike Bukkit, whose RegainReason lists many more.
 */
public class EntityRegainHealthEvent extends EntityEvent implements Cancellable {

	public enum RegainReason {
		SATIATED
	}

	private boolean cancel;
	private double amount;
	private final RegainReason reason;

	public EntityRegainHealthEvent(Entity entity, double amount, RegainReason reason) {
		super(entity);
		this.amount = amount;
		this.reason = reason;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public RegainReason getRegainReason() {
		return reason;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
