/*
 * Wires the stack-backed slot storage to one item stack, with five slots and a tag filter that
 * insertItem checks.
 */
package quavafen.item.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Five capsem slots of the Capsem Cylinder (tag forge:capsems).
 */
public class CapsemCylinderInventoryCapability extends StackInventoryCapability {
	private static final TagKey<Item> VALID_ITEMS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "capsems"));

	public CapsemCylinderInventoryCapability(ItemStack stack) {
		// Each slot still holds one item, per the base getSlotLimit.
		super(stack, 5, VALID_ITEMS);
	}
}
