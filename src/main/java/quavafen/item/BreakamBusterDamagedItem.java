package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

/**
 * The broken Breakam Buster. It has no use of its own.
 */
public class BreakamBusterDamagedItem extends Item {
	public BreakamBusterDamagedItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}
}
