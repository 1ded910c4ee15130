/*
 * Listens for living entity deaths. When keepInventory is off, it detransforms a transformed
 * entity, hands a player back the gauntlet, gauntlet capsem and driver stored in their player
 * variables, and clears each slot. The dream world death procedure runs afterwards whatever
 * keepInventory is set to.
 */
package quavafen.procedures;

import javax.annotation.Nullable;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

@EventBusSubscriber
public class ZeztzDiesProcedure {
	@SubscribeEvent
	public static void onEntityDeath(LivingDeathEvent event) {
		if (event.getEntity() != null) {
			execute(event, event.getEntity().level(), event.getEntity().getX(), event.getEntity().getY(), event.getEntity().getZ(), event.getEntity());
		}
	}

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// Entry point for callers that have no event; the body never reads the event, so passing
		// null changes nothing.
		execute(null, world, x, y, z, entity);
	}

	private static void execute(@Nullable Event event, LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		if (!world.getLevelData().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
			if (GetAllTransformProcedure.execute(entity)) {
				// Detransforming comes before the stored items are returned, so it runs while the
				// gauntlet and driver slots still hold their items.
				DetransformOnKeyPressedProcedure.execute(entity);
			}
			if (entity instanceof Player _player) {
				// Each stored item is read and given back before its slot is reset to air;
				// reversing the two steps would hand back an empty stack. Non-player entities
				// still have their slots cleared but receive nothing.
				ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet.copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.gauntlet = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof Player _player) {
				ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet.copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.capsem_in_gauntlet = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof Player _player) {
				ItemStack _setstack = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.copy();
				_setstack.setCount(1);
				ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.zeztz_driver = new ItemStack(Blocks.AIR).copy();
				_vars.syncPlayerVariables(entity);
			}
		}
		DEATHINDREAMWORLDProcedure.execute(world, x, y, z, entity);
	}
}
