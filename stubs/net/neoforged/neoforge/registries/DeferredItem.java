// Stand-in for the host: DeferredHolder for items, written from the mod's calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class DeferredItem<T extends Item> extends DeferredHolder<Item, T> implements ItemLike {
	public ItemStack toStack() {
		return toStack(1);
	}

	/**
	 * This stub builds the stack straight from get() and never checks it, while NeoForge starts
	 * from the item's default instance and throws when that stack is empty.
	 */
	public ItemStack toStack(int count) {
		return new ItemStack(get(), count);
	}

	public static <T extends Item> DeferredItem<T> createItem(ResourceLocation key) {
		return createItem(ResourceKey.create(Registries.ITEM, key));
	}

	public static <T extends Item> DeferredItem<T> createItem(ResourceKey<Item> key) {
		return new DeferredItem<>(key);
	}

	protected DeferredItem(ResourceKey<Item> key) {
		super(key);
	}

	@Override
	public Item asItem() {
		return get();
	}
}
