/*
 * Defines a single-stack item whose use hands only the player and the stack in the used hand to
 * its procedure; unlike most capsems here, no world or coordinates are passed.
 */
package quavafen.item;

import quavafen.procedures.MidnightShadowCapsemBlueRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Single capsem; using it runs MidnightShadowCapsemBlueRightclickedProcedure with the held stack.
 */
public class MidnightShadowCapsemBlueItem extends Item {
	public MidnightShadowCapsemBlueItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// The parent's pass result carries the stack from the hand used, and the procedure reads
		// it from here.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		MidnightShadowCapsemBlueRightclickedProcedure.execute(entity, ar.getObject());
		// The holder goes back as the parent built it, so the interaction is still reported as a
		// pass.
		return ar;
	}
}
