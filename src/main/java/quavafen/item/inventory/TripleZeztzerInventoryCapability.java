/*
 * Gives an item stack a three-slot inventory by passing the stack, a slot count of 3 and the
 * forge:triplezeztzerslots item tag to StackInventoryCapability.
 */
package quavafen.item.inventory;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Three capsem slots of the Triple Zeztzer (tag forge:triplezeztzerslots).
 */
public class TripleZeztzerInventoryCapability extends StackInventoryCapability {
	/**
	 * Created once, so every instance shares one tag key.
	 */
	private static final TagKey<Item> VALID_ITEMS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));

	public TripleZeztzerInventoryCapability(ItemStack stack) {
		super(stack, 3, VALID_ITEMS);
	}
}
