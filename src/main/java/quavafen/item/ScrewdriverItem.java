/*
 * Defines a plain single-stack item with common rarity and no use behaviour.
 */
package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class ScrewdriverItem extends Item {
	public ScrewdriverItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}
}
