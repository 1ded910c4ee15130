/*
 * Defines a plain item that stacks to one and carries common rarity.
 */
package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class KnightInvokerFaceplateItem extends Item {
	public KnightInvokerFaceplateItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}
}
