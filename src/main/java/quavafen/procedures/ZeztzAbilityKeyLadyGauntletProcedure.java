/*
 * Summons a phantom vine where the entity is looking, up to 50 blocks away. This happens only when
 * the Phantom capsem is loaded in a Lady gauntlet and that capsem item is off cooldown. It
 * ray-traces from the eyes, spawns one block above the hit block on the server, makes a tamable
 * spawn owned by the player, plays a sound and puts the capsem item on a 20-tick cooldown.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.init.QuavaFenModEntities;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ZeztzAbilityKeyLadyGauntletProcedure {

    public static void execute(Entity entity) {
        if (entity == null)
            return;
        Entity Player1 = null;
        boolean check = false;
        double Number = 0;
        double RandomNumber = 0;
        double speed = 0;
        double yaw = 0;
        // For a non-player entity the cooldown test is skipped, so only the gauntlet and capsem
        // items must match.
        if (!(entity instanceof Player _plr
                && _plr.getCooldowns()
                        .isOnCooldown(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_gauntlet.getItem()))
                && (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).gauntlet.getItem() == QuavaFenModItems.LADY_GAUNTLET.get()
                        && entity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_gauntlet.getItem() == QuavaFenModItems.PHANTOM_CAPSEM
                                .get())) {
            double maxReach = 50.0;
            Vec3 eyePos = entity.getEyePosition(1.0f);
            // The look direction scaled by 50 gives the ray's end point. The ray stops at block
            // collision shapes and passes through fluids.
            Vec3 targetVec = eyePos.add(entity.getViewVector(1.0f).scale(maxReach));
            ClipContext context = new ClipContext(eyePos, targetVec,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity);
            BlockHitResult hitResult = entity.level().clip(context);

            // A miss, such as looking at open sky, does nothing and sets no cooldown.
            if (hitResult.getType() == HitResult.Type.BLOCK) {
                // The spawn is one block above the hit block, whichever face of that block the ray
                // struck.
                BlockPos spawnPos = hitResult.getBlockPos().above();

                // Spawning, sound and cooldown happen only on a server level; on the client the
                // call ends here.
                if (entity.level() instanceof ServerLevel world) {
                    Entity entityinstance = QuavaFenModEntities.PHANTOM_VINE.get().create(world, null, spawnPos,
                            MobSpawnType.MOB_SUMMONED, false, false);
                    if (entityinstance != null) {
                        // The vine's yaw is random in the range 0 to 360 degrees.
                        entityinstance.setYRot(world.getRandom().nextFloat() * 360F);
                        // 소유자 설정
                        if (entityinstance instanceof TamableAnimal tameable && entity instanceof Player owner) {
                            tameable.tame((Player) owner);
                        }
                        world.playSound(null, spawnPos,
                                BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:chaos_release")), SoundSource.NEUTRAL,
                                0.5f, 1.0f);
                        // 쿨다운 설정
                        if (entity instanceof Player _plr) {
                            // The cooldown is keyed on the capsem item, so the check above blocks
                            // reuse for 20 ticks. It is set before the entity is added to the
                            // world.
                            _plr.getCooldowns().addCooldown(((QuavaFenModVariables.PlayerVariables) Optional
                                    .of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                                    .orElse(new QuavaFenModVariables.PlayerVariables())).capsem_in_gauntlet.getItem(), 20);
                        }
                        // The entity is added last, after the owner, sound and cooldown are set.
                        // If create returned null, none of those steps run.
                        world.addFreshEntity(entityinstance);
                    }
                }
            }
        }
    }
}
