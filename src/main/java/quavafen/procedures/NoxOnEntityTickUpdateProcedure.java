/*
 * On each call, this checks whether the entity or anything near it should trigger a Nox
 * transformation, and if so replaces the entity with a new one. A transform flag on any entity
 * within 2 blocks triggers it, and so does the entity falling below half its maximum health. On a
 * trigger, one of two entity types is picked at random. The new entity gets the old one's
 * rotation, persistent data and tags. Two sounds play, nearby players get a chat line, and the
 * original entity is discarded. A persistent "once" flag keeps the replacement from happening more
 * than once.
 */
package quavafen.procedures;

import java.util.Comparator;
import java.util.List;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModEntities;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class NoxOnEntityTickUpdateProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		boolean transformgo = false;

		// Find nearby entities within 2 blocks, sorted by distance
		Vec3 center = new Vec3(x, y, z);
		// A zero-size box grown by 2 on every side covers a 4x4x4 cube centred on the point, so
		// the list also holds the entity itself. Sorting by squared distance only sets which match
		// breaks the loop first.
		List<Entity> foundEntities = world.getEntitiesOfClass(Entity.class, new AABB(center, center).inflate(2), e -> true).stream()
				.sorted(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(center))).toList();
		for (Entity entityiterator : foundEntities) {
			// The player-variables attachment is read from every entity found, not just players,
			// and any one of the five transform flags is enough.
			QuavaFenModVariables.PlayerVariables vars = entityiterator.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			if (vars.zeztz_transform || vars.nox_knight_transform || vars.nox_transform || vars.lord_transform || vars.dawn_transform) {
				transformgo = true;
				break;
			}
		}
		// Check if entity is below half health or if a nearby entity is transformed
		if (transformgo || (entity instanceof LivingEntity _livEnt0 ? _livEnt0.getHealth() : -1) < (entity instanceof LivingEntity _livEnt2 ? _livEnt2.getMaxHealth() : -1) / 2.0f) {
			if (!(entity.getPersistentData().getBoolean("once"))) {
				entity.getPersistentData().putBoolean("once", true);
				// Roughly even odds between the knight and the Nox form. The choice also picks the
				// sounds and chat text below.
				boolean isKnight = Math.random() > 0.5;
				Entity entityinstance = null;

				// Creation and spawning happen only on a server level. The sounds, messages and
				// discard below run regardless.
				if (world instanceof ServerLevel serverLevel) {
					if (isKnight) {
						// Spawn The Nox Knight
						EntityType<?> knightType = QuavaFenModEntities.NOX_KNIGHT.get();
						entityinstance = knightType.create(serverLevel, null, BlockPos.containing(x, y, z), MobSpawnType.MOB_SUMMONED, false, false);
					} else {
						// Spawn Kamen Rider Nox
						EntityType<?> noxType = QuavaFenModEntities.KAMEN_RIDER_NOX.get();
						entityinstance = noxType.create(serverLevel, null, BlockPos.containing(x, y, z), MobSpawnType.MOB_SUMMONED, false, false);
					}

					if (entityinstance != null) {
						entityinstance.setYRot(entity.getYRot());
						entityinstance.setXRot(entity.getXRot());
						CompoundTag originalData = entity.getPersistentData();
						// Merging copies every persistent key from the old entity onto the new
						// one, including the "once" flag.
						entityinstance.getPersistentData().merge(originalData);

						for (String tag1 : entity.getTags()) {
							entityinstance.addTag(tag1);
						}

						serverLevel.addFreshEntity(entityinstance);
					}
				}

				String soundEvent = isKnight ? "kamen_rider_zeztz:erase" : "kamen_rider_zeztz:shadow";
				String transformSoundEvent = isKnight ? "kamen_rider_zeztz:erase_transform" : "kamen_rider_zeztz:shadow_transform";
				String chatMessage = isKnight ? "<nox> disguise." : "<nox> henshin.";

				// Play the first sound immediately, the transform sound shortly after

				if (world instanceof Level _level) {
					// On the server, a null player sends the sound to everyone nearby. On the
					// client, it plays only locally.
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(soundEvent)), SoundSource.NEUTRAL, 0.5f,
								1);
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(soundEvent)), SoundSource.NEUTRAL, 0.5f, 1, false);
					}
				}

				// Reuses the list gathered before the discard, so only entities within the
				// original 2-block box receive the message.
				for (Entity entityiterator : foundEntities) {
					if (entityiterator instanceof Player _player && !_player.level().isClientSide())
						_player.displayClientMessage(Component.literal(chatMessage), false);
				}

				// The transform sound is queued with a delay of 2 through the mod's work queue, so
				// it follows the first sound rather than overlapping it.
				QuavaFenMod.queueServerWork(2, () -> {
					if (world instanceof Level _level) {
						if (!_level.isClientSide()) {
							_level.playSound(null, BlockPos.containing(x, y, z), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(transformSoundEvent)), SoundSource.NEUTRAL,
									0.5f, 1);
						} else {
							_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse(transformSoundEvent)), SoundSource.NEUTRAL, 0.5f, 1, false);
						}
					}
				});
				// Discarding happens only on the server, after the replacement has been added
				// there.
				if (!entity.level().isClientSide())
					entity.discard();
			}
		}
	}
}
