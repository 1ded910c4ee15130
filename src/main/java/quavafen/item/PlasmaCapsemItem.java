/*
 * Defines a single-stack item that calls a shared form procedure with the world, the player's
 * coordinates, the player, the used hand's stack and a fixed form string.
 */
package quavafen.item;

import quavafen.procedures.ZeztzFormCapsemRightClickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Single capsem; using it runs ZeztzFormCapsemRightClickedProcedure with the held stack and the form "plasma".
 */
public class PlasmaCapsemItem extends Item {
	public PlasmaCapsemItem() {
		// Max stack size 1 and epic rarity, which colours the name light purple.
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// super.use returns a pass result holding the stack in the hand used, and that stack is
		// forwarded.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// The literal "plasma" is the only argument that differs from ProjectionCapsemItem's call;
		// both go to the same procedure.
		ZeztzFormCapsemRightClickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject(), "plasma");
		return ar;
	}
}
