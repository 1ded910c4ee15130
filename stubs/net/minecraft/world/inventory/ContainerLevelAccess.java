// Stand-in for the host: net.minecraft.world.inventory.ContainerLevelAccess (level + position of an open menu), written from the mod's calls.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
	ContainerLevelAccess NULL = new ContainerLevelAccess() {
		@Override
		public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> levelPosConsumer) {
			return Optional.empty();
		}
	};

	static ContainerLevelAccess create(final Level level, final BlockPos pos) {
		return new ContainerLevelAccess() {
			@Override
			public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> levelPosConsumer) {
				// A null result from the function gives an empty Optional in this stub; the game
				// wraps it with Optional.of, which throws NullPointerException on null.
				return Optional.ofNullable(levelPosConsumer.apply(level, pos));
			}
		};
	}

	<T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> levelPosConsumer);

	default <T> T evaluate(BiFunction<Level, BlockPos, T> levelPosConsumer, T defaultValue) {
		return this.evaluate(levelPosConsumer).orElse(defaultValue);
	}

	default void execute(BiConsumer<Level, BlockPos> levelPosConsumer) {
		this.evaluate((level, pos) -> {
			levelPosConsumer.accept(level, pos);
			return Optional.empty();
		});
	}
}
