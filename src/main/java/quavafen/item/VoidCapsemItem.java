/*
 * Declares a plain item that stacks only to one and shows epic rarity.
 */
package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class VoidCapsemItem extends Item {
	public VoidCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}
}
