/*
 * Moves the held driver into the PLAYER_VARIABLES zeztz_driver slot, but only while that slot is
 * air and the main hand holds the same item as itemstack. It first writes "texture" and
 * "capsemlocation" into itemstack's custom data, then stores a copy of the main-hand stack, syncs
 * it and empties the hand.
 */
package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

public class MugenDriverRightclickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem() == Blocks.AIR.asItem()
				&& (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
			// The keys go into itemstack before the copy below is taken. The stored driver carries
			// them when itemstack is that main-hand stack.
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
				{
					String _setval = ("kamen_rider_zeztz:textures/entities/mugen_driver.png");
					tag.putString("texture", _setval);
				}
			});
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
				{
					String _setval = ("kamen_rider_zeztz:textures/entities/capsem/nox/");
					tag.putString("capsemlocation", _setval);
				}
			});
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).copy();
			(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).syncPlayerVariables(entity);
			// The hand is cleared only after the copy is stored, so the driver is moved rather
			// than duplicated.
			if (entity instanceof LivingEntity _entity)
				_entity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Blocks.AIR).copy());
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
		}
	}
}
