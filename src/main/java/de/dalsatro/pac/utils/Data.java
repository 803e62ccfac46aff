/*
 * Holds a shared list of materials filled once in a static initializer, plus helpers for absolute
 * difference and averaging doubles.
 */
package de.dalsatro.pac.utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

public class Data {

	/**
	 * Public and non-final, so any class can modify or replace the list after the static block has
	 * run.
	 */
	public static List<Material> FOODS;
	
	static {
		
		FOODS = new ArrayList<>();
		
		FOODS.add(Material.RAW_BEEF);
		FOODS.add(Material.RAW_CHICKEN);
		FOODS.add(Material.RAW_FISH);
		FOODS.add(Material.COOKED_BEEF); //Duplicate but whatever.
		FOODS.add(Material.COOKED_FISH);
		FOODS.add(Material.COOKED_CHICKEN);
		FOODS.add(Material.COOKED_BEEF);
		FOODS.add(Material.GOLDEN_APPLE);
		FOODS.add(Material.GOLDEN_CARROT);
		FOODS.add(Material.APPLE);
		FOODS.add(Material.CARROT);
		FOODS.add(Material.MUSHROOM_SOUP);
		FOODS.add(Material.POTATO);
		FOODS.add(Material.POTATO_ITEM);
		FOODS.add(Material.GRILLED_PORK);
		FOODS.add(Material.POISONOUS_POTATO);
		FOODS.add(Material.BAKED_POTATO);
		FOODS.add(Material.BOW);
	}
	
	public static double diff(double v1, double v2) {
		return Math.max(v1, v2) - Math.min(v1, v2);
	}
	
	/**
	 * An empty list yields NaN rather than an exception, because 0.0 / 0 is legal for doubles;
	 * e.g. 1.0 and 2.0 give 1.5.
	 */
	public static double averageDouble(List<Double> list) {
		double add = 0;
		for(double value : list) {
			add = add + value;
		}
		
		return add / list.size();
	}
}
