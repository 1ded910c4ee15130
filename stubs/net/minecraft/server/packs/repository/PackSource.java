// Stand-in for the host: Minecraft's origin of a pack (how its name is decorated), written from the mod's calls.
package net.minecraft.server.packs.repository;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;

public interface PackSource {
	UnaryOperator<Component> NO_DECORATION = UnaryOperator.identity();
	PackSource DEFAULT = create(NO_DECORATION, true);
	PackSource BUILT_IN = create(NO_DECORATION, true);
	PackSource FEATURE = create(NO_DECORATION, false);
	PackSource WORLD = create(NO_DECORATION, true);
	PackSource SERVER = create(NO_DECORATION, true);

	Component decorate(Component name);

	boolean shouldAddAutomatically();

	static PackSource create(UnaryOperator<Component> decorator, boolean addAutomatically) {
		return new PackSource() {
			@Override
			public Component decorate(Component name) {
				return decorator.apply(name);
			}

			@Override
			public boolean shouldAddAutomatically() {
				return addAutomatically;
			}
		};
	}
}
