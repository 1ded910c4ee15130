// Stand-in for the host: registry with a default value for unknown ids (items, blocks), written from the mod's calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface DefaultedRegistry<T> extends Registry<T> {
	ResourceLocation getDefaultKey();
}
