// Stand-in for the Bukkit API: a player edits a book and quill.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.meta.BookMeta;

public class PlayerEditBookEvent extends PlayerEvent implements Cancellable {

	private boolean cancel;
	private final BookMeta newBookMeta;

	public PlayerEditBookEvent(Player who, BookMeta newBookMeta) {
		super(who);
		this.newBookMeta = newBookMeta;
	}

	public BookMeta getNewBookMeta() {
		return newBookMeta;
	}

	public boolean isCancelled() {
		return cancel;
	}

	public void setCancelled(boolean cancel) {
		this.cancel = cancel;
	}
}
