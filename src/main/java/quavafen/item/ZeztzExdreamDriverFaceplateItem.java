/*
 * Plain driver faceplate item: stacks to one, epic rarity, no behavior of its own.
 */
package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class ZeztzExdreamDriverFaceplateItem extends Item {
	public ZeztzExdreamDriverFaceplateItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}
}
