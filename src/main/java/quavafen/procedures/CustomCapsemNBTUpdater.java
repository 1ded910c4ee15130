/*
 * On each server-side player login, this clears a static cache and refills it from JSON files
 * under the "capsem" path of every loaded data pack's server data. It then rewrites each custom
 * capsem stack in that player's inventory from the cache. loadCapsemData fills CAPSEM_CACHE keyed
 * by each file's "id". updatePlayerCapsems matches a stack's stored "id" against that cache and
 * overwrites its name, model data and custom data fields. applyDynamicNbt then copies the
 * primitive values of the optional "NBT" object on top. Loading must finish before updating,
 * because the update step reads nothing but the cache.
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
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

// Updates the data of custom capsems in a player's inventory on login
// with the data from the capsem JSON files in the loaded data packs.
@EventBusSubscriber(modid = "kamen_rider_zeztz")
public class CustomCapsemNBTUpdater {

    /**
     * Shared by the loader and the updater and keyed by capsem id. When two files share an id, the
     * one visited later replaces the earlier, because put overwrites. Visiting order follows
     * listPacks and listResources.
     */
    private static final Map<String, CapsemData> CAPSEM_CACHE = new HashMap<>();

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof Player player))
            return;
        // Returns on the client side, so inventory rewrites happen only on the logical server,
        // where the server's resource manager can be reached.
        if (player.level().isClientSide())
            return;

        // Clear cache before reloading the capsem data
        CAPSEM_CACHE.clear();

        // When getServer is null, neither load nor update runs and the cache stays empty after the
        // clear above.
        if (player.level().getServer() != null) {
            loadCapsemData(player.level().getServer().getResourceManager());
            updatePlayerCapsems(player);
        }
    }

    private static void updatePlayerCapsems(Player player) {
        // Stacks are matched by identity against the item registered under this id. If the lookup
        // yields null, no slot is touched.
        Item customCapsem = BuiltInRegistries.ITEM
                .get(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "custom_capsem"));
        if (customCapsem == null)
            return;

        // Visits every slot index the inventory reports through getContainerSize.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            ItemStack stack = player.getInventory().getItem(i);
            if (stack.getItem() == customCapsem) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                // Stacks without custom data, or whose tag has no "id" key, are left exactly as
                // they are.
                if (customData == null)
                    continue;

                // Edits go to this copied tag, and they reach the stack only through the
                // CustomData.of call at the end of the block.
                CompoundTag tag = customData.copyTag();
                if (!tag.contains("id"))
                    continue;

                String id = tag.getString("id");
                CapsemData data = CAPSEM_CACHE.get(id);

                // An id missing from the cache leaves the stack unchanged, so it keeps whatever
                // values it already carried.
                if (data != null) {

                    // Replace the item's display name with the capsem's name
                    stack.set(DataComponents.CUSTOM_NAME, Component.literal(data.name));

                    // Apply string fields
                    tag.putString("png", data.png);
                    // cmd comes from the JSON key "modelid" and defaults to 0 when that key is
                    // absent or null.
                    stack.set(DataComponents.CUSTOM_MODEL_DATA, new net.minecraft.world.item.component.CustomModelData(data.cmd));

                    // Every fixed string key is overwritten on each login. A field missing from
                    // the JSON is written as an empty string ("§f" for chatcolour), so old values
                    // are replaced rather than kept.
                    tag.putString("form", data.form);
                    tag.putString("formaudio", data.formaudio);
                    tag.putString("formaudio2", data.formaudio2);
                    tag.putString("animation", data.animation);
                    tag.putString("effect", data.effect);
                    tag.putString("nightmare", data.nightmare);
                    tag.putString("phonetext", data.phonetext);
                    tag.putString("chatcolour", data.chatcolour);
                    tag.putString("weaponability", data.weaponability);
                    tag.putString("weaponability2", data.weaponability2);
                    tag.putInt("cooldowntimer", data.cooldowntimer);

                    // Apply boolean fields
                    tag.putBoolean("zeztz", data.zeztz);
                    // Boolean flags absent from the JSON are written as false, clearing any
                    // earlier true value.
                    tag.putBoolean("knight", data.knight);
                    tag.putBoolean("nox", data.nox);
                    tag.putBoolean("lord", data.lord);
                    tag.putBoolean("dawn", data.dawn);
                    tag.putBoolean("dawncapseminsert", data.dawncapseminsert);
                    tag.putBoolean("custom", data.custom);
                    tag.putBoolean("exdream", data.exdream);
                    tag.putBoolean("canberoll", data.canberoll);
                    tag.putBoolean("blankcapsem", data.blankcapsem);
                    tag.putBoolean("notcombinable", data.notcombinable);

                    // Apply dynamic NBT object from JSON
                    applyDynamicNbt(tag, data.nbt);

                    // Save it back to item
                    stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                }
            }
        }
    }

    private static void applyDynamicNbt(CompoundTag tag, JsonObject nbt) {
        if (nbt == null)
            return;
        for (Map.Entry<String, JsonElement> entry : nbt.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();

            // JSON arrays, objects and nulls are skipped, and only booleans, numbers and strings
            // are copied.
            if (!value.isJsonPrimitive())
                continue;

            JsonPrimitive prim = value.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                tag.putBoolean(key, prim.getAsBoolean());
            } else if (prim.isNumber()) {
                double d = prim.getAsDouble();
                // Integral numbers become ints (or longs outside the int range) and others floats.
                // For example, 3 or 3.0 is stored as int 3, while 2.5 is stored as float 2.5.
                if (d == (long) d) {
                    // A value such as 5000000000 equals its long cast but not its int cast, so it
                    // is stored as a long instead of an int.
                    if (d == (int) d) {
                        tag.putInt(key, prim.getAsInt());
                    } else {
                        tag.putLong(key, prim.getAsLong());
                    }
                } else {
                    // The value is narrowed to float, so a number like 0.1 is stored as the
                    // nearest float and not the exact double.
                    tag.putFloat(key, (float) prim.getAsDouble());
                }
            } else if (prim.isString()) {
                // A quoted value such as "7" is a string primitive, not a number, so it stays a
                // string tag.
                tag.putString(key, prim.getAsString());
            }
        }
    }

    private static void loadCapsemData(ResourceManager resourceManager) {
        // Called once for each resource found under the "capsem" path. The extension is not
        // checked, so a file that fails to parse only reaches the catch block below.
        PackResources.ResourceOutput output = (resourceLocation, ioSupplier) -> {
            try (InputStream stream = ioSupplier.get();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                // The whole stream is read as UTF-8 text and joined with newlines before Gson
                // parses it.
                String jsonString = reader.lines().collect(Collectors.joining("\n"));
                // Gson returns null for empty input, which the null check below skips. A root that
                // is not an object throws and is caught.
                JsonObject json = new Gson().fromJson(jsonString, JsonObject.class);

                if (json != null && json.has("id")) {
                    CapsemData data = new CapsemData();
                    data.id = json.get("id").getAsString();
                    // When "name" is absent or null, the id becomes the displayed name.
                    data.name = (json.has("name") && !json.get("name").isJsonNull()) ? json.get("name").getAsString()
                            : data.id;
                    data.png = (json.has("png") && !json.get("png").isJsonNull()) ? json.get("png").getAsString() : "";
                    data.form = (json.has("form") && !json.get("form").isJsonNull()) ? json.get("form").getAsString()
                            : "";
                    data.formaudio = (json.has("formaudio") && !json.get("formaudio").isJsonNull()) ? json.get("formaudio").getAsString() : "";
                    data.formaudio2 = (json.has("formaudio2") && !json.get("formaudio2").isJsonNull()) ? json.get("formaudio2").getAsString() : "";
                    data.animation = (json.has("animation") && !json.get("animation").isJsonNull())
                            ? json.get("animation").getAsString()
                            : "";
                    data.effect = (json.has("effect") && !json.get("effect").isJsonNull())
                            ? json.get("effect").getAsString()
                            : "";
                    data.nightmare = (json.has("nightmare") && !json.get("nightmare").isJsonNull()) ? json.get("nightmare").getAsString() : "";
                    data.phonetext = (json.has("phonetext") && !json.get("phonetext").isJsonNull()) ? json.get("phonetext").getAsString() : "";
                    // chatcolour is the only string field whose default is "§f" rather than an
                    // empty string.
                    data.chatcolour = (json.has("chatcolour") && !json.get("chatcolour").isJsonNull())
                            ? json.get("chatcolour").getAsString()
                            : "§f";
                    data.weaponability = (json.has("weaponability") && !json.get("weaponability").isJsonNull())
                            ? json.get("weaponability").getAsString()
                            : "";
                    data.weaponability2 = (json.has("weaponability2") && !json.get("weaponability2").isJsonNull())
                            ? json.get("weaponability2").getAsString()
                            : "";
                    data.cmd = (json.has("modelid") && !json.get("modelid").isJsonNull())
                            ? json.get("modelid").getAsInt()
                            : 0;
                    data.cooldowntimer = (json.has("cooldowntimer") && !json.get("cooldowntimer").isJsonNull())
                            ? json.get("cooldowntimer").getAsInt()
                            : 0;

                    // Each flag is true only when its key is present and its value reads as true.
                    data.zeztz = json.has("zeztz") && json.get("zeztz").getAsBoolean();
                    data.knight = json.has("knight") && json.get("knight").getAsBoolean();
                    data.nox = json.has("nox") && json.get("nox").getAsBoolean();
                    data.lord = json.has("lord") && json.get("lord").getAsBoolean();
                    data.dawn = json.has("dawn") && json.get("dawn").getAsBoolean();
                    data.dawncapseminsert = json.has("dawncapseminsert") && json.get("dawncapseminsert").getAsBoolean();
                    data.custom = json.has("custom") && json.get("custom").getAsBoolean();
                    data.exdream = json.has("exdream") && json.get("exdream").getAsBoolean();
                    data.canberoll = json.has("canberoll") && json.get("canberoll").getAsBoolean();
                    data.blankcapsem = json.has("blankcapsem") && json.get("blankcapsem").getAsBoolean();
                    data.notcombinable = json.has("notcombinable") && json.get("notcombinable").getAsBoolean();

                    // An "NBT" value that is not a JSON object becomes an empty object, so
                    // applyDynamicNbt adds nothing for it.
                    data.nbt = (json.has("NBT") && json.get("NBT").isJsonObject()) ? json.get("NBT").getAsJsonObject()
                            : new JsonObject();

                    // Reached only after every field has parsed. An exception on any earlier line
                    // means this file adds no entry.
                    CAPSEM_CACHE.put(data.id, data);
                }
            } catch (Exception e) {
                // A bad file is logged and skipped, and the remaining resources keep loading.
                System.err.println("[Capsem Updater] Failed to parse capsem JSON data");
                e.printStackTrace();
            }
        };
        
        // Packs are walked one by one and each namespace is listed separately, so capsem files
        // from every pack and namespace end up in the cache.
        resourceManager.listPacks().forEach(resource -> {
            for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
                resource.listResources(PackType.SERVER_DATA, namespace, "capsem", output);
            }
        });
    }

    /**
     * Holder filled only by loadCapsemData, which sets every string field and nbt before caching.
     * As a result, updatePlayerCapsems writes strings and an NBT object that the loader has always
     * assigned.
     */
    static class CapsemData {
        String id, name, png, form, formaudio, formaudio2, animation, nightmare, effect, phonetext, chatcolour, weaponability, weaponability2;
        int cmd, cooldowntimer;
        boolean zeztz, knight, nox, lord, dawn, dawncapseminsert, custom, exdream, canberoll, blankcapsem, notcombinable;
        JsonObject nbt;
    }
}
