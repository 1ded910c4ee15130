/*
 * Runs a script ability for a living entity on the server, chosen by the "form" string in its
 * helmet's custom data. execute resolves the server and its resource manager, findEffectForForm
 * scans capsem JSON files for one whose "form" matches and returns its "effect",
 * safeResourceLocation turns that into a resource location, and loadScript reads it as text for
 * ZeztzScriptEngine. Each step returns null on failure; execute then logs the problem and stops,
 * so no script runs.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import quavafen.ZeztzScriptContext;
import quavafen.ZeztzScriptEngine;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@SuppressWarnings("deprecation")
public class CustomCapsemAbilityZeztzFilePowerAdapaterProcedure {

    private static final Logger LOGGER = LogManager.getLogger("ZeztzCapsem");
    /**
     * Namespace given to effect paths written without a colon.
     */
    private static final String MOD_NAMESPACE = "kamen_rider_zeztz";
    private static final Gson GSON = new Gson();

    public static void execute(Entity entity) {
        if (entity == null) {
            return;
        }
        if (entity.level().isClientSide()) return;
        if (!(entity instanceof LivingEntity living)) return;

        ItemStack helmet = living.getItemBySlot(EquipmentSlot.HEAD);
        // The has check here is what keeps tag non-null below.
        if (helmet.isEmpty() || !helmet.has(DataComponents.CUSTOM_DATA)) return;

        CompoundTag tag = helmet.has(DataComponents.CUSTOM_DATA)
                ? helmet.get(DataComponents.CUSTOM_DATA).copyTag() : null;
        // getString yields an empty string for a missing key, so a helmet without "form" stops at
        // the blank check.
        String helmetForm = tag.getString("form");
        if (helmetForm == null || helmetForm.isBlank()) return;

        // ── Resolve server ───────────────────────────────────────────────────
        // ServerLifecycleHooks is the fallback when the entity has no server.
        MinecraftServer server = entity.getServer();
        if (server == null) {
            server = ServerLifecycleHooks.getCurrentServer();
        }
        if (server == null) {
            LOGGER.error("[Zeztz] No server available");
            return;
        }
        ResourceManager rm = server.getResourceManager();

        // 1) Search all capsem JSON files for matching form
        String effectPath = findEffectForForm(helmetForm, rm);
        if (effectPath == null) {
            LOGGER.warn("[Zeztz] No capsem JSON found with form '{}'", helmetForm);
            return;
        }

        ResourceLocation effectLoc = safeResourceLocation(effectPath);
        if (effectLoc == null) {
            LOGGER.warn("[Zeztz] Invalid effect path '{}'", effectPath);
            return;
        }

        // 2) Read the script via the server ResourceManager
        String script = loadScript(effectLoc, rm);
        if (script == null) {
            LOGGER.warn("[Zeztz] Script not found: {}", effectLoc);
            return;
        }

        // 3) Execute
        ZeztzScriptContext ctx = new ZeztzScriptContext(entity);
        ZeztzScriptEngine.execute(script, ctx);
    }

    // ── find effect path ─────────────────────────────────────────────────────

    private static String findEffectForForm(String helmetForm, ResourceManager rm) {
        // Lists every namespace's files under a "capsem" folder ending in .json. If two files
        // share a form, the first match in the map's iteration order is used.
        Map<ResourceLocation, Resource> resources = rm.listResources(
                "capsem",
                loc -> loc.getPath().endsWith(".json")
        );

        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(entry.getValue().open(), StandardCharsets.UTF_8))) {

                String raw = reader.lines().collect(Collectors.joining("\n"));
                JsonObject json = GSON.fromJson(raw, JsonObject.class);
                // Gson returns null for empty input, so an empty file is skipped.
                if (json == null) continue;

                if (!json.has("form") || json.get("form").isJsonNull()) continue;
                String jsonForm = json.get("form").getAsString();

                if (!jsonForm.equals(helmetForm)) continue;

                // A matching file without "effect" ends the whole search with null rather than
                // trying the remaining files.
                if (!json.has("effect") || json.get("effect").isJsonNull()) {
                    LOGGER.warn("[Zeztz] Capsem '{}' matched form '{}' but has no 'effect' field",
                            entry.getKey(), helmetForm);
                    return null;
                }

                return json.get("effect").getAsString();

            } catch (Exception ex) {
                // A file that cannot be read or parsed is logged and skipped, and the loop moves
                // to the next one.
                LOGGER.error("[Zeztz] Error reading capsem JSON {}: {}", entry.getKey(), ex.getMessage());
            }
        }

        return null;
    }

    private static String loadScript(ResourceLocation loc, ResourceManager rm) {
        try {
            // getResource returns only the highest-priority pack's copy of the script.
            Optional<Resource> opt = rm.getResource(loc);
            if (opt.isEmpty()) {
                LOGGER.warn("[Zeztz] Script resource not found: {}", loc);
                return null;
            }
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(opt.get().open(), StandardCharsets.UTF_8))) {
                // Lines are rejoined with "\n", so line endings are normalised and the trailing
                // newline is dropped.
                return reader.lines().collect(Collectors.joining("\n"));
            }
        } catch (Exception ex) {
            LOGGER.error("[Zeztz] Failed to read script {}: {}", loc, ex.getMessage());
            return null;
        }
    }

    /**
     * With a colon the string is parsed as namespace:path; without one, e.g. "scripts/fire", it
     * goes under MOD_NAMESPACE. Characters a ResourceLocation rejects make it throw, which is
     * logged and turned into null.
     */
    private static ResourceLocation safeResourceLocation(String raw) {
        if (raw == null || raw.isBlank()) return null;
        try {
            if (raw.contains(":")) {
                return ResourceLocation.parse(raw);
            } else {
                return ResourceLocation.fromNamespaceAndPath(MOD_NAMESPACE, raw);
            }
        } catch (Exception ex) {
            LOGGER.error("[Zeztz] Invalid ResourceLocation '{}': {}", raw, ex.getMessage());
            return null;
        }
    }
}
