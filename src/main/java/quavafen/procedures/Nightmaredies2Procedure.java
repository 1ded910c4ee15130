package quavafen.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class Nightmaredies2Procedure {
	/**
	 * The part of a nightmare's death that is not the butterfly or the reward: the mod's
	 * "nightmare" sound plays where it died. A null player sends the sound to everyone nearby.
	 */
	public static void execute(Level world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		if (!world.isClientSide()) {
			world.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:nightmare")), SoundSource.HOSTILE, 1, 1);
		}
	}
}
