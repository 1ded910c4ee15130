// Stand-in for the host: block capability; providers registered through RegisterCapabilitiesEvent, written from the mod's calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockCapability<T, C> extends BaseCapability<T, C> {
	final Map<Block, List<IBlockCapabilityProvider<T, C>>> providers = new IdentityHashMap<>();
	final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> blockEntityProviders = new IdentityHashMap<>();

	private BlockCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		super(name, typeClass, contextClass);
	}

	public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		return new BlockCapability<>(name, typeClass, contextClass);
	}

	public static <T> BlockCapability<T, Direction> createSided(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Direction.class);
	}

	public static <T> BlockCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Void.class);
	}

	/** Queries the providers: the block's own ones, then the ones for the block entity's type (Level.getCapability lands here). */
	public T getCapability(Level level, BlockPos pos, BlockState state, BlockEntity blockEntity, C context) {
		if (blockEntity == null)
			blockEntity = level.getBlockEntity(pos);
		if (state == null)
			state = blockEntity != null ? blockEntity.getBlockState() : level.getBlockState(pos);
		for (IBlockCapabilityProvider<T, C> p : providers.getOrDefault(state.getBlock(), List.of())) {
			T t = p.getCapability(level, pos, state, blockEntity, context);
			if (t != null)
				return t;
		}
		// In this stub, block entity type providers are asked only after every block provider.
		// NeoForge instead turns them into block providers for each of the type's valid blocks, so
		// all providers are asked in registration order.
		if (blockEntity != null) {
			for (ICapabilityProvider<BlockEntity, C, T> p : blockEntityProviders.getOrDefault(blockEntity.getType(), List.of())) {
				T t = p.getCapability(blockEntity, context);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	void registerBlock(IBlockCapabilityProvider<T, C> provider, Block block) {
		providers.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
	}

	@SuppressWarnings("unchecked")
	void registerBlockEntity(BlockEntityType<?> type, ICapabilityProvider<?, C, T> provider) {
		blockEntityProviders.computeIfAbsent(type, b -> new ArrayList<>()).add((ICapabilityProvider<BlockEntity, C, T>) provider);
	}
}
