/*
 * One reload listener class with two modes, built through forForms and forPackages, each reading
 * its own JSON folder. The forms instance fills FORM_TO_MODEL_MAP with trimmed targetform → model
 * pairs. The packages instance rebuilds SEARCH_PACKAGES: the two built-in prefixes come first,
 * followed by each new package from the data files, each ending with a dot. Both tables are
 * static, so every instance and caller shares them. A file with missing, empty or malformed fields
 * is logged and skipped without stopping the reload.
 */
package quavafen.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NightmareModelManager extends SimpleJsonResourceReloadListener {

    private static final Gson GSON = new GsonBuilder().create();
    private static final Logger LOGGER = LogManager.getLogger();

    public static final Map<String, String> FORM_TO_MODEL_MAP = new HashMap<>();

    /**
     * Starts with the two built-in prefixes, so the list holds them even before the first reload.
     */
    public static final List<String> SEARCH_PACKAGES = new ArrayList<>(List.of(
            "quavafen.client.model.",
            "net.minecraft.client.model."
    ));

    public enum Mode { FORMS, PACKAGES }
    private final Mode mode;

    private NightmareModelManager(Mode mode) {
        super(GSON, mode == Mode.FORMS ? "nightmarecustommodel" : "nightmarepackages");
        this.mode = mode;
    }

    public static NightmareModelManager forForms() {
        return new NightmareModelManager(Mode.FORMS);
    }

    public static NightmareModelManager forPackages() {
        return new NightmareModelManager(Mode.PACKAGES);
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> objectMap,
                         ResourceManager resourceManager, ProfilerFiller profiler) {
        // The mode is fixed at construction, so each instance only ever touches one of the two
        // static tables.
        if (mode == Mode.FORMS) applyForms(objectMap);
        else applyPackages(objectMap);
    }

    private void applyForms(Map<ResourceLocation, JsonElement> objectMap) {
        FORM_TO_MODEL_MAP.clear();

        for (Map.Entry<ResourceLocation, JsonElement> entry : objectMap.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();

                if (!json.has("targetform") || !json.has("model")) {
                    LOGGER.warn("[NightmareModelManager] Skipping '{}': missing 'targetform' or 'model'.", entry.getKey());
                    continue;
                }

                String form  = json.get("targetform").getAsString().trim();
                String model = json.get("model").getAsString().trim();

                // Values are checked after trimming, so a whitespace-only field counts as empty.
                if (form.isEmpty() || model.isEmpty()) {
                    LOGGER.warn("[NightmareModelManager] Skipping '{}': empty value.", entry.getKey());
                    continue;
                }

                // For a repeated form, the file applied later wins.
                FORM_TO_MODEL_MAP.put(form, model);
                LOGGER.info("[NightmareModelManager] Registered form: '{}' -> '{}'", form, model);

            } catch (Exception e) {
                LOGGER.error("[NightmareModelManager] Failed to parse '{}': {}", entry.getKey(), e.getMessage());
            }
        }

        LOGGER.info("[NightmareModelManager] {} form mapping(s) loaded.", FORM_TO_MODEL_MAP.size());
    }

    private void applyPackages(Map<ResourceLocation, JsonElement> objectMap) {
        // The list is reset to the built-ins on each reload, so packages from removed files drop
        // out and the built-ins stay first in order.
        SEARCH_PACKAGES.clear();
        SEARCH_PACKAGES.add("quavafen.client.model.");
        SEARCH_PACKAGES.add("net.minecraft.client.model.");

        for (Map.Entry<ResourceLocation, JsonElement> entry : objectMap.entrySet()) {
            try {
                JsonObject json = entry.getValue().getAsJsonObject();

                if (!json.has("package")) {
                    LOGGER.warn("[NightmareModelManager] Skipping '{}': missing 'package' field.", entry.getKey());
                    continue;
                }

                String pkg = json.get("package").getAsString().trim();
                // An empty package is skipped silently, unlike a missing field.
                if (pkg.isEmpty()) continue;

                // Normalises the prefix: "com.example.models" becomes "com.example.models.".
                if (!pkg.endsWith(".")) pkg = pkg + ".";

                // Duplicates, including the built-ins, are not added again.
                if (!SEARCH_PACKAGES.contains(pkg)) {
                    SEARCH_PACKAGES.add(pkg);
                    LOGGER.info("[NightmareModelManager] Registered search package: '{}'", pkg);
                }

            } catch (Exception e) {
                LOGGER.error("[NightmareModelManager] Failed to parse package file '{}': {}", entry.getKey(), e.getMessage());
            }
        }

        // The count includes the two built-in prefixes.
        LOGGER.info("[NightmareModelManager] {} package(s) in search list.", SEARCH_PACKAGES.size());
    }
}
