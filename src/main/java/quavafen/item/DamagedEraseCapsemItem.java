package quavafen.item;

import quavafen.procedures.DamagedEraseCapsemRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Single capsem; using it runs DamagedEraseCapsemRightclickedProcedure, which repairs it with a Recovery
 * capsem held in the off hand.
 */
public class DamagedEraseCapsemItem extends Item {
	public DamagedEraseCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		DamagedEraseCapsemRightclickedProcedure.execute(entity);
		return ar;
	}
}
