package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * Single capsem with no use of its own; drivers, weapons and combinations read it.
 */
public class ImpactCapsemItem extends Item {
	public ImpactCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}
}
