// Stand-in for the host: net.neoforged.neoforge.common.extensions.ILevelExtension (capability lookup on a level), written from the mod's calls.
package net.neoforged.neoforge.common.extensions;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.capabilities.BlockCapability;

public interface ILevelExtension {
	private Level self() {
		return (Level) this;
	}

	default double getMaxEntityRadius() {
		return 2.0D;
	}

	default double increaseMaxEntityRadius(double value) {
		// This stub ignores the argument and always returns 2.0, whereas NeoForge raises the
		// level's radius to any larger value and returns the new maximum.
		return 2.0D;
	}

	@Nullable
	default <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
		return cap.getCapability(self(), pos, state, blockEntity, context);
	}

	@Nullable
	default <T, C> T getCapability(BlockCapability<T, C> cap, BlockPos pos, C context) {
		return cap.getCapability(self(), pos, null, null, context);
	}

	@Nullable
	default <T> T getCapability(BlockCapability<T, Void> cap, BlockPos pos) {
		return cap.getCapability(self(), pos, null, null, null);
	}

	default void invalidateCapabilities(BlockPos pos) {
	}
}
