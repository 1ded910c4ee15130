/*
 * Handles a player right-clicking their targeted nightmare with both hands empty. The nightmare is
 * removed, the player detransformed and a nearby bed-like block freed. The chunk force-load at the
 * player's spot is dropped and the player is sent to their respawn point. Dream-related player
 * variables are reset, and the player gets a full set of nightmare armor that carries the
 * nightmare's form and is cursed with binding and vanishing. Each step depends on earlier ones:
 * the form is read before discard, and worn armor is saved before it is overwritten.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.entity.NightmareEntity;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class NightmareRightClickedOnEntityProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, Entity sourceentity) {
		if (entity == null)
			return;

		if (sourceentity instanceof ServerPlayer player) {
			if (player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
				QuavaFenModVariables.PlayerVariables playerVars = Optional.of((QuavaFenModVariables.PlayerVariables) player.getData(QuavaFenModVariables.PLAYER_VARIABLES))
						.orElse(new QuavaFenModVariables.PlayerVariables());

				// Only the entity whose UUID the spawn procedure stored as this player's
				// nightmare_target is accepted.
				if (!playerVars.nightmare_target.equals(entity.getStringUUID()))
					return;

				// Read before discard; an empty string is used when the entity is not a
				// NightmareEntity.
				String nightmareForm = entity instanceof NightmareEntity nightmareEntity ? nightmareEntity.getEntityData().get(NightmareEntity.DATA_nightmare) : "";

				if (!entity.level().isClientSide())
					entity.discard();

				DetransformOnKeyPressedProcedure.execute(player);

				// Clear the "occupied" flag of the first bed found within the sphere
				int radius = 9;
				boolean bedCleared = false;
				// Scans a 19-block cube around the click, keeping only offsets within distance 9:
				// (9,0,0) gives 81 and is kept, while (9,1,0) gives 82 and is skipped.
				for (int i = -radius; i <= radius; i++) {
					for (int xi = -radius; xi <= radius; xi++) {
						for (int zi = -radius; zi <= radius; zi++) {
							if ((xi * xi + i * i + zi * zi) > (radius * radius))
								continue;

							BlockPos bedPos = BlockPos.containing(x + xi, y + i, z + zi);
							BlockState bedState = world.getBlockState(bedPos);

							// Any block whose state has a boolean property named "occupied"
							// qualifies, not only beds.
							if (!(bedState.getBlock().getStateDefinition().getProperty("occupied") instanceof BooleanProperty booleanProp))
								continue;

							// Flag 3 triggers a block update and sends the change to clients.
							world.setBlock(bedPos, bedState.setValue(booleanProp, false), 3);
							bedCleared = true;
							// Together with the two checks below, this stops all three loops at
							// the first match, searching from the lowest layer upward.
							break;
						}
						if (bedCleared)
							break;
					}
					if (bedCleared)
						break;
				}

				// Runs at the player's current position with permission level 4, before the
				// teleport, so the force-load is removed from the chunk the player is leaving.
				player.getServer().getCommands().performPrefixedCommand(
						new CommandSourceStack(CommandSource.NULL, player.position(), player.getRotationVector(), player.serverLevel(), 4, player.getName().getString(),
								player.getDisplayName(), player.server, player),
						"/forceload remove ~ ~");

				// parse throws on a malformed id, so original_dimension must hold a valid resource
				// location; the resolved level only serves as the fallback for the respawn level.
				ResourceLocation origDimLoc = ResourceLocation.parse(playerVars.original_dimension);
				ResourceKey<Level> origDimKey = ResourceKey.create(Registries.DIMENSION, origDimLoc);
				ServerLevel destLevel = player.server.getLevel(origDimKey);
				if (destLevel == null)
					destLevel = player.serverLevel();

				ServerLevel respawnLevel = player.server.getLevel(player.getRespawnDimension());
				if (respawnLevel == null)
					respawnLevel = destLevel;

				double tpX, tpY, tpZ;
				BlockPos spawnPos = player.getRespawnPosition();

				// Falls back to the world spawn when the player has no respawn point, or when the
				// respawn dimension could not be loaded and another level was substituted.
				if (spawnPos == null || !player.getRespawnDimension().equals(respawnLevel.dimension())) {
					BlockPos levelSpawn = respawnLevel.getSharedSpawnPos();
					tpX = levelSpawn.getX() + 0.5D;
					tpY = levelSpawn.getY();
					tpZ = levelSpawn.getZ() + 0.5D;
				} else {
					// The 0.5 offsets centre the player on the block.
					tpX = spawnPos.getX() + 0.5D;
					tpY = spawnPos.getY();
					tpZ = spawnPos.getZ() + 0.5D;
				}

				player.teleportTo(respawnLevel, tpX, tpY, tpZ, player.getYRot(), player.getXRot());
				player.connection.teleport(tpX, tpY, tpZ, player.getYRot(), player.getXRot());

				player.getPersistentData().putBoolean("control_center_dream", false);

				// The armor currently worn is stored in slot3 to slot0 (head to feet) before the
				// new pieces replace it below.
				Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(cap -> {
					cap.slot3 = player.getItemBySlot(EquipmentSlot.HEAD);
					cap.slot2 = player.getItemBySlot(EquipmentSlot.CHEST);
					cap.slot1 = player.getItemBySlot(EquipmentSlot.LEGS);
					cap.slot0 = player.getItemBySlot(EquipmentSlot.FEET);

					cap.in_sleep_dimension = false;
					cap.dream_state = "";
					cap.dream_gift = false;

					cap.nightmare_transformation = true;
					cap.nightmare_target = "";
					cap.dream_mission = "";
					cap.dream_dimesnion = "";
					cap.syncPlayerVariables(player);
				});

				ItemStack helmet = new ItemStack(QuavaFenModItems.NIGHTMARE_ARMOR_HELMET.get());
				ItemDataHelper.putString(helmet, "form", nightmareForm);

				player.setItemSlot(EquipmentSlot.HEAD, helmet);
				player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.NIGHTMARE_ARMOR_CHESTPLATE.get()));
				player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.NIGHTMARE_ARMOR_LEGGINGS.get()));
				player.setItemSlot(EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.NIGHTMARE_ARMOR_BOOTS.get()));

				EquipmentSlot[] armorSlots = { EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET };
				for (EquipmentSlot slot : armorSlots) {
					ItemStack armorPiece = player.getItemBySlot(slot);
					if (!armorPiece.isEmpty()) {
						// Both curses are applied at level 10 to every non-empty armor slot.
						armorPiece.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.VANISHING_CURSE), 10);
						armorPiece.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.BINDING_CURSE), 10);
					}
				}
			}
		}
	}
}
