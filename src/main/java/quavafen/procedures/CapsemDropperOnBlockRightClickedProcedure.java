/*
 * On right-click, unless the player's Command_Center_Lock is set, this spends all stored
 * capsem_rolls one at a time. Each roll gives one item: four times in five from the rollable tag
 * and once in five from the special tag. A drawn impact capsem is upgraded to a heart of impact
 * about 0.5% of the time. Each roll lowers and syncs the counter, plays a sound, and checks a
 * one-time bonus.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class CapsemDropperOnBlockRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		ItemStack roll = ItemStack.EMPTY;
		// With the lock set, the method returns before any roll is spent.
		if (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).Command_Center_Lock) {
			return;
		}
		// The counter is re-read each pass and drops by one per pass, so 3 stored rolls give three
		// items and three sounds.
		while (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_rolls != 0) {
			// nextInt is inclusive at both ends, so 1 (one chance in five) picks the special tag
			// and 2 to 5 pick the normal one.
			if (Mth.nextInt(RandomSource.create(), 1, 5) != 1) {
				// If the tag has no entries, the draw falls back to air.
				roll = new ItemStack(BuiltInRegistries.ITEM
						.getOrCreateTag(ItemTags.create(ResourceLocation.parse("forge:rollable_capsem"))).getRandomElement(RandomSource.create()).orElseGet(() -> BuiltInRegistries.ITEM.wrapAsHolder(Items.AIR)).value())
						.copy();
				if (roll.getItem() == QuavaFenModItems.IMPACT_CAPSEM.get()) {
					// Math.random() is in [0, 1), so values of 0.995 or more come up about 0.5% of
					// the time.
					if (Math.random() >= 0.995)
						roll = new ItemStack(QuavaFenModItems.HEART_OF_IMPACT.get()).copy();
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = roll.copy();
					// Exactly one item is granted per roll.
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					// Syncing after each decrement keeps the client's counter in step with the
					// server.
					_vars.capsem_rolls = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_rolls - 1;
					_vars.syncPlayerVariables(entity);
				}
			} else {
				// Same handling as the other branch, but drawing from the special tag.
				roll = new ItemStack(BuiltInRegistries.ITEM
						.getOrCreateTag(ItemTags.create(ResourceLocation.parse("forge:special_rollable_capsem"))).getRandomElement(RandomSource.create()).orElseGet(() -> BuiltInRegistries.ITEM.wrapAsHolder(Items.AIR)).value())
						.copy();
				if (roll.getItem() == QuavaFenModItems.IMPACT_CAPSEM.get()) {
					if (Math.random() >= 0.995)
						roll = new ItemStack(QuavaFenModItems.HEART_OF_IMPACT.get()).copy();
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = roll.copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.capsem_rolls = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_rolls - 1;
					_vars.syncPlayerVariables(entity);
				}
			}
			// The server plays the sound for nearby players, and the client only plays it locally.
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:capsem_dropper_active")), SoundSource.PLAYERS, (float) 0.5, 1);
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:capsem_dropper_active")), SoundSource.PLAYERS, (float) 0.5, 1, false);
				}
			}
			// Setting specialevent makes this bonus a one-time grant per player, even though the
			// check runs on every roll.
			if (!entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).specialevent && entity.getDisplayName().getString().equals("Example_Player")) {
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.specialevent = true;
					_vars.syncPlayerVariables(entity);
				}
				if (entity instanceof Player _player) {
					ItemStack _setstack = new ItemStack(QuavaFenModItems.PANIC_CAPSEM_AMB.get()).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
			}
		}
	}
}
