/*
 * Defines a phone item that does not stack and takes both its right-click and its per-tick
 * behaviour from the Zeztz phone procedures.
 */
package quavafen.item;

import quavafen.procedures.ZeztzPhoneItemInInventoryTickProcedure;
import quavafen.procedures.ZeztzPhoneRightclickedProcedure;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * The CODE phone works like the Zeztz phone (both are in forge:code_phone).
 */
public class CODEPhoneItem extends Item {
	public CODEPhoneItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// Unlike the capsems, this procedure gets no position: only the player and the stack from
		// the used hand, on both client and server.
		ZeztzPhoneRightclickedProcedure.execute(entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// Called every tick for any entity carrying the phone, in any slot; this tick procedure
		// also receives the world.
		ZeztzPhoneItemInInventoryTickProcedure.execute(world, entity, itemstack);
	}
}
