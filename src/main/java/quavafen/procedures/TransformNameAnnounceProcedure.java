package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Plays the name announcement of the capsem in the entity's driver (capsem_in_driver), from the
 * same capsem table as NameAnnounceBrokeProcedure but at normal pitch, and also for the Nox,
 * Knight, Lord, Dawn and Mugen capsems. The Lord capsems Extra, Shock and Panic speak in the Zeztz
 * voice ("*_zeztz") unless the driver is a Lord invoker, and Code/Charge in a Lord invoker use the
 * Lord charge voice. A custom capsem plays the sound named by its "formaudio". Capsems without an
 * entry play nothing.
 */
public class TransformNameAnnounceProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		QuavaFenModVariables.PlayerVariables vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		ItemStack capsem = vars.capsem_in_driver;
		if (capsem.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
			playCustom(world, x, y, z, capsem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("formaudio"));
			return;
		}
		String[] sounds = soundsFor(capsem, vars.zeztz_driver);
		if (sounds != null)
			play(world, x, y, z, ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", sounds[0]));
	}

	/**
	 * The announcement (index 0) and transformation sound (index 1) of a driver capsem, or null
	 * when it has none. TransformSoundPlayProcedure reads the same table.
	 */
	static String[] soundsFor(ItemStack capsem, ItemStack driver) {
		Item item = capsem.getItem();
		boolean lordInvoker = driver.is(ItemTags.create(ResourceLocation.parse("forge:lord_invoker")));
		if (item == QuavaFenModItems.IMPACT_CAPSEM.get() || item == QuavaFenModItems.ZEZTZ_CAPSEM.get())
			return new String[]{"impact", "impact_transform"};
		if (item == QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get())
			return new String[]{"special", "special_transform"};
		if (item == QuavaFenModItems.TRANSFORM_CAPSEM.get() || item == QuavaFenModItems.TRANSFORM_ZEZTZ_CAPSEM.get())
			return new String[]{"transform_announcement", "transform_henshin"};
		if (item == QuavaFenModItems.WING_CAPSEM.get() || item == QuavaFenModItems.WING_ZEZTZ_CAPSEM.get())
			return new String[]{"wing_announcement", "wing_henshin"};
		if (item == QuavaFenModItems.GOCHIZO_CAPSEM.get())
			return new String[]{"gochizo_announce", "gochizo_henshin"};
		if (item == QuavaFenModItems.STREAM_CAPSEM.get() || item == QuavaFenModItems.STREAM_ZEZTZ_CAPSEM.get())
			return new String[]{"stream", "stream_transform"};
		if (item == QuavaFenModItems.MACHINERY_CAPSEM.get() || item == QuavaFenModItems.MACHINERY_ZEZTZ_CAPSEM.get())
			return new String[]{"machinery", "machinery_transform"};
		if (item == QuavaFenModItems.PROJECTION_CAPSEM.get() || item == QuavaFenModItems.PROJECTION_ZEZTZ_CAPSEM.get())
			return new String[]{"projection", "projection_transform"};
		if (item == QuavaFenModItems.RECOVERY_CAPSEM.get() || item == QuavaFenModItems.RECOVERY_ZEZTZ_CAPSEM.get())
			return new String[]{"recovery", "recovery_transformation"};
		if (item == QuavaFenModItems.BARRIER_CAPSEM.get() || item == QuavaFenModItems.BARRIER_ZEZTZ_CAPSEM.get())
			return new String[]{"barrier", "barrier_transform"};
		if (item == QuavaFenModItems.WONDER_CAPSEM.get() || item == QuavaFenModItems.WONDER_ZEZTZ_CAPSEM.get())
			return new String[]{"wonder", "wonder_transform"};
		if (item == QuavaFenModItems.GRAVITY_CAPSEM.get() || item == QuavaFenModItems.GRAVITY_ZEZTZ_CAPSEM.get())
			return new String[]{"gravity", "gravity_transform"};
		if (item == QuavaFenModItems.PLASMA_CAPSEM.get() || item == QuavaFenModItems.PLASMA_ZEZTZ_CAPSEM.get())
			return new String[]{"plasma", "plasma_transform"};
		if (item == QuavaFenModItems.BOOSTER_CAPSEM.get() || item == QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get())
			return new String[]{"booster", "booster_transform"};
		if (item == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
			// Only these three modes have a voice; "love" is announced as "advance".
			String mode = capsem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode");
			if (mode.equals("catastrom"))
				return new String[]{"catastrom", "catastrom_transform"};
			if (mode.equals("orderm"))
				return new String[]{"orderm", "orderm_transform"};
			if (mode.equals("love"))
				return new String[]{"advance", "advance_transform"};
			return null;
		}
		if (item == QuavaFenModItems.ZEZTZ_CATASTROM_CAPSEM.get())
			return new String[]{"kamen_rider", "kamen_rider_transform"};
		if (item == QuavaFenModItems.DARKNESS_CAPSEM.get())
			return new String[]{"darkness", "darkness_transform"};
		if (item == QuavaFenModItems.CODE_CAPSEM.get() || item == QuavaFenModItems.CHARGE_CAPSEM.get())
			return lordInvoker ? new String[]{"lord_charge", "lord_charge_transform"} : new String[]{"charge", "charge_transform"};
		if (item == QuavaFenModItems.ERASE_CAPSEM.get())
			return new String[]{"erase", "erase_transform"};
		if (item == QuavaFenModItems.EXTRA_CAPSEM.get())
			return lordInvoker ? new String[]{"extra", "extra_transform"} : new String[]{"extra_zeztz", "extra_transform_zeztz"};
		if (item == QuavaFenModItems.SHOCK_CAPSEM.get())
			return lordInvoker ? new String[]{"shock", "shock_transform"} : new String[]{"shock_zeztz", "shock_transform_zeztz"};
		if (item == QuavaFenModItems.PANIC_CAPSEM.get() || item == QuavaFenModItems.PANIC_CAPSEM_AMB.get())
			return lordInvoker ? new String[]{"panic", "panic_transform"} : new String[]{"panic_zeztz", "panic_transform_zeztz"};
		if (item == QuavaFenModItems.CLEAR_CAPSEM.get())
			return new String[]{"clear", "clear_transform"};
		if (item == QuavaFenModItems.PUNISH_CAPSEM.get())
			return new String[]{"punish", "punish_transform"};
		if (item == QuavaFenModItems.LORD_BOOSTER.get())
			return new String[]{"lord_booster", "lord_booster_transform"};
		if (item == QuavaFenModItems.BREAK_CODE_DOWN_CAPSEM.get())
			return new String[]{"break", "break_transform"};
		if (item == QuavaFenModItems.SHADOW_CAPSEM.get())
			return new String[]{"shadow", "shadow_transform"};
		if (item == QuavaFenModItems.GUN_CAPSEM.get())
			return new String[]{"gun", "gun_transform"};
		if (item == QuavaFenModItems.WOLF_CAPSEM.get())
			return new String[]{"wolf", "wolf_transform"};
		if (item == QuavaFenModItems.MIDNIGHT_SHADOW_CAPSEM.get())
			return new String[]{"midnight", "midnight_shadow_transform"};
		if (item == QuavaFenModItems.HEART_OF_IMPACT.get() || item == QuavaFenModItems.EXDREAMRISE_CAPSEM.get())
			return new String[]{"rise", "rise_transform"};
		return null;
	}

	/**
	 * Plays on the server for everyone nearby, or locally when called on the client, at volume 1
	 * and normal pitch. A sound id that is not registered does nothing.
	 */
	static void play(LevelAccessor world, double x, double y, double z, ResourceLocation id) {
		SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(id);
		if (sound == null)
			return;
		if (world instanceof Level _level) {
			if (!_level.isClientSide()) {
				_level.playSound(null, BlockPos.containing(x, y, z), sound, SoundSource.PLAYERS, 1, 1);
			} else {
				_level.playLocalSound(x, y, z, sound, SoundSource.PLAYERS, 1, 1, false);
			}
		}
	}

	/**
	 * A custom capsem's sound id may name a sound that only a resource pack defines, so an id
	 * missing from the registry is still played by name. An empty or invalid id plays nothing.
	 */
	static void playCustom(LevelAccessor world, double x, double y, double z, String soundId) {
		ResourceLocation id = ResourceLocation.tryParse(soundId);
		if (soundId.isEmpty() || id == null)
			return;
		SoundEvent sound = BuiltInRegistries.SOUND_EVENT.get(id);
		if (sound == null)
			sound = SoundEvent.createVariableRangeEvent(id);
		if (world instanceof Level _level) {
			if (!_level.isClientSide()) {
				_level.playSound(null, BlockPos.containing(x, y, z), sound, SoundSource.PLAYERS, 1, 1);
			} else {
				_level.playLocalSound(x, y, z, sound, SoundSource.PLAYERS, 1, 1, false);
			}
		}
	}
}
