/*
 * Splits the midnight shadow capsem held in the main hand into a blue half and an orange half, but
 * only when the offhand is empty. The blue copy takes every component of the main-hand stack plus
 * a fresh random "code" and replaces the main hand. The orange copy then takes the blue copy's
 * components and goes to the offhand. Both halves therefore share one code, and the orange
 * procedure compares that code against the driver's blue half.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class MidnightShadowCapsemRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		ItemStack test2 = ItemStack.EMPTY;
		ItemStack test = ItemStack.EMPTY;
		// Only an air offhand counts as empty, so no existing offhand item is overwritten by the
		// orange half.
		if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getOffhandItem() : ItemStack.EMPTY).getItem() == Blocks.AIR.asItem()) {
			// Puts a cooldown of 2 ticks on the clicked item and on both halves.
			if (entity instanceof Player _player)
				_player.getCooldowns().addCooldown(itemstack.getItem(), (int) 2);
			if (entity instanceof Player _player)
				_player.getCooldowns().addCooldown(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM_ORANGE.get(), (int) 2);
			if (entity instanceof Player _player)
				_player.getCooldowns().addCooldown(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM_BLUE.get(), (int) 2);
			test = new ItemStack(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM_BLUE.get()).copy();
			test.applyComponents((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getComponents());
			CustomData.update(DataComponents.CUSTOM_DATA, test, tag -> {
				{
					// The range is inclusive, giving 1,000,000 possible codes. A new RandomSource
					// is created for each split.
					double _setval = (double) Mth.nextInt(RandomSource.create(), 0, 999999);
					tag.putDouble("code", _setval);
				}
			});
			if (entity instanceof LivingEntity _entity)
				_entity.setItemInHand(InteractionHand.MAIN_HAND, test.copy());
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
			test2 = new ItemStack(QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM_ORANGE.get()).copy();
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					// The server plays the sound for nearby players with no excluded source. A
					// client plays it only locally.
					_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:midnight_shadow_capsem_split")), SoundSource.NEUTRAL, 0.5f, 1);
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:midnight_shadow_capsem_split")), SoundSource.NEUTRAL, 0.5f, 1, false);
				}
			}
			// Copies the blue half's components, including its new code. If blue got 123456.0,
			// orange gets 123456.0 too.
			test2.applyComponents(test.copy().getComponents());
			if (entity instanceof LivingEntity _entity)
				_entity.setItemInHand(InteractionHand.OFF_HAND, test2.copy());
			if (entity instanceof Player _player)
				_player.getInventory().setChanged();
		}
	}
}
