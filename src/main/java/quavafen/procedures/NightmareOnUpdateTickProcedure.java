/*
 * Once per "phantom" nightmare, when its health first falls below half, this tick handler summons
 * a second nightmare as "midnight_shadow". It also gives the phantom slow falling and jumps it to
 * a random nearby spot. The persistent "midnight_summon" flag keeps this from happening again.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.entity.NightmareEntity;
import quavafen.init.QuavaFenModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LevelAccessor;

public class NightmareOnUpdateTickProcedure {

	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;

		if (entity instanceof NightmareEntity nightmare) {
			if (nightmare.getEntityData().get(NightmareEntity.DATA_nightmare).equals("phantom") && !entity.getPersistentData().getBoolean("midnight_summon")) {
				// With a max health of 40 this fires once health is below 20.
				if (nightmare.getHealth() < (nightmare.getMaxHealth() / 2)) {
					if (world instanceof ServerLevel serverLevel) {
						Entity entityinstance = QuavaFenModEntities.NIGHTMARE.get().create(serverLevel, null, BlockPos.containing(x, y, z), MobSpawnType.MOB_SUMMONED, false, false);
						if (entityinstance != null) {
							entityinstance.setYRot(world.getRandom().nextFloat() * 360);

							// The form is applied two ticks later, after addFreshEntity below has
							// already put the new entity in the world.
							QuavaFenMod.queueServerWork(2, () -> {
								if (entityinstance instanceof NightmareEntity spawnedNightmare)
									spawnedNightmare.getEntityData().set(NightmareEntity.DATA_nightmare, "midnight_shadow");
							});

							serverLevel.addFreshEntity(entityinstance);
						}
					}

					// Set even when the spawn fails or the world is not a ServerLevel, so the
					// summon is never retried.
					entity.getPersistentData().putBoolean("midnight_summon", true);

					if (!nightmare.level().isClientSide())
						nightmare.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 60, 1, false, false));

					RandomSource random = world.getRandom();
					// Offsets fall in [-10, 10) horizontally and [-5, 5) vertically.
					double tpX = x + (random.nextDouble() - 0.5D) * 20.0D;
					double tpY = y + (random.nextDouble() - 0.5D) * 10.0D;
					double tpZ = z + (random.nextDouble() - 0.5D) * 20.0D;

					// Keeps the target at least 2 blocks inside the world's build limits.
					tpY = Mth.clamp(tpY, world.getMinBuildHeight() + 2, world.getMaxBuildHeight() - 2);

					entity.teleportTo(tpX, tpY, tpZ);

					if (entity instanceof ServerPlayer serverPlayer)
						serverPlayer.connection.teleport(tpX, tpY, tpZ, entity.getYRot(), entity.getXRot());
				}
			}
		}

	}
}
