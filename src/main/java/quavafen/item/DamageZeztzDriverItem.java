package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * The broken Zeztz driver. It has no use of its own.
 */
public class DamageZeztzDriverItem extends Item {
	public DamageZeztzDriverItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
	}
}
