/*
 * Common item that stacks to one and hooks two procedures: one on each use, given the world, the
 * player's position, the player and the base result's stack, and one on every inventory tick,
 * given the world, the holder and the ticking stack.
 */
package quavafen.item;

import quavafen.procedures.ZeztzDreamGunItemInInventoryTickProcedure;
import quavafen.procedures.ZeztzDreamGunRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Gun given in the dream world. Using it fires; its inventory tick removes it once the dream ends.
 */
public class ZeztzDreamGunItem extends Item {
	public ZeztzDreamGunItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		ZeztzDreamGunRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// This runs each tick for any holder and slot, whether or not the stack is selected.
		ZeztzDreamGunItemInInventoryTickProcedure.execute(world, entity, itemstack);
	}
}
