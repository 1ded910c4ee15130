/*
 * Defines a plain item limited to one per stack, marked with epic rarity.
 */
package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class CODEZeroriderMemoryUnitItem extends Item {
	public CODEZeroriderMemoryUnitItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}
}
