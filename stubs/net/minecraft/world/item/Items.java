// Stand-in for the host: vanilla items the mod names (and a few common ones), registered under minecraft: ids, written from the mod's calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Block items here are plain items (the stand-in Blocks only hold what the mod names). */
public class Items {
	public static final Item AIR = registerItem("air", new Item(new Item.Properties()));
	public static final Item STONE = registerItem("stone", new Item(new Item.Properties()));
	public static final Item STICK = registerItem("stick", new Item(new Item.Properties()));
	public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
	public static final Item GOLD_INGOT = registerItem("gold_ingot", new Item(new Item.Properties()));
	public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
	public static final Item EMERALD = registerItem("emerald", new Item(new Item.Properties()));
	/**
	 * Bow, arrow and ender pearl are plain Items in this stub, unlike the game's BowItem,
	 * ArrowItem and EnderpearlItem, so using them does nothing special.
	 */
	public static final Item ARROW = registerItem("arrow", new Item(new Item.Properties()));
	public static final Item BOW = registerItem("bow", new Item(new Item.Properties().durability(384)));
	public static final Item LIGHTNING_ROD = registerItem("lightning_rod", new Item(new Item.Properties()));
	public static final Item IRON_SWORD = registerItem("iron_sword",
			new SwordItem(Tiers.IRON, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.IRON, 3, -2.4F))));
	public static final Item DIAMOND_SWORD = registerItem("diamond_sword",
			new SwordItem(Tiers.DIAMOND, new Item.Properties().attributes(SwordItem.createAttributes(Tiers.DIAMOND, 3, -2.4F))));
	public static final Item NETHERITE_SWORD = registerItem("netherite_sword",
			new SwordItem(Tiers.NETHERITE, new Item.Properties().fireResistant().attributes(SwordItem.createAttributes(Tiers.NETHERITE, 3, -2.4F))));
	public static final Item BOOK = registerItem("book", new Item(new Item.Properties()));
	public static final Item PAPER = registerItem("paper", new Item(new Item.Properties()));
	public static final Item ENDER_PEARL = registerItem("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
	public static final Item TOTEM_OF_UNDYING = registerItem("totem_of_undying", new Item(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));
	public static final Item ROTTEN_FLESH = registerItem("rotten_flesh", new Item(new Item.Properties()));
	public static final Item BONE = registerItem("bone", new Item(new Item.Properties()));

	public static Item registerItem(String name, Item item) {
		return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
	}
}
