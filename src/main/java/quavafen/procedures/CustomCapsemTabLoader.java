/*
 * Collects capsem definitions from JSON files in the "capsem" folder of each pack's server data,
 * keeps those that have both "name" and "id", drops repeated ids, sorts them by modelid and
 * appends them to one static cache. When the creative tab keyed kamen_rider_zeztz:capsem is built,
 * each cached object becomes a CUSTOM_CAPSEM stack with a name, model data and a custom data tag.
 * The client fills the cache from its own resource manager on the first tab build that finds it
 * empty. Server start clears the cache and refills it from the server's resource manager.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import quavafen.init.QuavaFenModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CustomCapsemTabLoader {

    /**
     * Shared by the tab builder and the server-start reload, and only ever appended to or cleared.
     * Each entry holds an "id" readable as a string, because the duplicate check calls getAsString
     * on every entry.
     */
    private static final List<JsonObject> CACHED_CAPSEMS = new ArrayList<>();

    @SubscribeEvent
    public static void onCreativeTabBuild(BuildCreativeModeTabContentsEvent event) {
        // Matches the full namespaced key as a string, so every other tab returns before any
        // loading happens.
        if (!event.getTabKey().location().toString().equals("kamen_rider_zeztz:capsem")) return;

        // Loads lazily, only while the cache is empty. If no pack holds a valid capsem file, the
        // scan runs again on every build of this tab.
        if (CACHED_CAPSEMS.isEmpty()) {
            loadFromResourcePacks();
        }

        for (JsonObject capsemData : CACHED_CAPSEMS) {
            try {
                // Returns null for an entry it cannot build, so that entry is left out; the catch
                // covers anything thrown outside that method.
                ItemStack stack = createCapsemStack(capsemData);
                if (stack != null) {
                    event.accept(stack);
                }
            } catch (Exception e) {
                System.err.println("[CapsemTab] Failed to add capsem to creative tab:");
                e.printStackTrace();
            }
        }
    }

    @EventBusSubscriber
    public static class ServerDatapackLoader {
        @SubscribeEvent
        public static void onServerStarting(ServerStartingEvent event) {
            // Clearing comes first because the duplicate check also compares against the cache.
            // Without it, every id the client had already loaded would be skipped and the server's
            // versions would never replace it.
            CACHED_CAPSEMS.clear();
            loadFromManager(event.getServer().getResourceManager(), "Server Datapacks");
        }
    }

    /**
     * With no client instance or resource manager, nothing is loaded and the cache stays empty.
     */
    private static void loadFromResourcePacks() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getResourceManager() != null) {
            loadFromManager(mc.getResourceManager(), "Resource Pack");
        }
    }

    /**
     * Scans every pack of the given manager, feeding each resource into a local collector. It then
     * sorts only the newly gathered entries and appends them after whatever the cache already
     * holds.
     */
    private static void loadFromManager(ResourceManager resourceManager, String source) {
        // 1. Define the output target
        class Output implements PackResources.ResourceOutput {
            /**
             * New entries are held here rather than added to the cache directly, so the sort
             * covers only this scan's entries.
             */
            List<JsonObject> tempList = new ArrayList<>();

            @Override
            public void accept(ResourceLocation rl, IoSupplier<InputStream> ios) {
                try (InputStream stream = ios.get();
                     BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {

                    // The whole file is joined into one string before parsing. Gson gives null for
                    // empty input, hence the null check. Malformed or non-object JSON throws and
                    // is logged below, and only that file is skipped.
                    JsonObject json = new Gson().fromJson(reader.lines().collect(Collectors.joining("\n")), JsonObject.class);
                    if (json != null && json.has("name") && json.has("id")) {
                        // An "id" that is not a primitive, such as an object, throws here, and the
                        // file is logged and skipped.
                        String id = json.get("id").getAsString();
                        // An id already in the cache, or gathered earlier in this same scan, is
                        // skipped.
                        if (CACHED_CAPSEMS.stream().noneMatch(obj -> obj.get("id").getAsString().equals(id))
                                && tempList.stream().noneMatch(obj -> obj.get("id").getAsString().equals(id))) {
                            tempList.add(json);
                        }
                    }
                } catch (Exception e) {
                    System.err.println("[CapsemTab] Failed parsing capsem JSON:");
                    e.printStackTrace();
                }
            }
        }

        // 2. Instantiate it
        Output output = new Output();

        // 3. Run the scan
        resourceManager.listPacks().forEach(pack -> {
            // Only SERVER_DATA namespaces are listed, and every namespace's "capsem" path goes to
            // the same collector. Packs are visited in the manager's order, so when two packs
            // share an id, the one seen first wins.
            for (String namespace : pack.getNamespaces(PackType.SERVER_DATA)) {
                pack.listResources(PackType.SERVER_DATA, namespace, "capsem", output);
            }
        });

        // 4. Sort and save
        output.tempList.sort((a, b) -> {
            // A missing, null or non-numeric modelid sorts as 9999, after the numbered ones. The
            // sort is stable, so ties keep scan order. Example: modelids 3, none, 1 give 1, 3, none.
            int modelA = sortKey(a);
            int modelB = sortKey(b);
            return Integer.compare(modelA, modelB);
        });

        // Appending keeps earlier entries first, so the modelid order holds only within one scan.
        CACHED_CAPSEMS.addAll(output.tempList);
    }

    /**
     * Gives the sort key for one entry. Any RuntimeException from reading modelid, for example a
     * string that is not a number, falls back to 9999, so an explicit modelid of 9999 ties with
     * the missing ones.
     */
    private static int sortKey(JsonObject o) {
        try {
            return (o.has("modelid") && !o.get("modelid").isJsonNull()) ? o.get("modelid").getAsInt() : 9999;
        } catch (RuntimeException e) {
            return 9999;
        }
    }

    /**
     * Any exception makes this return null. For example, an entry whose modelid is "abc" still
     * passes sortKey as 9999, but it throws here and never reaches the tab.
     */
    private static ItemStack createCapsemStack(JsonObject data) {
        try {
            ItemStack stack = new ItemStack(QuavaFenModItems.CUSTOM_CAPSEM.get());

            // "name" is always present, because entries without it were filtered out during the
            // scan.
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(data.get("name").getAsString()));

            // A missing or null modelid gives model data 0, while sorting treats the same case as
            // 9999.
            int cmd = data.has("modelid") && !data.get("modelid").isJsonNull()
                    ? data.get("modelid").getAsInt() : 0;
            stack.set(DataComponents.CUSTOM_MODEL_DATA, new CustomModelData(cmd));

            // The lambda edits the stack's custom data tag, and the result is stored back on the
            // stack.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
                tag.putString("id", data.get("id").getAsString());

                // Each optional key is copied only when present and not JSON null. A value of the
                // wrong shape, such as an object or array, throws, and the whole stack is dropped.
                if (data.has("png") && !data.get("png").isJsonNull())
                    tag.putString("png", data.get("png").getAsString());

                if (data.has("form") && !data.get("form").isJsonNull())
                    tag.putString("form", data.get("form").getAsString());

                if (data.has("formaudio") && !data.get("formaudio").isJsonNull())
                    tag.putString("formaudio", data.get("formaudio").getAsString());

                if (data.has("formaudio2") && !data.get("formaudio2").isJsonNull())
                    tag.putString("formaudio2", data.get("formaudio2").getAsString());

                if (data.has("animation") && !data.get("animation").isJsonNull())
                    tag.putString("animation", data.get("animation").getAsString());

                if (data.has("effect") && !data.get("effect").isJsonNull())
                    tag.putString("effect", data.get("effect").getAsString());

                if (data.has("nightmare") && !data.get("nightmare").isJsonNull())
                    tag.putString("nightmare", data.get("nightmare").getAsString());

                if (data.has("phonetext") && !data.get("phonetext").isJsonNull())
                    tag.putString("phonetext", data.get("phonetext").getAsString());

                if (data.has("chatcolour") && !data.get("chatcolour").isJsonNull())
                    tag.putString("chatcolour", data.get("chatcolour").getAsString());

                if (data.has("weaponability") && !data.get("weaponability").isJsonNull())
                    tag.putString("weaponability", data.get("weaponability").getAsString());

                if (data.has("weaponability2") && !data.get("weaponability2").isJsonNull())
                    tag.putString("weaponability2", data.get("weaponability2").getAsString());

                // cooldowntimer is the only fixed key stored as an int; the keys from zeztz onward
                // are stored as booleans.
                if (data.has("cooldowntimer") && !data.get("cooldowntimer").isJsonNull())
                    tag.putInt("cooldowntimer", data.get("cooldowntimer").getAsInt());

                if (data.has("zeztz") && !data.get("zeztz").isJsonNull())
                    tag.putBoolean("zeztz", data.get("zeztz").getAsBoolean());

                if (data.has("knight") && !data.get("knight").isJsonNull())
                    tag.putBoolean("knight", data.get("knight").getAsBoolean());

                if (data.has("nox") && !data.get("nox").isJsonNull())
                    tag.putBoolean("nox", data.get("nox").getAsBoolean());

                if (data.has("lord") && !data.get("lord").isJsonNull())
                    tag.putBoolean("lord", data.get("lord").getAsBoolean());

                if (data.has("dawn") && !data.get("dawn").isJsonNull())
                    tag.putBoolean("dawn", data.get("dawn").getAsBoolean());

                if (data.has("dawncapseminsert") && !data.get("dawncapseminsert").isJsonNull())
                    tag.putBoolean("dawncapseminsert", data.get("dawncapseminsert").getAsBoolean());

                if (data.has("custom") && !data.get("custom").isJsonNull())
                    tag.putBoolean("custom", data.get("custom").getAsBoolean());

                if (data.has("exdream") && !data.get("exdream").isJsonNull())
                    tag.putBoolean("exdream", data.get("exdream").getAsBoolean());

                if (data.has("canberoll") && !data.get("canberoll").isJsonNull())
                    tag.putBoolean("canberoll", data.get("canberoll").getAsBoolean());

                if (data.has("blankcapsem") && !data.get("blankcapsem").isJsonNull())
                    tag.putBoolean("blankcapsem", data.get("blankcapsem").getAsBoolean());

                if (data.has("notcombinable") && !data.get("notcombinable").isJsonNull())
                    tag.putBoolean("notcombinable", data.get("notcombinable").getAsBoolean());

                // Free-form NBT entries are written after the fixed keys, so a key here such as
                // "id" overwrites the value set above.
                if (data.has("NBT") && data.get("NBT").isJsonObject()) {
                    JsonObject nbtObj = data.get("NBT").getAsJsonObject();
                    for (Map.Entry<String, JsonElement> entry : nbtObj.entrySet()) {
                        String key = entry.getKey();
                        JsonElement valueElem = entry.getValue();

                        // Nested objects, arrays and JSON nulls are ignored silently rather than
                        // failing the stack.
                        if (!valueElem.isJsonPrimitive()) continue;

                        JsonPrimitive prim = valueElem.getAsJsonPrimitive();
                        if (prim.isBoolean()) {
                            tag.putBoolean(key, prim.getAsBoolean());
                        } else if (prim.isNumber()) {
                            double d = prim.getAsDouble();
                            // Whole numbers are stored as int (or long outside the int range) and
                            // others as float. For example, 5 or 5.0 gives int 5, and 2.5 gives
                            // float 2.5.
                            if (d == (long) d) {
                                // A whole number outside the int range, such as 3000000000, fails
                                // this test and is stored as a long.
                                if (d == (int) d) {
                                    tag.putInt(key, prim.getAsInt());
                                } else {
                                    tag.putLong(key, prim.getAsLong());
                                }
                            } else {
                                // Fractional values are narrowed to float, so a value like 0.1
                                // loses precision compared with the JSON double.
                                tag.putFloat(key, prim.getAsFloat());
                            }
                        } else if (prim.isString()) {
                            tag.putString(key, prim.getAsString());
                        }
                    }
                }
            });

            return stack;
        } catch (Exception e) {
            return null;
        }
    }
}
