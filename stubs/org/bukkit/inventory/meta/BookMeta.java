// Stand-in for the Bukkit API: the meta of a written book.
package org.bukkit.inventory.meta;

public class BookMeta extends ItemMeta {

	private final int pages;

	public BookMeta(int pages) {
		this.pages = pages;
	}

	public int getPageCount() {
		return pages;
	}
}
