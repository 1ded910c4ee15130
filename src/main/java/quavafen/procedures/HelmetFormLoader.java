/*
 * Loads JSON files from the "helmetcolour" data folder into a static map. The map is keyed by each
 * file's path and holds that file's name, chat colour and lord name. A new listener is registered
 * on each AddReloadListenerEvent. apply clears the map before refilling it, so the map holds only
 * the latest reload's files.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@EventBusSubscriber
public class HelmetFormLoader extends SimpleJsonResourceReloadListener {
	private static final Gson GSON = new Gson();
	public static final Map<String, FormConfig> FORM_DATA = new HashMap<>();

	public HelmetFormLoader() {
		super(GSON, "helmetcolour");
	}

	public static record FormConfig(String name, String color, String lordname) {
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> objectIn, ResourceManager resourceManagerIn, ProfilerFiller profilerIn) {
		// Clearing first means a file removed from the packs does not keep an entry.
		FORM_DATA.clear();

		for (Map.Entry<ResourceLocation, JsonElement> entry : objectIn.entrySet()) {
			ResourceLocation loc = entry.getKey();
			JsonElement element = entry.getValue();

			// Elements that are not JSON objects are skipped without any message.
			if (element.isJsonObject()) {
				try {
					JsonObject json = element.getAsJsonObject();

					// Reads the JSON arguments
					String name = json.has("name") ? json.get("name").getAsString() : "";
					// A missing key gives an empty name or lord name and a white "#FFFFFF" colour.
					String color = json.has("chatcolour") ? json.get("chatcolour").getAsString() : "#FFFFFF";
					String lordname = json.has("lordname") ? json.get("lordname").getAsString() : "";

					// The namespace is dropped from the key, so same-path files in two namespaces
					// overwrite each other, and whichever is put last wins.
					FORM_DATA.put(loc.getPath(), new FormConfig(name, color, lordname));
				} catch (Exception e) {
					System.err.println("[HelmetLoader] Failed to parse JSON at: " + loc);
					e.printStackTrace();
				}
			}
		}
	}

	@SubscribeEvent
	public static void onResourceReload(AddReloadListenerEvent event) {
		event.addListener(new HelmetFormLoader());
	}
}
