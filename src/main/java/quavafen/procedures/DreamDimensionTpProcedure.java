/*
 * Moves a server player into one of two dream dimensions, chosen by the nightmare_transformation
 * flag, and stands them on the surface at the same x and z. After the teleport it runs
 * SafetyTpProcedure in the new level, then records the dimension name in dream_dimesnion and syncs
 * the variables.
 */
package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Takes a sleeping player into the dream dimension. A player who became a nightmare dreams in the
 * hell dream. The dimension is recorded in dream_dimesnion.
 */
public class DreamDimensionTpProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof ServerPlayer _ent) || _ent.level().isClientSide())
			return;
		QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
		String dimension = _vars.nightmare_transformation ? "kamen_rider_zeztz:dream_dimension_hell" : "kamen_rider_zeztz:dream_dimension";
		ResourceKey<Level> destinationType = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(dimension));
		ServerLevel nextLevel = _ent.server.getLevel(destinationType);
		// An unloaded dimension, or one the player is already in, ends the call before anything
		// changes, so dream_dimesnion keeps its old value.
		if (nextLevel == null || _ent.level().dimension() == destinationType)
			return;
		_ent.stopSleeping();
		// Coordinates are floored first, e.g. x = -0.5 reads the column at -1.
		int surface = nextLevel.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, (int) Math.floor(x), (int) Math.floor(z));
		_ent.teleportTo(nextLevel, x, surface, z, _ent.getYRot(), _ent.getXRot());
		SafetyTpProcedure.execute(nextLevel, _ent);
		// Written only after the teleport, so it names the dimension the player is actually in.
		_vars.dream_dimesnion = dimension;
		_vars.syncPlayerVariables(entity);
	}
}
