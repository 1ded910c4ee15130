/*
 * Runs the per-call logic for a helmet stack worn by an entity. On a server level it first lists
 * every "nightmare_effect" resource in every pack's server data and parses each one as JSON. For
 * each entry whose "targetform" equals the helmet's "form", it runs one effect command per element
 * of "effects". The form then drives state changes. At half health or less, the "darkness" form
 * becomes "darkness_zeztz": the player is healed and given back the stored driver and capsem, and
 * the stored items are replaced. "darkness_zeztz" keeps the chest item's "elytramode" in step with
 * the capsem's glide flag, and any other form clears it. The call ends by delegating to
 * ZeztzExtraAbilityProcedure.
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

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.IoSupplier;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class NightmareArmorHelmetTickEventProcedure {
    /**
     * The resource scan runs only on a ServerLevel. The form checks below run whatever the world
     * type.
     */
    public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
    if (entity == null)
        return;
    JsonArray data = new JsonArray();
    JsonArray data2 = new JsonArray();
    JsonObject subjsonobject = new JsonObject();
    double num = 0;
    double effectstrength = 0;
    if (world instanceof ServerLevel _server) {
        // Collects parsed JSON objects from listed resources. Each stream is read as UTF-8, its
        // lines are joined and parsed, and read or parse errors are swallowed, so a bad file is
        // skipped without notice.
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
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(ioSupplier.get(), StandardCharsets.UTF_8))) {
                    JsonObject jsonObject = new Gson().fromJson(reader.lines().collect(Collectors.joining("\n")),
                            JsonObject.class);
                    // Gson returns null for empty input, and such files are skipped.
                    if (jsonObject != null)
                        jsonObjects.add(jsonObject);
                } catch (Exception e) {
                }
            }
        }
        // Resources are listed and parsed again on every call, with no caching between calls.
        List<JsonObject> jsons = new ArrayList<>();
        Output output = new Output(jsons);
        ResourceManager rm = _server.getServer().getResourceManager();
        // Each pack is scanned separately, so the same path present in two packs is collected
        // twice and its effects run twice.
        rm.listPacks().forEach(resource -> {
            for (String namespace : resource.getNamespaces(PackType.SERVER_DATA)) {
                output.setPackResources(resource);
                // Every resource listed under the "nightmare_effect" path of each server-data
                // namespace is passed to the Output.
                resource.listResources(PackType.SERVER_DATA, namespace, "nightmare_effect", output);
            }
        });
        for (JsonObject jsoniterator : jsons) {
            subjsonobject = jsoniterator;
            // Matches entries to the helmet. A helmet form of "darkness" selects an entry whose
            // targetform is "darkness", and a missing form "" only matches a targetform of "".
            if (subjsonobject.get("targetform").getAsString().equals(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form"))) {
                data = subjsonobject.get("effects").getAsJsonArray();
                // "effects" and "effectlength" are paired by index, so effectlength needs at least
                // as many elements as effects.
                data2 = subjsonobject.get("effectlength").getAsJsonArray();
                num = 0;
                for (int index0 = 0; index0 < (int) (data.size()); index0++) {
                    {
                        Entity _ent = entity;
                        // Commands are only sent on the logical server that has a server instance.
                        if (!_ent.level().isClientSide() && _ent.getServer() != null) {
                            // Runs as a silent source at permission level 4 from the entity's
                            // position, so @p selects the nearest player there. The duration is 4
                            // seconds and "true" hides particles. The amplifier is effectlength × 2,
                            // rounded, so 1.5 gives 3.
                            _ent.getServer().getCommands().performPrefixedCommand(
                                    new CommandSourceStack(CommandSource.NULL, _ent.position(), _ent.getRotationVector(), _ent.level() instanceof ServerLevel ? (ServerLevel) _ent.level() : null, 4,
                                            _ent.getName().getString(), _ent.getDisplayName(), _ent.level().getServer(), _ent),
                                    ("/effect give @p " + data.get((int) num).getAsString() + " 4 " + Math.round((float) (data2.get((int) num).getAsDouble() * 2)) + " true"));
                        }
                    }
                    // num mirrors index0 and selects the same position in both arrays.
                    num = num + 1;
                }
            }
        }
    }
    if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form")).equals("darkness")) {
        // With max health 20, the change happens at 10 or below.
        if ((entity instanceof LivingEntity _livEnt ? _livEnt.getHealth() : -1) <= ((entity instanceof LivingEntity _livEnt1 ? _livEnt1.getMaxHealth() : -1) / 2)) {
            String _adj = "form";
            String _adjval = "darkness_zeztz";
            // The form is rewritten first, so later calls no longer match "darkness". The
            // "darkness_zeztz" checks below re-read the stack, so they already apply in this same
            // call.
            CustomData.update(DataComponents.CUSTOM_DATA, itemstack, nbt -> nbt.putString(_adj, _adjval));
            if (entity instanceof LivingEntity _entity)
                _entity.setHealth((entity instanceof LivingEntity _livEnt2 ? _livEnt2.getMaxHealth() : -1));
            if (entity instanceof Player _player) {
                // Gives the player single copies of the stored driver and capsem before they are
                // replaced below. The order matters: giving them afterwards would hand over the
                // new items instead. giveItemToPlayer drops a stack when the inventory is full.
                ItemStack _setTargetSlotStack = ((quavafen.network.QuavaFenModVariables.PlayerVariables) entity
                        .getData(quavafen.network.QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.copy();
                _setTargetSlotStack.setCount((int) 1);
                ItemHandlerHelper.giveItemToPlayer(_player, _setTargetSlotStack);
            }
            if (entity instanceof Player _player) {
                ItemStack _setTargetSlotStack = ((quavafen.network.QuavaFenModVariables.PlayerVariables) entity
                        .getData(quavafen.network.QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
                _setTargetSlotStack.setCount((int) 1);
                ItemHandlerHelper.giveItemToPlayer(_player, _setTargetSlotStack);
            }
            {
                // Stored items are replaced with a new Zeztz driver and Darkness Capsem, and each
                // assignment is synced at once.
                ItemStack _cs = new ItemStack(QuavaFenModItems.ZEZTZ_DRIVER.get());
                QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
                _vars.zeztz_driver = _cs;
                _vars.syncPlayerVariables(entity);
            }
            {
                ItemStack _cs = new ItemStack(QuavaFenModItems.DARKNESS_CAPSEM.get());
                QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
                _vars.capsem_in_driver = _cs;
                _vars.syncPlayerVariables(entity);
            }
        }
    }
    if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form")).equals("darkness_zeztz")) {
        // Touching the ground while the chest item is in elytramode ends the glide.
        if (entity.onGround()
                && (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                        .copyTag().getBoolean("elytramode")) {
            String _adj = "abilitytoglide";
            boolean _adjval = false;
            // Clears abilitytoglide on both the driver's capsem and capsemstatssave, and turns
            // elytramode off.
            CustomData.update(DataComponents.CUSTOM_DATA, ((QuavaFenModVariables.PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver,
                    nbt -> nbt.putBoolean(_adj, _adjval));
            String _adj2 = "abilitytoglide";
            boolean _adjval2 = false;
            CustomData.update(DataComponents.CUSTOM_DATA, ((QuavaFenModVariables.PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave,
                    nbt -> nbt.putBoolean(_adj2, _adjval2));
            String _adj1 = "elytramode";
            boolean _adjval1 = false;
            CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY),
                    nbt -> nbt.putBoolean(_adj1, _adjval1));
            // 100 ticks is five seconds of cooldown on the capsemstatssave item.
            if (entity instanceof Player _player)
                _player.getCooldowns().addCooldown(
                        (((QuavaFenModVariables.PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsemstatssave).getItem(), 100);
        }
    }
    if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form")).equals("darkness_zeztz")) {
        // Only a Darkness Capsem in the driver controls elytramode. With any other capsem, this
        // form leaves the chest item unchanged.
        if ((((QuavaFenModVariables.PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem() == QuavaFenModItems.DARKNESS_CAPSEM.get())) {
            // elytramode follows abilitytoglide. Because the landing block above runs first,
            // landing clears the flag, and this branch then reads false in the same call.
            if (!((QuavaFenModVariables.PlayerVariables) entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver
                    .getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("abilitytoglide")) {
                {
                    String _adj = "elytramode";
                    boolean _adjval = false;
                    CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY),
                            nbt -> nbt.putBoolean(_adj, _adjval));
                }
            } else {
                {
                    String _adj = "elytramode";
                    boolean _adjval = true;
                    CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY),
                            nbt -> nbt.putBoolean(_adj, _adjval));
                }
            }
        }
    } else {
        // Every other form forces elytramode off on each call.
        String _adj = "elytramode";
        boolean _adjval = false;
        CustomData.update(DataComponents.CUSTOM_DATA, (entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.CHEST) : ItemStack.EMPTY), nbt -> nbt.putBoolean(_adj, _adjval));
    }
    // Runs on every call, whatever the form or side.
    ZeztzExtraAbilityProcedure.execute(world, entity, itemstack);
}
}
