/*
 * Plays an announcement sound chosen by the item in the capsem_in_driver slot of the entity's
 * PLAYER_VARIABLES attachment. The single execute method checks that item against a fixed series
 * of registered items in independent if blocks. Most matches play one kamen_rider_zeztz sound id
 * at the given coordinates, using Level.playSound on the server and Level.playLocalSound on the
 * client. DUALMARE_CAPSEM also branches on a "mode" string in the item's custom data.
 * CUSTOM_CAPSEM instead reads its sound id from that data and runs playsound commands on the
 * server. No state is kept between calls; the caller supplies the world, the position and the
 * entity.
 */
package quavafen.procedures;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.List;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Has no fields and is never instantiated here; all work is in the static execute method.
 */
public class NameAnnounceBrokeProcedure {
	/**
	 * x, y and z set where the fixed sounds play and the centre of the custom branch's entity
	 * search, and need not equal the entity's own position. The fixed-sound branches act only when
	 * world is a Level, while the custom branch calls getEntitiesOfClass on the LevelAccessor
	 * directly.
	 */
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		// A null entity ends the call before any attachment lookup, since every branch starts by
		// reading entity.getData.
		if (entity == null)
			return;
		// Each block fetches the attachment again and compares item identity with ==, which is
		// valid because registered items are single instances. The blocks are separate ifs rather
		// than an else-if chain, so every condition below is evaluated on each call.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.IMPACT_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.ZEZTZ_CAPSEM.get()) {
			// Any LevelAccessor that is not a Level skips the sound without error.
			if (world instanceof Level _level) {
				// On the server, playSound with a null player sends the sound to every player in
				// range, including the entity if it is a player. On the client, playLocalSound
				// plays it only for the local listener.
				if (!_level.isClientSide()) {
					// ResourceLocation.parse throws on malformed text, so each literal id must
					// stay a valid namespace:path string. Volume is 0.5, and Mth.nextInt with
					// bounds 0 and 0 returns 0, so the pitch argument passed is 0 on every call.
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:impact")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					// The final false turns off distance delay, so the client plays the sound at
					// once instead of delaying it by the listener's distance.
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:impact")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// This combined item has its own id, special, separate from the two items matched by the
		// impact block above.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.ZEZTZ_AND_CODE_ZEROIDER_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:special")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:special")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// The plain item and its ZEZTZ variant share one announcement id. The wing, stream,
		// machinery, projection, recovery, barrier, wonder, gravity, plasma and booster blocks
		// below repeat this pairing.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.TRANSFORM_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.TRANSFORM_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:transform_announcement")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z,
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:transform_announcement")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both wing items resolve to kamen_rider_zeztz:wing_announcement. Adding a new variant
		// means adding another == test to this condition, not a new block.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.WING_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.WING_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:wing_announcement")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:wing_announcement")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Only one item is tested here, with no ZEZTZ partner, and it maps to gochizo_announce.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.GOCHIZO_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:gochizo_announce")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:gochizo_announce")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both stream items resolve to the id kamen_rider_zeztz:stream, which is parsed again on
		// each call rather than cached.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.STREAM_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.STREAM_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:stream")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:stream")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both machinery items map to the machinery id; the server and client calls use the same
		// category, volume and pitch.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.MACHINERY_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.MACHINERY_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:machinery")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:machinery")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both projection items map to the projection id.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.PROJECTION_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.PROJECTION_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:projection")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:projection")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both recovery items map to the recovery id.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.RECOVERY_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.RECOVERY_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:recovery")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:recovery")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both barrier items map to the barrier id.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.BARRIER_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.BARRIER_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:barrier")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:barrier")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both wonder items map to the wonder id.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.WONDER_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.WONDER_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:wonder")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:wonder")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both gravity items map to the gravity id.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.GRAVITY_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.GRAVITY_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:gravity")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:gravity")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both plasma items map to the plasma id.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.PLASMA_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.PLASMA_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:plasma")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:plasma")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Both booster items map to the booster id, the last of the paired blocks.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.BOOSTER_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.BOOSTER_ZEZTZ_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:booster")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:booster")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// For this item the id depends on the "mode" string in its CUSTOM_DATA component, with
		// CustomData.EMPTY used when the component is absent. Only catastrom, orderm and love
		// produce a sound; any other value, including a missing key, plays nothing.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
			// copyTag builds a fresh tag for each of the three tests, so the component is read up
			// to three times. The comparison uses equals, so mode matching is case-sensitive.
			if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver
					.getOrDefault(DataComponents.CUSTOM_DATA,
							CustomData.EMPTY)
					.copyTag().getString("mode").equals(
							"catastrom")) {
				// Reached only when mode is exactly catastrom; the same-named sound id is then
				// played through the usual server and client split.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:catastrom")), SoundSource.PLAYERS, 0.5f,
								Mth.nextInt(RandomSource.create(), 0, 0));
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:catastrom")),
								SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
					}
				}
			} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver
					.getOrDefault(DataComponents.CUSTOM_DATA,
							CustomData.EMPTY)
					.copyTag().getString("mode").equals(
							"orderm")) {
				// Reached only for mode orderm, after the catastrom test has failed.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:orderm")), SoundSource.PLAYERS, 0.5f,
								Mth.nextInt(RandomSource.create(), 0, 0));
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:orderm")),
								SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
					}
				}
			} else if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver
					.getOrDefault(DataComponents.CUSTOM_DATA,
							CustomData.EMPTY)
					.copyTag().getString("mode").equals(
							"love")) {
				// For mode love the id played is advance, so here the mode string and the sound id
				// differ.
				if (world instanceof Level _level) {
					if (!_level.isClientSide()) {
						_level.playSound(null, BlockPos.containing(x, y, z),
								BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:advance")), SoundSource.PLAYERS, 0.5f,
								Mth.nextInt(RandomSource.create(), 0, 0));
					} else {
						_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:advance")),
								SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
					}
				}
			}
		}
		// This item plays kamen_rider rather than catastrom; the catastrom id is reached only
		// through the DUALMARE mode branch above.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.ZEZTZ_CATASTROM_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:kamen_rider")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:kamen_rider")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// This is the only fixed-sound branch that uses SoundSource.NEUTRAL instead of PLAYERS, so
		// a different volume category governs it on the listener's side.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.DARKNESS_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					// The NEUTRAL category is passed to both the server broadcast and the client
					// local call, so both sides stay consistent.
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:darkness")), SoundSource.NEUTRAL, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:darkness")),
							SoundSource.NEUTRAL, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Two different items share the charge id here; unlike the pairs above, neither of them is
		// a ZEZTZ variant.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.CODE_CAPSEM.get()
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.CHARGE_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:charge")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:charge")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Single item mapped to the erase id.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.ERASE_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:erase")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:erase")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// The id extra_zeztz carries a zeztz suffix even though only one item is tested.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.EXTRA_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:extra_zeztz")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:extra_zeztz")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// Single item mapped to shock_zeztz, handled the same way as the branch above.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.SHOCK_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:shock_zeztz")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:shock_zeztz")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// PANIC_CAPSEM plays panic_transform_zeztz.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.PANIC_CAPSEM.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:panic_transform_zeztz")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:panic_transform_zeztz")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// PANIC_CAPSEM_AMB plays the same panic_transform_zeztz id as PANIC_CAPSEM; the two blocks
		// differ only in the item compared.
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.PANIC_CAPSEM_AMB.get()) {
			if (world instanceof Level _level) {
				if (!_level.isClientSide()) {
					_level.playSound(null, BlockPos.containing(x, y, z),
							BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:panic_transform_zeztz")), SoundSource.PLAYERS, 0.5f,
							Mth.nextInt(RandomSource.create(), 0, 0));
				} else {
					_level.playLocalSound(x, y, z, BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:panic_transform_zeztz")),
							SoundSource.PLAYERS, 0.5f, Mth.nextInt(RandomSource.create(), 0, 0), false);
				}
			}
		}
		// custom capsems carry their sound id in the "formaudio" tag; play it for the entity and everything nearby
		if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
			// tryParse returns null instead of throwing when the stored text is not a valid
			// resource location. Both command stages test for that null, so an invalid formaudio
			// value leaves this branch silent. No Level sound call is made for this item; its only
			// output is the commands.
			final ResourceLocation _formaudio = ResourceLocation.tryParse(((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES))).capsem_in_driver
					.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("formaudio"));
			{
				Entity _ent = entity;
				// Commands run only on the server. On the client this check fails, so the custom
				// branch plays nothing client-side, unlike the fixed-sound branches.
				if (_formaudio != null && !_ent.level().isClientSide() && _ent.getServer() != null) {
					// The source sits at the entity's position and rotation, with permission level
					// 4 and the entity as executor, and CommandSource.NULL discards feedback. @p
					// therefore picks the player nearest that position, normally the entity itself
					// when it is a player. For example, an id a:b gives "/playsound a:b music @p ~
					// ~ ~ 0.5 0": 0.5 concatenates as "0.5" and DecimalFormat("#.#") formats the
					// pitch 0 as "0".
					_ent.getServer().getCommands().performPrefixedCommand(
							new CommandSourceStack(CommandSource.NULL, _ent.position(), _ent.getRotationVector(),
									_ent.level() instanceof ServerLevel ? (ServerLevel) _ent.level() : null, 4, _ent.getName().getString(),
									_ent.getDisplayName(), _ent.level().getServer(), _ent),
							"/playsound " + _formaudio + " music @p ~ ~ ~ " + 0.5 + " "
									+ new DecimalFormat("#.#").format(Mth.nextInt(RandomSource.create(), 0, 0)));
				}
			}
			{
				// The search box is a zero-size box at (x, y, z) inflated by 5 on every side,
				// giving a 10 by 10 by 10 cube. For a centre of (0, 64, 0) it spans -5 to 5, 59 to
				// 69 and -5 to 5.
				final Vec3 _center = new Vec3(x, y, z);
				// The predicate accepts every entity, so items, mobs and players are all found.
				// Sorting by squared distance puts the nearest first, which only sets the order in
				// which the commands are sent.
				List<Entity> _entfound = world.getEntitiesOfClass(Entity.class, new AABB(_center, _center).inflate(5.0), e -> true).stream()
						.sorted(Comparator.comparingDouble(_entcnd -> _entcnd.distanceToSqr(_center))).toList();
				for (Entity entityiterator : _entfound) {
					// The triggering entity is skipped because the first command stage already ran
					// for it, although it is still in the list when it stands inside the box.
					if ((entityiterator != entity)) {
						{
							Entity _ent = entityiterator;
							// The same null and server-side guards as the first stage apply to
							// each found entity.
							if (_formaudio != null && !_ent.level().isClientSide() && _ent.getServer() != null) {
								// Each remaining entity runs the same command from its own
								// position, so @p resolves to the player nearest that entity. A
								// player close to several entities can be chosen once per entity
								// and then receives the sound that many times.
								_ent.getServer().getCommands().performPrefixedCommand(
										new CommandSourceStack(CommandSource.NULL, _ent.position(), _ent.getRotationVector(),
												_ent.level() instanceof ServerLevel ? (ServerLevel) _ent.level() : null, 4, _ent.getName().getString(),
												_ent.getDisplayName(), _ent.level().getServer(), _ent),
										"/playsound " + _formaudio
												+ " music @p ~ ~ ~ " + 0.5 + " "
												+ new DecimalFormat("#.#").format(Mth.nextInt(RandomSource.create(), 0, 0)));
							}
						}
					}
				}
			}
		}
	}
}
