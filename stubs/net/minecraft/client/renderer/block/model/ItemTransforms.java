// Stand-in for the host: the display transforms of an item model by display context, written from the mod's calls.
package net.minecraft.client.renderer.block.model;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.ItemDisplayContext;

public class ItemTransforms {
	public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms(new EnumMap<>(ItemDisplayContext.class));
	private final Map<ItemDisplayContext, ItemTransform> transforms;

	/** Host-internal constructor: the transforms given per display context. */
	public ItemTransforms(Map<ItemDisplayContext, ItemTransform> transforms) {
		this.transforms = transforms;
	}

	public ItemTransform getTransform(ItemDisplayContext displayContext) {
		return transforms.getOrDefault(displayContext, ItemTransform.NO_TRANSFORM);
	}
}
