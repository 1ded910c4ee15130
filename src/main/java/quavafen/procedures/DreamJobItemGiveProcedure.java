/*
 * Hands out the dream gift exactly once per player, guarded by the dream_gift flag. The dream
 * state comes from dream_job when that is set. Otherwise it is a random pick from the "jobs"
 * arrays in JSON files under every data pack's dream_jobs folder. Afterwards
 * DreamDimensionDreamStateGearGiftProcedure gives gear based on the chosen state.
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
import java.util.stream.Collectors;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

public class DreamJobItemGiveProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		JsonArray data = new JsonArray();
		JsonObject subjsonobject = new JsonObject();
		double num = 0;
		// dream_gift is set to true before anything else, so a failure later on still prevents a
		// second attempt.
		if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_gift) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.dream_gift = true;
				_vars.syncPlayerVariables(entity);
			}
			// A non-empty dream_job is copied straight into dream_state, and no pack data is read.
			if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_job.equals("")) {
				{
					QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
					_vars.dream_state = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_job;
					_vars.syncPlayerVariables(entity);
				}
			} else {
				// Pack data is only reachable on the server; on the client dream_state is left
				// unchanged, but the gear gift still runs.
				if (world instanceof ServerLevel _level) {
					List<JsonObject> jsons = new ArrayList<>();
					// Collects each listed resource parsed as a JsonObject. A file that cannot be
					// read or parsed is skipped without any message.
					class Output implements PackResources.ResourceOutput {
						private List<JsonObject> jsonObjects;
						private PackResources packResources;

						public Output(List<JsonObject> jsonObjects) {
							this.jsonObjects = jsonObjects;
						}

						public void setPackResources(PackResources packResources) {
							this.packResources = packResources;
						}

						@Override
						public void accept(ResourceLocation resourceLocation, IoSupplier<InputStream> ioSupplier) {
							try (BufferedReader reader = new BufferedReader(new InputStreamReader((InputStream) ioSupplier.get(), StandardCharsets.UTF_8))) {
								JsonObject jsonObject = new Gson().fromJson(
										reader.lines()
												.collect(Collectors.joining("\n")),
										JsonObject.class);
								jsonObjects.add(jsonObject);
							} catch (Exception e) {
							}
						}
					}
					Output output = new Output(jsons);
					ResourceManager rm = _level.getServer().getResourceManager();
					// Asks every loaded pack, for every server-data namespace, for resources under
					// "dream_jobs", and all results go into the same list.
					rm.listPacks().forEach(resource -> {
						for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
							output.setPackResources(resource);
							resource.listResources(PackType.SERVER_DATA, namespace, "dream_jobs", output);
						}
					});
					// Each file overwrites dream_state, so the last file that parses successfully
					// decides it. With files of 3 and then 5 jobs, the result is an index from 0
					// to 4 in the second file.
					for (JsonObject jsoniterator : jsons) {
						try {
							subjsonobject = jsoniterator;
							data = subjsonobject.get("jobs").getAsJsonArray();
							// Mth.nextInt returns the minimum when min >= max. An empty "jobs"
							// array therefore gives index 0, get(0) fails, and the catch block
							// runs.
							num = Mth.nextInt(RandomSource.create(), 0, (int) data.size() - 1);
							{
								QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
								_vars.dream_state = data.get((int) num).getAsString();
								_vars.syncPlayerVariables(entity);
							}
						} catch (Exception exception) {
							// A missing or malformed "jobs" entry is reported with a stack trace
							// and a plain "error" chat line on the server, and the loop goes on to
							// the next file.
							exception.printStackTrace();
							if (entity instanceof Player _player && !_player.level().isClientSide())
								_player.displayClientMessage(Component.literal("error"), false);
						}
					}
				}
			}
			// Runs on every first-time path, after dream_state may have been set, because the gear
			// choice depends on that value.
			DreamDimensionDreamStateGearGiftProcedure.execute(entity);
		}
	}
}
