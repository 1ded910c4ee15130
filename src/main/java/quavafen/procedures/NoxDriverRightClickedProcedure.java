/*
 * Turns a right-click with the held item into installing it as the player's driver, but only when
 * no driver is stored yet. The clicked stack first gets a texture path and a capsem folder path in
 * its custom data. A copy of the main-hand stack is then saved in the synced player variables, and
 * the hand is emptied.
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

public class NoxDriverRightClickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Both checks must pass: the stored driver must be air, and the main-hand item must be the
		// same item type as the clicked stack. A non-living entity reads as an empty hand.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver).getItem() == Blocks.AIR.asItem()
				&& (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
			{
				// The tags are written before the copy is made, so if the clicked stack is the
				// held stack, the saved driver carries both strings.
				String _setval = ("kamen_rider_zeztz:textures/entities/nox_driver.png");
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("texture", _setval));
			}
			{
				String _setval = ("kamen_rider_zeztz:textures/entities/capsem/nox/");
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("capsemlocation", _setval));
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The stack is copied, so emptying the hand below leaves the stored driver as it
				// is.
				_vars.zeztz_driver = (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _setstack) {
				// The hand is set to an air stack, which empties the main hand, and the player's
				// inventory is marked changed.
				ItemStack _setstackcopy = new ItemStack(Blocks.AIR).copy();
				_setstackcopy.setCount(1);
				_setstack.setItemInHand(InteractionHand.MAIN_HAND, _setstackcopy);
				if (_setstack instanceof Player _player)
					_player.getInventory().setChanged();
			}
		}
	}
}
