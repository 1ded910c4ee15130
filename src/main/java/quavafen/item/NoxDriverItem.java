/*
 * Defines an uncommon, single-stack item whose use sends the player and the stack in the used hand
 * to its procedure, and no world or position.
 */
package quavafen.item;

import quavafen.procedures.NoxDriverRightClickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Using it from the main hand puts it into the player's driver slot (NoxDriverRightClickedProcedure).
 */
public class NoxDriverItem extends Item {
	public NoxDriverItem() {
		// Uncommon rarity colours the name yellow, and a stack limit of 1 allows one per slot.
		super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// The parent returns a pass result around the stack in the hand that was used, and this
		// takes it from there.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		NoxDriverRightClickedProcedure.execute(entity, ar.getObject());
		// The holder is passed back unchanged, so the pass result holds whatever the procedure
		// did.
		return ar;
	}
}
