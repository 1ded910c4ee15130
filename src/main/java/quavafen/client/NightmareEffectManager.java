/*
 * Loads every JSON file under the "nightmare_effect" folder into two static lookup tables,
 * clearing them on each reload. Each file that names a targetform gives one NightmareEffectData
 * keyed by that form. A file that also names both a hit capsem and a conversion target adds a
 * "form|capsem" entry, and getConversion reads that entry.
 */
package quavafen.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NightmareEffectManager extends SimpleJsonResourceReloadListener {
    private static final Gson GSON = new GsonBuilder().create();
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Keyed by the trimmed targetform. When two files name the same form, the one applied later
     * replaces the earlier one.
     */
    public static final Map<String, NightmareEffectData> FORM_TO_EFFECT_MAP = new HashMap<>();

    public static final Map<String, String> CAPSEM_TO_CONVERT_MAP = new HashMap<>();

    public NightmareEffectManager() {
        super(GSON, "nightmare_effect");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objectMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        // Both maps are cleared first so that entries from files that were removed do not survive
        // a reload.
        FORM_TO_EFFECT_MAP.clear();
        CAPSEM_TO_CONVERT_MAP.clear();

        for (Map.Entry<ResourceLocation, JsonElement> entry : objectMap.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                // Files without targetform are skipped without a log line.
                if (!json.has("targetform")) continue;

                String form = json.get("targetform").getAsString().trim();

                Double hp = json.has("hp") ? json.get("hp").getAsDouble() : null;
                Double atk = json.has("attack") ? json.get("attack").getAsDouble() : null;
                Double speed = json.has("speed") ? json.get("speed").getAsDouble() : null;
                Double armor = json.has("armor") ? json.get("armor").getAsDouble() : null;
                Double range = json.has("follow_range") ? json.get("follow_range").getAsDouble() : null;
                Double scale = json.has("scale") ? json.get("scale").getAsDouble() : null;
                boolean fly = json.has("can_fly") && json.get("can_fly").getAsBoolean();
                boolean swim = json.has("can_swim") && json.get("can_swim").getAsBoolean();
                boolean ride = json.has("can_ride") && json.get("can_ride").getAsBoolean();
                // Unlike targetform, the capsem strings are not trimmed, so they must match item
                // ids exactly.
                String hitCap = json.has("hit_capsem") ? json.get("hit_capsem").getAsString() : null;
                String conv = json.has("convert_capsem") ? json.get("convert_capsem").getAsString() : null;

                NightmareEffectData data = new NightmareEffectData(hp, atk, speed, armor, range, scale, fly, swim, ride, hitCap, conv);
                FORM_TO_EFFECT_MAP.put(form, data);

                // Both fields must be present. For example, form "a" with hit_capsem "x:y" and
                // convert_capsem "b" stores "a|x:y" → "b".
                if (hitCap != null && conv != null) {
                    CAPSEM_TO_CONVERT_MAP.put(form + "|" + hitCap, conv);
                }

                LOGGER.info("[NightmareManager] Loaded form: " + form);
            } catch (Exception e) {
                LOGGER.error("[NightmareManager] Failed to load: " + entry.getKey());
            }
        }
    }

    /**
     * Returns null when the form has no conversion for that item id.
     */
    public static String getConversion(String currentForm, String itemId) {
        return CAPSEM_TO_CONVERT_MAP.get(currentForm + "|" + itemId);
    }
}
