/*
 * Runs after every player tick to count down a rider-kick cooldown and to settle a finished kick.
 * The cooldown and the other state live in the player's PLAYER_VARIABLES attachment, and each
 * change is followed by syncPlayerVariables. The kick is marked by a boolean in the entity's
 * persistent data, which this class reads and clears. When that flag is set and enough button
 * presses were counted, the worn helmet decides which driver is swapped for a damaged copy. That
 * swap detransforms the player and grants an advancement. The press count, the cooldown and the
 * flag are then reset.
 */
package quavafen.procedures;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModGameRules;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class ZeztzStatsCooldownWhateverProcedure {
	/**
	 * The Post phase runs once the player's own tick has finished, so this code sees the state
	 * that tick left behind.
	 */
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity().level(), event.getEntity());
	}

	/**
	 * Entry point for callers that have no event; the body never reads the event.
	 */
	public static void execute(LevelAccessor world, Entity entity) {
		execute(null, world, entity);
	}

	private static void execute(@Nullable Event event, LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		ItemStack new_item = ItemStack.EMPTY;
		boolean plasma_skip = false;
		double num = 0;
		// Only positive values are lowered, so the cooldown stops at zero; a value of 20 reaches
		// zero after 20 ticks.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).kickcooldown > 0) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.kickcooldown = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).kickcooldown - 1;
				_vars.syncPlayerVariables(entity);
			}
		}
		if (entity.getPersistentData().getBoolean("finishriderkick")) {
			// With fewer than 4 presses no item is damaged, but the reset below still runs, so the
			// kick still starts a cooldown.
			if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).buttonpresstotal >= 4) {
				if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.NOX_KNIGHT_ARMOR_HELMET.get())) {
					if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.ERASE_CAPSEM.get()) {
						new_item = (new ItemStack(QuavaFenModItems.DAMAGED_ERASE_CAPSEM.get()).copy());
						// Applying the old stack's components moves its data onto the damaged
						// item, so only the item type changes.
						new_item.applyComponents((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getComponents());
						{
							QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
							_vars.capsem_in_driver = new_item.copy();
							_vars.syncPlayerVariables(entity);
						}
					}
					DetransformOnKeyPressedProcedure.execute(entity);
					// Math.random returns a value in [0, 1), so each of the two damaged drivers
					// has a 50% chance.
					if (Math.random() >= 0.5) {
						new_item = (new ItemStack(QuavaFenModItems.DAMAGED_KNIGHT_INVOKER.get()).copy());
						new_item.applyComponents((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getComponents());
						// This runs after applyComponents, so it replaces any "texture" value
						// copied from the old driver.
						CustomData.update(DataComponents.CUSTOM_DATA, new_item, tag -> tag.putString(("texture"), ("kamen_rider_zeztz:textures/entities/nox_driver_damage.png")));
					} else {
						new_item = (new ItemStack(QuavaFenModItems.CHARRED_KNIGHT_INVOKER.get()).copy());
						new_item.applyComponents((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getComponents());
						CustomData.update(DataComponents.CUSTOM_DATA, new_item, tag -> tag.putString(("texture"), ("kamen_rider_zeztz:textures/entities/nox_driver_damage2.png")));
					}
					{
						QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						// A copy is stored, so later changes to new_item do not reach the stored
						// driver.
						_vars.zeztz_driver = new_item.copy();
						_vars.syncPlayerVariables(entity);
					}
					// The advancement is granted only on the server, by awarding each remaining
					// criterion. Nothing happens if the advancement is already done or its id is
					// not loaded.
					if (entity instanceof ServerPlayer _player) {
						AdvancementHolder _adv = _player.server.getAdvancements().get(ResourceLocation.parse("kamen_rider_zeztz:break_the_knight_invoker"));
						if (_adv != null) {
							AdvancementProgress _ap = _player.getAdvancements().getOrStartProgress(_adv);
							if (!_ap.isDone()) {
								for (String criteria : _ap.getRemainingCriteria())
									_player.getAdvancements().award(_adv, criteria);
							}
						}
					}
				}
				// This check is separate from the one above, not an else, and reads the head slot
				// again after the first branch may have run.
				if (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get())) {
					DetransformOnKeyPressedProcedure.execute(entity);
					new_item = (new ItemStack(QuavaFenModItems.DAMAGE_ZEZTZ_DRIVER.get()).copy());
					new_item.applyComponents((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getComponents());
					CustomData.update(DataComponents.CUSTOM_DATA, new_item, tag -> tag.putString(("texture"), ("kamen_rider_zeztz:textures/entities/zeztz_driver_damaged.png")));
					{
						QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						_vars.zeztz_driver = new_item.copy();
						_vars.syncPlayerVariables(entity);
					}
					if (entity instanceof ServerPlayer _player) {
						AdvancementHolder _adv = _player.server.getAdvancements().get(ResourceLocation.parse("kamen_rider_zeztz:damagethe_zeztz_driver"));
						if (_adv != null) {
							AdvancementProgress _ap = _player.getAdvancements().getOrStartProgress(_adv);
							if (!_ap.isDone()) {
								for (String criteria : _ap.getRemainingCriteria())
									_player.getAdvancements().award(_adv, criteria);
							}
						}
					}
					{
						QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
						// The lock is set only when the driver of this helmet is damaged.
						_vars.Command_Center_Lock = true;
						_vars.syncPlayerVariables(entity);
					}
				}
			}
			{
				// The reset runs whenever the flag was set, whatever the press count or helmet, so
				// the next kick counts its presses from zero.
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.buttonpresstotal = 0;
				_vars.syncPlayerVariables(entity);
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The cooldown restarts from the world's game rule. With a rule value of 100, the
				// decrement above brings it to zero after 100 ticks.
				_vars.kickcooldown = world.getLevelData().getGameRules().getInt(QuavaFenModGameRules.RIDER_KICK_COOLDOWN);
				_vars.syncPlayerVariables(entity);
			}
			// Clearing the flag limits the damage to one pass per finished kick.
			entity.getPersistentData().putBoolean("finishriderkick", false);
		}
	}
}
