/*
 * Common item that stacks to one and hooks two procedures: on use, one that gets only the player
 * and the base result's stack, and on every inventory tick, one that gets the world, the holder
 * and the stack.
 */
package quavafen.item;

import quavafen.procedures.ZeztzPhoneItemInInventoryTickProcedure;
import quavafen.procedures.ZeztzPhoneRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Phone: using it describes the capsem held in the off hand; its inventory tick tracks the owner and the
 * nightmare target.
 */
public class ZeztzPhoneItem extends Item {
	public ZeztzPhoneItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// No world or position is passed here, unlike the tick procedure.
		ZeztzPhoneRightclickedProcedure.execute(entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// Runs for every tick in any slot, selected or not.
		ZeztzPhoneItemInInventoryTickProcedure.execute(world, entity, itemstack);
	}
}
