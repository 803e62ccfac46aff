/*
 * Registers a check named Crasher, of the Packets type, with a book-and-quill icon. It has no
 * event handlers.
 */
package de.dalsatro.pac.detections.impl;

import de.dalsatro.pac.api.Check;
import de.dalsatro.pac.api.CheckType;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Crasher extends Check{

	public Crasher(){
		super("Crasher", CheckType.Packets,  "", new ItemStack(
				Material.BOOK_AND_QUILL));
	}

}
