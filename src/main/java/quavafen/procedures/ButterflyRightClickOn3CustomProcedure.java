/*
 * Turns a butterfly into a filled capsem item when a living entity uses it while holding the right
 * empty capsem. execute reads the butterfly's nightmare essence string and makes sure the shared
 * static capsem list has been loaded from the server's data packs. It then picks the first loaded
 * entry whose nightmare matches and checks the main-hand item against the tool that entry needs.
 * On a match it builds a new custom capsem stack, copies the entry's fields onto it through
 * applyCapsemData, puts it in the main hand and, on the server, removes the butterfly. The list
 * and its cache markers are static, so every call shares them until the server's resource manager
 * changes.
 */
package quavafen.procedures;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import quavafen.entity.ButterflyEntity;
import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ButterflyRightClickOn3CustomProcedure {

    /**
     * Capsem definitions parsed from data pack files, each with a non-empty nightmare.
     * loadCapsemData fills it and execute searches it in order, so when two files share a
     * nightmare the one added first is used.
     */
    private static final List<CapsemData> LOADED_CAPSEMS = new ArrayList<>();
    /**
     * Set after the first load on a server level. The list is built again whenever the server's
     * resource manager changes, such as after a data pack reload or in another world.
     */
    private static boolean CACHE_LOADED = false;
    /**
     * The resource manager the list was last built from. execute compares it by identity with the
     * current one, so a new manager instance triggers a full rebuild even when its packs are the
     * same.
     */
    private static ResourceManager CACHE_SOURCE = null;

    /**
     * Takes the butterfly that was clicked and the entity that clicked it. Any mismatch along the
     * way (not a butterfly, no essence, no matching entry, wrong item in hand) ends the call with
     * no change beyond a console line.
     */
    public static void execute(Entity entity, Entity sourceentity) {
        if (entity == null || sourceentity == null)
            return;

        // 1. Get the specific Nightmare Essence from the Butterfly
        String targetNightmare = "";
        // Any other entity type leaves the id empty, so the early return below ends the call.
        if (entity instanceof ButterflyEntity butterfly) {
            targetNightmare = butterfly.getEntityData().get(ButterflyEntity.DATA_nightmare_essence);
        }

        // If the butterfly has no ID, do nothing
        if (targetNightmare.isEmpty())
            return;

        // 2. Load JSONs if not already loaded
        if (entity.level() instanceof ServerLevel serverLevel
                && (!CACHE_LOADED || CACHE_SOURCE != serverLevel.getServer().getResourceManager())) {
            // Loading happens only on the server side. A client-side call skips it and searches
            // whatever the list already holds. The source and flag are set after the load, so a
            // load that finds no entries still counts as done.
            loadCapsemData(serverLevel);
            CACHE_SOURCE = serverLevel.getServer().getResourceManager();
            CACHE_LOADED = true;
        }

        // 3. Find the specific capsem that matches this butterfly's ID
        CapsemData targetData = null;
        for (CapsemData data : LOADED_CAPSEMS) {
            if (data.nightmare.equals(targetNightmare)) {
                targetData = data;
                break;
            }
        }

        if (targetData == null) {
            System.out.println("[Butterfly] No capsem found for nightmare: " + targetNightmare);
            return;
        }

        // 4. Check if player is holding the REQUIRED tool for THIS capsem
        if (targetData.blankcapsem) {
            // A non-living clicker counts as holding nothing, so it can never match the required
            // item.
            ItemStack hand = (sourceentity instanceof LivingEntity ler) ? ler.getMainHandItem() : ItemStack.EMPTY;

            if (hand.getItem() == QuavaFenModItems.BLANK_CAPSEM.get()) {
                if (sourceentity instanceof LivingEntity livingEntity) {
                    // setItemInHand below replaces the whole held stack with this single item,
                    // whatever the held stack's count was.
                    ItemStack capsemItem = new ItemStack(QuavaFenModItems.CUSTOM_CAPSEM.get());
                    capsemItem.setCount(1);
                    applyCapsemData(capsemItem, targetData);

                    livingEntity.setItemInHand(InteractionHand.MAIN_HAND, capsemItem);
                    if (livingEntity instanceof Player player) {
                        player.getInventory().setChanged();
                    }
                }
                // Only the server removes the butterfly, while the hand swap above runs on either
                // side.
                if (!entity.level().isClientSide()) {
                    entity.discard();
                }
                System.out.println("[Butterfly] Gave capsem: " + targetData.name + " (used BLANK_CAPSEM)");
            } else {
                System.out.println("[Butterfly] Player not holding BLANK_CAPSEM (required for " + targetData.name + ")");
            }
        } else {
            ItemStack hand = (sourceentity instanceof LivingEntity ler) ? ler.getMainHandItem() : ItemStack.EMPTY;

            if (hand.getItem() == QuavaFenModItems.VOID_CAPSEM.get()) {
                if (sourceentity instanceof LivingEntity livingEntity) {
                    ItemStack capsemItem = new ItemStack(QuavaFenModItems.CUSTOM_CAPSEM.get());
                    capsemItem.setCount(1);
                    applyCapsemData(capsemItem, targetData);

                    livingEntity.setItemInHand(InteractionHand.MAIN_HAND, capsemItem);
                    if (livingEntity instanceof Player player) {
                        player.getInventory().setChanged();
                    }
                }
                if (!entity.level().isClientSide()) {
                    entity.discard();
                }
                System.out.println("[Butterfly] Gave capsem: " + targetData.name + " (used VOID_CAPSEM)");
            } else {
                System.out.println("[Butterfly] Player not holding VOID_CAPSEM (required for " + targetData.name + ")");
            }
        }
    }

    /**
     * Rebuilds LOADED_CAPSEMS from scratch. Clearing first means a reload replaces entries rather
     * than adding them again. It walks every pack the server's resource manager lists and, for
     * each server-data namespace, has the pack pass each resource under the capsem path to the
     * Output callback.
     */
    private static void loadCapsemData(ServerLevel world) {
        LOADED_CAPSEMS.clear();

        // Receives one resource at a time. Errors are caught inside accept, so a file that fails
        // to read or parse only skips that file and the rest still load.
        class Output implements PackResources.ResourceOutput {
            @Override
            public void accept(ResourceLocation location, IoSupplier<InputStream> streamSupplier) {
                try (InputStream stream = streamSupplier.get();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                    // The whole stream is joined into one string before parsing. Gson returns null
                    // for empty input, and the check below treats that as no entry.
                    JsonObject json = new Gson().fromJson(
                            reader.lines().collect(Collectors.joining("\n")), JsonObject.class);

                    if (json != null) {
                        CapsemData data = new CapsemData();
                        // A string or number field falls back to a default when it is missing or
                        // JSON null: an empty string for most text, the id for name, and 0 for
                        // modelid and cooldowntimer. For example, a file with only id "a" and
                        // nightmare "b" yields the name "a". chatcolour falls back to a fixed
                        // formatting prefix instead of an empty string.
                        data.id = json.has("id") && !json.get("id").isJsonNull() ? json.get("id").getAsString() : "";
                        data.name = json.has("name") && !json.get("name").isJsonNull() ? json.get("name").getAsString()
                                : data.id;
                        data.png = json.has("png") && !json.get("png").isJsonNull() ? json.get("png").getAsString() : "";
                        data.cmd = json.has("modelid") && !json.get("modelid").isJsonNull() ? json.get("modelid").getAsInt()
                                : 0;
                        data.form = json.has("form") && !json.get("form").isJsonNull() ? json.get("form").getAsString() : "";
                        data.formaudio = json.has("formaudio") && !json.get("formaudio").isJsonNull() ? json.get("formaudio").getAsString() : "";
                        data.formaudio2 = json.has("formaudio2") && !json.get("formaudio2").isJsonNull() ? json.get("formaudio2").getAsString() : "";
                        data.animation = json.has("animation") && !json.get("animation").isJsonNull() ? json.get("animation").getAsString() : "";
                        data.effect = json.has("effect") && !json.get("effect").isJsonNull() ? json.get("effect").getAsString()
                                : "";
                        data.cooldowntimer = json.has("cooldowntimer") && !json.get("cooldowntimer").isJsonNull()
                                ? json.get("cooldowntimer").getAsInt()
                                : 0;
                        // A flag is false when its key is absent; a present key is read with
                        // getAsBoolean.
                        data.zeztz = json.has("zeztz") && json.get("zeztz").getAsBoolean();
                        data.knight = json.has("knight") && json.get("knight").getAsBoolean();
                        data.nox = json.has("nox") && json.get("nox").getAsBoolean();
                        data.lord = json.has("lord") && json.get("lord").getAsBoolean();
                        data.dawn = json.has("dawn") && json.get("dawn").getAsBoolean();
                        data.dawncapseminsert = json.has("dawncapseminsert") && json.get("dawncapseminsert").getAsBoolean();
                        data.custom = json.has("custom") && json.get("custom").getAsBoolean();
                        data.nightmare = json.has("nightmare") && !json.get("nightmare").isJsonNull()
                                ? json.get("nightmare").getAsString()
                                : "";
                        data.phonetext = json.has("phonetext") && !json.get("phonetext").isJsonNull()
                                ? json.get("phonetext").getAsString()
                                : "";
                        data.chatcolour = json.has("chatcolour") && !json.get("chatcolour").isJsonNull()
                                ? json.get("chatcolour").getAsString()
                                : "§f";
                        data.weaponability = json.has("weaponability") && !json.get("weaponability").isJsonNull()
                                ? json.get("weaponability").getAsString()
                                : "";
                        data.weaponability2 = json.has("weaponability2") && !json.get("weaponability2").isJsonNull()
                                ? json.get("weaponability2").getAsString()
                                : "";
                        data.canberoll = json.has("canberoll") && json.get("canberoll").getAsBoolean();
                        data.blankcapsem = json.has("blankcapsem") && json.get("blankcapsem").getAsBoolean();
                        data.notcombinable = json.has("notcombinable") && json.get("notcombinable").getAsBoolean();

                        // Entries without a nightmare are dropped, because execute finds entries
                        // only by that value.
                        if (!data.nightmare.isEmpty()) {
                            LOADED_CAPSEMS.add(data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Output output = new Output();
        ResourceManager resourceManager = world.getServer().getResourceManager();

        // Every listed pack is scanned, so capsem files from different packs all end up in the
        // list.
        resourceManager.listPacks().forEach(pack -> {
            for (String namespace : pack.getNamespaces(PackType.SERVER_DATA)) {
                pack.listResources(PackType.SERVER_DATA, namespace, "capsem", output);
            }
        });
    }

    /**
     * Writes a capsem entry onto an item. The name and modelid become item components, and every
     * other field goes into the custom data tag under the same key as in the JSON.
     */
    private static void applyCapsemData(ItemStack itemstack, CapsemData data) {
        // copyTag gives a detached copy, so none of the puts below touch the item until the final
        // set stores the finished tag. Existing custom data on the stack is kept and overwritten
        // key by key.
        CompoundTag customData = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

        // The display name is a literal component, so it shows the text as is rather than as a
        // translation key.
        itemstack.set(DataComponents.CUSTOM_NAME, Component.literal(data.name));

        customData.putString("id", data.id);
        customData.putString("png", data.png);
        itemstack.set(DataComponents.CUSTOM_MODEL_DATA, new net.minecraft.world.item.component.CustomModelData(data.cmd));
        customData.putString("form", data.form);
        customData.putString("formaudio", data.formaudio);
        customData.putString("formaudio2", data.formaudio2);
        customData.putString("animation", data.animation);
        customData.putString("effect", data.effect);
        customData.putString("nightmare", data.nightmare);
        customData.putString("phonetext", data.phonetext);
        customData.putString("chatcolour", data.chatcolour);
        customData.putString("weaponability", data.weaponability);
        customData.putString("weaponability2", data.weaponability2);
        customData.putInt("cooldowntimer", data.cooldowntimer);

        customData.putBoolean("zeztz", data.zeztz);
        customData.putBoolean("knight", data.knight);
        customData.putBoolean("nox", data.nox);
        customData.putBoolean("lord", data.lord);
        customData.putBoolean("dawn", data.dawn);
        customData.putBoolean("dawncapseminsert", data.dawncapseminsert);
        customData.putBoolean("custom", data.custom);
        customData.putBoolean("canberoll", data.canberoll);
        customData.putBoolean("blankcapsem", data.blankcapsem);
        customData.putBoolean("notcombinable", data.notcombinable);

        itemstack.set(DataComponents.CUSTOM_DATA, CustomData.of(customData));
    }

    /**
     * Holder for one parsed capsem file. Its fields mirror the JSON keys, except cmd, which holds
     * the modelid value.
     */
    static class CapsemData {
        String id;
        String name;
        String png;
        int cmd;
        String form;
        String formaudio;
        String formaudio2;
        String animation;
        String effect;
        int cooldowntimer;
        boolean zeztz;
        boolean knight;
        boolean nox;
        boolean lord;
        boolean dawn;
        boolean dawncapseminsert;
        boolean custom;
        String nightmare;
        String phonetext;
        String chatcolour;
        String weaponability;
        String weaponability2;
        boolean canberoll;
        boolean blankcapsem;
        boolean notcombinable;
    }
}
