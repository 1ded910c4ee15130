/*
 * Capsem item with two procedure hooks. Right-click passes the world, position, player and stack;
 * the inventory tick passes only the world and stack, and only while the stack is in the selected
 * hotbar slot.
 */
package quavafen.item;

import quavafen.procedures.CustomCapsemItemInHandTickProcedure;
import quavafen.procedures.CustomCapsemRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Capsem whose form, sounds and abilities come from data packs. Held in the selected slot, a blank one
 * is rolled into a data-pack capsem.
 */
public class CustomCapsemItem extends Item {
	public CustomCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// This runs on both sides with the stack held in the base result, and that result is
		// returned as is.
		CustomCapsemRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// inventoryTick fires every tick for each inventory stack, so this check limits the
		// procedure to the hotbar slot in use. The ticking entity is not passed on.
		if (selected)
			CustomCapsemItemInHandTickProcedure.execute(world, itemstack);
	}
}
