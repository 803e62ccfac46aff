// Stand-in for the Bukkit API: the block and item types the plug-in and the console name.
package org.bukkit;

import org.bukkit.material.MaterialData;
import org.bukkit.material.Stairs;
import org.bukkit.material.Step;

/**
 * Holds only some of Bukkit's materials, so valueOf throws for names Bukkit has but this list
 * lacks.
 */
public enum Material {
	AIR(0, false), STONE(1, true), DIRT(3, true), SAPLING(6, false), BEDROCK(7, true),
	WATER(8, false), STATIONARY_WATER(9, false), LAVA(10, false), STATIONARY_LAVA(11, false),
	GLASS(20, true), BED_BLOCK(26, true), DETECTOR_RAIL(28, false), WEB(30, false), LONG_GRASS(31, false),
	YELLOW_FLOWER(37, false), RED_ROSE(38, false), STEP(44, Step.class), TORCH(50, false),
	WOOD_STAIRS(53, Stairs.class), LADDER(65, false), COBBLESTONE_STAIRS(67, Stairs.class),
	STONE_BUTTON(77, false), SNOW(78, false), ICE(79, true), SNOW_BLOCK(80, true), SOUL_SAND(88, true), TRAP_DOOR(96, true), VINE(106, false),
	BRICK_STAIRS(108, Stairs.class), SMOOTH_STAIRS(109, Stairs.class), WATER_LILY(111, false),
	NETHER_BRICK_STAIRS(114, Stairs.class), REDSTONE_LAMP_OFF(123, true), SANDSTONE_STAIRS(128, Stairs.class),
	SPRUCE_WOOD_STAIRS(134, Stairs.class), BIRCH_WOOD_STAIRS(135, Stairs.class),
	JUNGLE_WOOD_STAIRS(136, Stairs.class), COMMAND(137, true), BEACON(138, true), CARROT(141, false),
	POTATO(142, false), DAYLIGHT_DETECTOR(151, true), HOPPER(154, true), QUARTZ_STAIRS(156, Stairs.class),
	ACACIA_STAIRS(163, Stairs.class), DARK_OAK_STAIRS(164, Stairs.class), SLIME_BLOCK(165, true),
	CARPET(171, false), PACKED_ICE(174, true),
	IRON_SPADE(256, false), FLINT_AND_STEEL(259, false), APPLE(260, false), BOW(261, false),
	ARROW(262, false), IRON_SWORD(267, false), DIAMOND_SWORD(276, false), STICK(280, false),
	BOWL(281, false), MUSHROOM_SOUP(282, false), GOLD_SPADE(284, false), FEATHER(288, false),
	GRILLED_PORK(320, false), GOLDEN_APPLE(322, false), COMPASS(345, false), WATCH(347, false),
	RAW_FISH(349, false), COOKED_FISH(350, false), COOKIE(357, false), RAW_BEEF(363, false),
	COOKED_BEEF(364, false), RAW_CHICKEN(365, false), COOKED_CHICKEN(366, false),
	BOOK_AND_QUILL(386, false), POTATO_ITEM(392, false), BAKED_POTATO(393, false),
	POISONOUS_POTATO(394, false), GOLDEN_CARROT(396, false);

	private final int id;
	private final boolean solid;
	private final Class<? extends MaterialData> data;

	Material(int id, boolean solid) {
		this(id, solid, MaterialData.class);
	}

	Material(int id, Class<? extends MaterialData> data) {
		this(id, true, data);
	}

	Material(int id, boolean solid, Class<? extends MaterialData> data) {
		this.id = id;
		this.solid = solid;
		this.data = data;
	}

	/**
	 * The legacy numeric id; 8 to 11 are the four liquids.
	 */
	public int getId() {
		return id;
	}

	/**
	 * True for blocks that stop movement.
	 */
	public boolean isSolid() {
		return solid;
	}

	/**
	 * Step for slabs, Stairs for stairs, MaterialData for the rest.
	 */
	public Class<? extends MaterialData> getData() {
		// Bukkit gives several of the rest their own subclasses, such as Torch, Ladder and
		// TrapDoor, which this stub returns as plain MaterialData.
		return data;
	}
}
