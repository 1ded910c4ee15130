// Stand-in for the host: item tag keys, written from the mod's calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/**
 * Holds only six item tag keys, while Minecraft's ItemTags declares many more.
 */
public final class ItemTags {
	public static final TagKey<Item> SWORDS = bind("swords");
	public static final TagKey<Item> AXES = bind("axes");
	public static final TagKey<Item> HEAD_ARMOR = bind("head_armor");
	public static final TagKey<Item> CHEST_ARMOR = bind("chest_armor");
	public static final TagKey<Item> LEG_ARMOR = bind("leg_armor");
	public static final TagKey<Item> FOOT_ARMOR = bind("foot_armor");

	private ItemTags() {
	}

	private static TagKey<Item> bind(String name) {
		return TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace(name));
	}

	public static TagKey<Item> create(ResourceLocation name) {
		return TagKey.create(Registries.ITEM, name);
	}
}
