/*
 * Picks a form name for a newly spawned nightmare and moves it to a random surface spot near where
 * it appeared. Candidate names are read from JSON files under the "nightmare" data folder of every
 * server data pack, and one is drawn uniformly. A 5% roll can then replace it with a gore form,
 * and a 1% roll with the rare form. Only for a NightmareEntity is the name stored in its synced
 * data. The nearest player within 100 blocks is then given the entity's UUID as target, and their
 * phones record the UUID and the new x and z.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import quavafen.entity.NightmareEntity;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

public class NightmareOnInitialEntitySpawnProcedure {

	/**
	 * Pools used only by the override rolls below, never by the pack-supplied list.
	 */
	private static final List<String> GORE_NIGHTMARE_TYPES = List.of("catastrophe", "punish", "phantom", "oblivion", "daydream");
	private static final List<String> RARE_NIGHTMARE_TYPES = List.of("midnight_shadow");

	/**
	 * Compared against nextFloat in [0, 1), so 0.05f hits about one call in twenty.
	 */
	private static final float GORE_NIGHTMARE_CHANCE = 0.05f;
	private static final float RARE_NIGHTMARE_CHANCE = 0.01f;

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;

		// A fresh generator is made on every call rather than using the level's random.
		RandomSource rng = RandomSource.create();

		// Kept when the world is not a ServerLevel or no pack lists any name.
		String selectedNightmareType = "gun";
		List<String> possibleTypes = new ArrayList<>();

		if (world instanceof ServerLevel serverLevel) {
			List<JsonObject> jsons = new ArrayList<>();

			// Collects every JSON file found under the "nightmare" data folder of each pack
			class Output implements PackResources.ResourceOutput {
				/**
				 * Points at the caller's jsons list, so each parsed file lands directly in that
				 * list.
				 */
				private List<JsonObject> jsonObjects;
				private PackResources packResources;

				public Output(List<JsonObject> jsonObjects) {
					this.jsonObjects = jsonObjects;
				}

				public void setPackResources(PackResources packResources) {
					this.packResources = packResources;
				}

				/**
				 * Reads the whole stream as UTF-8 text and parses it as one object; a null result
				 * from an empty file is skipped, and any I/O or parse failure drops just that
				 * file.
				 */
				public void accept(ResourceLocation resourceLocation, IoSupplier<InputStream> ioSupplier) {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(ioSupplier.get(), StandardCharsets.UTF_8))) {
						JsonObject jsonObject = (new Gson()).fromJson(reader.lines()
								.collect(Collectors.joining("\n")), JsonObject.class);
						if (jsonObject != null)
							jsonObjects.add(jsonObject);
					} catch (Exception e) {
					}
				}
			}

			Output output = new Output(jsons);

			ResourceManager rm = serverLevel.getServer().getResourceManager();
			// Walks every pack and every server-data namespace, so the same name listed in several
			// files is added several times and gets drawn more often.
			rm.listPacks().forEach(resource -> {
				for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
					output.setPackResources(resource);

					resource.listResources(PackType.SERVER_DATA, namespace, "nightmare", output);
				}
			});

			for (JsonObject json : jsons) {
				// "nightmares" wins; "nightmare" is read only when the first key is missing or not
				// an array, and each element is read with getAsString, so entries are expected to
				// be JSON strings.
				if (json.has("nightmares") && json.get("nightmares").isJsonArray()) {
					JsonArray array = json.get("nightmares").getAsJsonArray();
					for (int i = 0; i < array.size(); i++) {
						possibleTypes.add(array.get(i).getAsString());
					}
				} else if (json.has("nightmare") && json.get("nightmare").isJsonArray()) {
					JsonArray array = json.get("nightmare").getAsJsonArray();
					for (int i = 0; i < array.size(); i++) {
						possibleTypes.add(array.get(i).getAsString());
					}
				}
			}
		}

		if (!possibleTypes.isEmpty()) {
			// Both bounds are inclusive: with 3 names the index is 0, 1 or 2.
			int index = Mth.nextInt(rng, 0, possibleTypes.size() - 1);
			selectedNightmareType = possibleTypes.get(index);
		}

		if (!GORE_NIGHTMARE_TYPES.isEmpty() && rng.nextFloat() < GORE_NIGHTMARE_CHANCE) {
			int goreIndex = Mth.nextInt(rng, 0, GORE_NIGHTMARE_TYPES.size() - 1);
			selectedNightmareType = GORE_NIGHTMARE_TYPES.get(goreIndex);
		}

		// Rolled after the gore check, so when both rolls hit the rare form wins.
		if (!RARE_NIGHTMARE_TYPES.isEmpty() && rng.nextFloat() < RARE_NIGHTMARE_CHANCE) {
			int rareIndex = Mth.nextInt(rng, 0, RARE_NIGHTMARE_TYPES.size() - 1);
			selectedNightmareType = RARE_NIGHTMARE_TYPES.get(rareIndex);
		}

		if (entity instanceof NightmareEntity nightmareEntity) {
			nightmareEntity.getEntityData().set(NightmareEntity.DATA_nightmare, selectedNightmareType);

			// Integer offsets from -32 to 32 inclusive, so the fractional part of the current
			// position is kept.
			double randomX = entity.getX() + Mth.nextInt(rng, -32, 32);
			double randomZ = entity.getZ() + Mth.nextInt(rng, -32, 32);
			// The position is floored, e.g. -3.7 becomes -4, so the height is sampled at the
			// column the entity ends up in.
			int surfaceY = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(randomX), Mth.floor(randomZ));

			if (world instanceof ServerLevel level) {
				// Null when no player is within 100 blocks; the teleport below still happens in
				// that case.
				Player closestPlayer = level.getNearestPlayer(entity, 100.0D);
				if (closestPlayer != null) {
					String targetUuid = entity.getStringUUID();

					// Optional.of throws on null, so the lambda runs whenever getData returns a
					// value.
					Optional.of((QuavaFenModVariables.PlayerVariables) closestPlayer.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(capability -> {
						capability.nightmare_target = targetUuid;
						capability.syncPlayerVariables(closestPlayer);
					});

					TagKey<Item> codePhoneTag = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "code_phone"));

					Consumer<ItemStack> updatePhoneNBT = stack -> {
						if (stack.is(codePhoneTag)) {
							ItemDataHelper.putString(stack, "active_target_uuid", entity.getStringUUID());
							ItemDataHelper.putDouble(stack, "last_known_x", randomX);
							ItemDataHelper.putDouble(stack, "last_known_z", randomZ);
						}
					};

					// Only the main inventory and offhand are scanned; worn armor slots are not.
					closestPlayer.getInventory().items.forEach(updatePhoneNBT);
					closestPlayer.getInventory().offhand.forEach(updatePhoneNBT);
				}
			}

			// Y is the heightmap value for the target column, read before the move.
			entity.teleportTo(randomX, surfaceY, randomZ);
		}
	}
}
