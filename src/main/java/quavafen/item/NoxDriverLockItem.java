/*
 * Defines an uncommon, single-stack item whose use sends the world, the player's coordinates, the
 * player and the used hand's stack to its procedure, unlike NoxDriverItem, which passes only
 * player and stack.
 */
package quavafen.item;

import quavafen.procedures.NoxDriverLockRightClickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Using it from the main hand puts it into the player's driver slot (NoxDriverLockRightClickedProcedure).
 */
public class NoxDriverLockItem extends Item {
	public NoxDriverLockItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// super.use yields a pass result holding the stack in the hand used, so ar.getObject() is
		// that stack.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// There is no side check, so the procedure runs on whichever side the game calls use on.
		NoxDriverLockRightClickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		return ar;
	}
}
