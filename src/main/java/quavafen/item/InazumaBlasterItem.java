package quavafen.item;

import quavafen.procedures.InazumaBlasterInInventoryTickProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Blaster whose inventory tick records its owner and removes it when the owner's inazuma_blaster flag
 * is off.
 */
public class InazumaBlasterItem extends Item {
	public InazumaBlasterItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		InazumaBlasterInInventoryTickProcedure.execute(world, entity, itemstack);
	}
}
