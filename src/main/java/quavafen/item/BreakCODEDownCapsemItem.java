/*
 * Defines an epic capsem that does not stack and is driven by two procedures: one run every
 * inventory tick with the holding entity, and one run on right-click with the player's position.
 */
package quavafen.item;

import quavafen.procedures.BreakCODEDownCapsemItemInInventoryTickProcedure;
import quavafen.procedures.BreakCODEDownCapsemRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Single capsem. Its inventory tick picks the form it breaks into; using it transforms with that form.
 */
public class BreakCODEDownCapsemItem extends Item {
	public BreakCODEDownCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// use runs on both sides and gives the procedure the stack from the used hand, which is
		// the same stack the inventory tick works on.
		BreakCODEDownCapsemRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// Runs each tick for any entity carrying the stack, in any slot, held or not; the slot and
		// selected flags are not passed on.
		BreakCODEDownCapsemItemInInventoryTickProcedure.execute(entity, itemstack);
	}
}
