package quavafen.procedures;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Runs where an entity stood when its Panic effect ended (removed or expired): the panic sound
 * plays there once.
 */
public class PanicEffectExpiresProcedure {
	public static void execute(Level world, double x, double y, double z) {
		if (world == null)
			return;
		if (!world.isClientSide()) {
			world.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:panic")), SoundSource.NEUTRAL, 1, 1);
		} else {
			world.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:panic")), SoundSource.NEUTRAL, 1, 1, false);
		}
	}
}
