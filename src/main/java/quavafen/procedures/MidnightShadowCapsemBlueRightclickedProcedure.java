package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/**
 * Loads the blue half into a worn Nox driver, where the orange half's use looks for it (same code).
 */
public class MidnightShadowCapsemBlueRightclickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		if (_vars.zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:nox_driver")))
				&& (entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == itemstack.getItem()) {
			// The capsem already in the driver goes back to the player.
			if (entity instanceof Player _player && !_vars.capsem_in_driver.isEmpty())
				ItemHandlerHelper.giveItemToPlayer(_player, _vars.capsem_in_driver.copy());
			_vars.capsem_in_driver = itemstack.copy();
			_vars.syncPlayerVariables(entity);
			if (entity instanceof LivingEntity _entity)
				_entity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
		}
	}
}
