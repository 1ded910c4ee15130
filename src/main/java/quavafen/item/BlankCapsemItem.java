/*
 * Defines a plain item that stacks to one and has epic rarity.
 */
package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class BlankCapsemItem extends Item {
	public BlankCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}
}
