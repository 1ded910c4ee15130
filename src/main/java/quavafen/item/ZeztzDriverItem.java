/*
 * Uncommon item that stacks to one; each use sends the world, the player's position, the player
 * and the base result's stack to a procedure it shares with ZeztzDriverGoldItem, and returns the
 * base result.
 */
package quavafen.item;

import quavafen.procedures.ZeztzDriverRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Using it from the main hand puts it into the player's driver slot (ZeztzDriverRightclickedProcedure).
 */
public class ZeztzDriverItem extends Item {
	public ZeztzDriverItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// The procedure's effects never change the holder returned here.
		ZeztzDriverRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		return ar;
	}
}
