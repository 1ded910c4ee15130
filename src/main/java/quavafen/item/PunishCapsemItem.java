package quavafen.item;

import quavafen.procedures.PunishCapsemItemInInventoryTickProcedure;
import quavafen.procedures.PunishCapsemRightClickProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Single capsem. Using it from either hand runs PunishCapsemRightClickProcedure: from the off hand it
 * starts the Dawn transformation, which is also how BreakamDawnItem calls it. Its inventory tick
 * marks it for Dawn.
 */
public class PunishCapsemItem extends Item {
	public PunishCapsemItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		PunishCapsemRightClickProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		PunishCapsemItemInInventoryTickProcedure.execute(itemstack);
	}
}
