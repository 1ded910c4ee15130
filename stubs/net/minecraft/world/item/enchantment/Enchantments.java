// Stand-in for the host: vanilla enchantment keys; the vanilla enchantments register themselves (minecraft: ids) in the enchantment registry, written from the mod's calls.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EnchantmentTags;

public class Enchantments {
	public static final ResourceKey<Enchantment> PROTECTION = key("protection", 4);
	public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection", 4);
	public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling", 4);
	public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection", 4);
	public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection", 4);
	public static final ResourceKey<Enchantment> RESPIRATION = key("respiration", 3);
	public static final ResourceKey<Enchantment> AQUA_AFFINITY = key("aqua_affinity", 1);
	public static final ResourceKey<Enchantment> THORNS = key("thorns", 3);
	public static final ResourceKey<Enchantment> DEPTH_STRIDER = key("depth_strider", 3);
	public static final ResourceKey<Enchantment> FROST_WALKER = key("frost_walker", 2);
	public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse", 1);
	public static final ResourceKey<Enchantment> SOUL_SPEED = key("soul_speed", 3);
	public static final ResourceKey<Enchantment> SWIFT_SNEAK = key("swift_sneak", 3);
	public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);
	public static final ResourceKey<Enchantment> SMITE = key("smite", 5);
	public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = key("bane_of_arthropods", 5);
	public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback", 2);
	public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect", 2);
	public static final ResourceKey<Enchantment> LOOTING = key("looting", 3);
	public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge", 3);
	public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5);
	public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch", 1);
	public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking", 3);
	public static final ResourceKey<Enchantment> FORTUNE = key("fortune", 3);
	public static final ResourceKey<Enchantment> POWER = key("power", 5);
	public static final ResourceKey<Enchantment> PUNCH = key("punch", 2);
	public static final ResourceKey<Enchantment> FLAME = key("flame", 1);
	public static final ResourceKey<Enchantment> INFINITY = key("infinity", 1);
	public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = key("luck_of_the_sea", 3);
	public static final ResourceKey<Enchantment> LURE = key("lure", 3);
	public static final ResourceKey<Enchantment> LOYALTY = key("loyalty", 3);
	public static final ResourceKey<Enchantment> IMPALING = key("impaling", 5);
	public static final ResourceKey<Enchantment> RIPTIDE = key("riptide", 3);
	public static final ResourceKey<Enchantment> CHANNELING = key("channeling", 1);
	public static final ResourceKey<Enchantment> MULTISHOT = key("multishot", 1);
	public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge", 3);
	public static final ResourceKey<Enchantment> PIERCING = key("piercing", 4);
	public static final ResourceKey<Enchantment> DENSITY = key("density", 5);
	public static final ResourceKey<Enchantment> BREACH = key("breach", 4);
	public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst", 3);
	public static final ResourceKey<Enchantment> MENDING = key("mending", 1);
	public static final ResourceKey<Enchantment> VANISHING_CURSE = key("vanishing_curse", 1);

	static {
		// Vanilla fills the curse tag from data-pack tag files; here it is bound directly to the
		// binding and vanishing curse keys.
		@SuppressWarnings("unchecked")
		Registry<Enchantment> registry = (Registry<Enchantment>) BuiltInRegistries.REGISTRY.get(Registries.ENCHANTMENT.location());
		java.util.List<ResourceLocation> curses = java.util.List.of(BINDING_CURSE.location(), VANISHING_CURSE.location());
		registry.bindTag(EnchantmentTags.CURSE, curses);
	}

	/**
	 * In vanilla, key only builds a ResourceKey, and the enchantments themselves come from data
	 * packs. Here, if the id is not yet present, key also registers an Enchantment with weight 1,
	 * the given max level and a translatable name.
	 */
	private static ResourceKey<Enchantment> key(String name, int maxLevel) {
		ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
		@SuppressWarnings("unchecked")
		Registry<Enchantment> registry = (Registry<Enchantment>) BuiltInRegistries.REGISTRY.get(Registries.ENCHANTMENT.location());
		if (!registry.containsKey(key))
			Registry.register(registry, key, new Enchantment(Component.translatable("enchantment.minecraft." + name), new Enchantment.EnchantmentDefinition(1, maxLevel)));
		return key;
	}
}
