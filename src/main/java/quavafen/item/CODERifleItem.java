/*
 * Defines a rifle item that does not stack and splits its behaviour between two procedures: a
 * right-click one given the player, position and stack, and a tick one given only the stack.
 */
package quavafen.item;

import quavafen.procedures.CODERifleItemInInventoryTickProcedure;
import quavafen.procedures.CODERifleRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Rifle of the CODE soldiers. Using it fires; its inventory tick loads the first ammunition.
 */
public class CODERifleItem extends Item {
	public CODERifleItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		CODERifleRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		// With no food component, super.use yields PASS with the held stack, and that result is
		// returned as is after the procedure runs.
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// Receives only the stack, so this tick does not know who carries it or in which slot.
		CODERifleItemInInventoryTickProcedure.execute(itemstack);
	}
}
