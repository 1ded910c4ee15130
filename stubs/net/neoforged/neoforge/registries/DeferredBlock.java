// Stand-in for the host: DeferredHolder for blocks, written from the mod's calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> implements ItemLike {
	public ItemStack toStack() {
		return toStack(1);
	}

	public ItemStack toStack(int count) {
		ItemStack s = new ItemStack(this, count);
		if (s.isEmpty())
			throw new IllegalStateException("Block does not have a corresponding item: " + key);
		return s;
	}

	public static <T extends Block> DeferredBlock<T> createBlock(ResourceLocation key) {
		return createBlock(ResourceKey.create(Registries.BLOCK, key));
	}

	public static <T extends Block> DeferredBlock<T> createBlock(ResourceKey<Block> key) {
		return new DeferredBlock<>(key);
	}

	protected DeferredBlock(ResourceKey<Block> key) {
		super(key);
	}

	@Override
	public Item asItem() {
		return get().asItem();
	}
}
