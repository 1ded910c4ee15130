/*
 * A plain item with no behavior of its own: stacks of one, uncommon rarity.
 */
package quavafen.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;

public class PrototypeLordInvokerItem extends Item {

    public PrototypeLordInvokerItem() {
        super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
    }
}
