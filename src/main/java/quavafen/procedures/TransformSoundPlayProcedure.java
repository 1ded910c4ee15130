package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

/**
 * Plays the transformation sound (the "*_transform", "*_henshin" or "recovery_transformation"
 * sound) that belongs to the capsem in the entity's driver, from the same table as
 * TransformNameAnnounceProcedure. A custom capsem plays the sound named by its "formaudio2".
 */
public class TransformSoundPlayProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		QuavaFenModVariables.PlayerVariables vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		ItemStack capsem = vars.capsem_in_driver;
		if (capsem.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
			TransformNameAnnounceProcedure.playCustom(world, x, y, z, capsem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("formaudio2"));
			return;
		}
		String[] sounds = TransformNameAnnounceProcedure.soundsFor(capsem, vars.zeztz_driver);
		if (sounds != null)
			TransformNameAnnounceProcedure.play(world, x, y, z, ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", sounds[1]));
	}
}
