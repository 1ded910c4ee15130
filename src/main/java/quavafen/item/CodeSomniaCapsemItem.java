package quavafen.item;

import quavafen.procedures.CodeSomniaCapsemItemInInventoryTickProcedure;
import quavafen.procedures.CodeSomniaCapsemRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Single capsem linked to a Brief Cafe Silver Invoker; using it opens the chat-command window, and its
 * inventory tick drops the link when the block is gone.
 */
public class CodeSomniaCapsemItem extends Item {
	public CodeSomniaCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		CodeSomniaCapsemRightclickedProcedure.execute(world, entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		CodeSomniaCapsemItemInInventoryTickProcedure.execute(world, entity, itemstack);
	}
}
