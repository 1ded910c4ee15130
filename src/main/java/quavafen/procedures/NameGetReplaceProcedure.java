/*
 * Replaces the name shown for a player with a rider name while certain helmets are in the head
 * slot. On both sides, PlayerEvent.NameFormat sets the display name, and on the client
 * RenderNameTagEvent sets the name tag text; both go through applyCustomName, which reads the head
 * item, the per-player name variables and the helmet's custom data. The display name is only
 * rebuilt when refreshDisplayName is called. Two cases call it: a head-slot equipment change, and
 * a per-tick check that finds the helmet's name variable differs from the copy kept in the
 * player's persistent data.
 */
package quavafen.procedures;

import java.util.Optional;
import java.util.function.Consumer;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Replaces player display names and name tags with rider names while a rider
 * helmet is worn.
 */
public class NameGetReplaceProcedure {

    /**
     * Registered with no Dist, so these handlers run on both the client and the server.
     */
    @EventBusSubscriber
    public static class CommonEvents {
        @SubscribeEvent
        public static void onNameFormat(PlayerEvent.NameFormat event) {
            Player entity = event.getEntity();
            if (entity == null)
                return;
            // Passing setDisplayname as the setter lets applyCustomName write either the display
            // name or, on the client, the name tag content.
            applyCustomName(entity, event::setDisplayname);
        }

        @SubscribeEvent
        public static void onEquipmentChange(net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent event) {
            if (event.getEntity() instanceof Player player) {
                // Only head-slot changes matter, because the name depends on the helmet alone.
                if (event.getSlot() == net.minecraft.world.entity.EquipmentSlot.HEAD) {
                    // Force the name update immediately when the helmet slot changes
                    player.refreshDisplayName();
                }
            }
        }

        @SubscribeEvent
        public static void onPlayerTick(PlayerTickEvent.Post event) {
            Player player = event.getEntity();
            if (player == null)
                return;

            var vars = Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
            ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);

            // An empty string covers every other head item, including an empty slot. Removing a
            // helmet whose variable was non-empty therefore also counts as a change and triggers a
            // refresh.
            String currentVarValue = "";
            // Map the helmet to the corresponding synced variable string
            if (helmet.getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get() ||
                    helmet.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get() ||
                    helmet.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()) {
                currentVarValue = vars.zeztz_name;
            } else if (helmet.getItem() == QuavaFenModItems.NOX_KNIGHT_ARMOR_HELMET.get()) {
                currentVarValue = vars.knight_name;
            } else if (helmet.getItem() == QuavaFenModItems.NOX_ARMOR_HELMET.get()) {
                currentVarValue = vars.nox_name;
            } else if (helmet.getItem() == QuavaFenModItems.LORD_ARMOR_HELMET.get()) {
                currentVarValue = vars.lord_name;
            } else if (helmet.getItem() == QuavaFenModItems.DAWN_ARMOR_HELMET.get()) {
                currentVarValue = vars.dawn_name;
            } else if (helmet.getItem() == QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_HELMET.get()) {
                currentVarValue = vars.mugen_name;
            }

            // Check against our last known value to detect changes
            String lastValue = player.getPersistentData().getString("KRZ_Last_Name_Var");

            // Example: Nox helmet worn with nox_name "Shadow" and stored "" stores "Shadow" and
            // refreshes, and later ticks match and do nothing. Swapping between helmets whose
            // variables are both empty leaves this unchanged, so onEquipmentChange handles that
            // case.
            if (!currentVarValue.equals(lastValue)) {
                player.getPersistentData().putString("KRZ_Last_Name_Var", currentVarValue);
                // Makes the game fire PlayerEvent.NameFormat again
                player.refreshDisplayName();
            }
        }

    }

    /**
     * Client-only, so the client render event is only referenced on the client distribution.
     */
    @EventBusSubscriber(Dist.CLIENT)
    public static class ClientEvents {
        @SubscribeEvent
        public static void onRenderNameTag(RenderNameTagEvent event) {
            if (event.getEntity() instanceof Player player) {
                // Applied on every name tag render, so the tag matches the display name logic
                // without waiting for a refresh.
                applyCustomName(player, event::setContent);
            }
        }
    }

    /**
     * Shared logic for determining and applying Rider names with form-specific
     * colors.
     */
    private static void applyCustomName(Player entity, Consumer<Component> setter) {
    ItemStack helmet = entity.getItemBySlot(EquipmentSlot.HEAD);
    var vars = Optional.of(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
    
    String riderFolder = "";
    String finalDisplayName = "";

    // 1. Determine Rider Folder and Base Name
    if (!helmet.isEmpty()) {
        // The three Zeztz helmet variants share one folder and one name variable. The first
        // matching branch wins.
        if (helmet.getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get() || helmet.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get() || helmet.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET.get()) {
            riderFolder = "zeztz";
            // A non-empty variable takes priority, otherwise a fixed default is used. Each branch
            // below follows the same rule.
            finalDisplayName = (!vars.zeztz_name.isEmpty()) ? vars.zeztz_name : "Zeztz";
        } else if (helmet.getItem() == QuavaFenModItems.NOX_KNIGHT_ARMOR_HELMET.get()) {
            riderFolder = "knight";
            finalDisplayName = (!vars.knight_name.isEmpty()) ? vars.knight_name : "Nox Knight";
        } else if (helmet.getItem() == QuavaFenModItems.NOX_ARMOR_HELMET.get()) {
            riderFolder = "nox";
            finalDisplayName = (!vars.nox_name.isEmpty()) ? vars.nox_name : "Nox";
        } else if (helmet.getItem() == QuavaFenModItems.LORD_ARMOR_HELMET.get()) {
            riderFolder = "lord";
            finalDisplayName = (!vars.lord_name.isEmpty()) ? vars.lord_name : "Lord"; 
        } else if (helmet.getItem() == QuavaFenModItems.DAWN_ARMOR_HELMET.get()) {
            riderFolder = "dawn";
            finalDisplayName = (!vars.dawn_name.isEmpty()) ? vars.dawn_name : "Dawn";
        } else if (helmet.getItem() == QuavaFenModItems.KAMEN_RIDER_MUGEN_ARMOR_HELMET.get()) {
            riderFolder = "mugen";
            finalDisplayName = (!vars.mugen_name.isEmpty()) ? vars.mugen_name : "Mugen";
        }
    }

    // No listed helmet, or an empty head slot, gives an unstyled literal of entity.getName().
    if (riderFolder.isEmpty()) {
        setter.accept(Component.literal(entity.getName().getString()));
        return;
    }

    // Read form, booster and chat colour settings from the helmet's custom data
    String formNbt = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("form");
    boolean isBooster = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("booster");
    String chatColourNbt = helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("chatcolour");
    
    // For example, folder "lord" with form "extra" gives key "lord/extra".
    String key = riderFolder + "/" + formNbt;
    // White is used when there is no form config or its colour is empty.
    String hexColor = "#FFFFFF";

    // An empty form is skipped even if a config exists under a key such as "lord/".
    if (!formNbt.isEmpty() && HelmetFormLoader.FORM_DATA.containsKey(key)) {
        HelmetFormLoader.FormConfig config = HelmetFormLoader.FORM_DATA.get(key);
        
        if (config.color() != null && !config.color().isEmpty()) {
            hexColor = config.color();
        }

        // ONLY overwrite if variable is empty
        if (riderFolder.equals("lord") && vars.lord_name.isEmpty()) {
            // A config lordname of "X" gives "Lord X". Otherwise three fixed forms map to numbered
            // names, and any other form keeps "Lord".
            if (config.lordname() != null && !config.lordname().isEmpty()) {
                finalDisplayName = "Lord " + config.lordname();
            } else {
                if (formNbt.equalsIgnoreCase("extra")) finalDisplayName = "Lord 3";
                else if (formNbt.equalsIgnoreCase("panic")) finalDisplayName = "Lord 6";
                else if (formNbt.equalsIgnoreCase("shock")) finalDisplayName = "Lord 5";
            }
        }
    } else if (riderFolder.equals("lord") && vars.lord_name.isEmpty()) {
        // The same fixed mapping applies when the form has no config entry. An empty form matches
        // none of them and stays "Lord".
        if (formNbt.equalsIgnoreCase("extra")) finalDisplayName = "Lord 3";
        else if (formNbt.equalsIgnoreCase("panic")) finalDisplayName = "Lord 6";
        else if (formNbt.equalsIgnoreCase("shock")) finalDisplayName = "Lord 5";
    }

    // 2. Determine Color and Apply
    if (isBooster || chatColourNbt.equalsIgnoreCase("rainbow") || hexColor.equalsIgnoreCase("rainbow")) {
        // Rainbow colouring is used if any one of three things holds: the booster flag, a
        // chatcolour of "rainbow", or a config colour of "rainbow".
        MutableComponent rainbowName = Component.empty();
        for (int i = 0; i < finalDisplayName.length(); i++) {
            // The hue is i / length, so "Nox" gives 0, 0.333 and 0.667. The sweep never reaches
            // hue 1, so the last letter does not repeat the first colour. An empty name skips the
            // loop and yields an empty component.
            float hue = (float) i / finalDisplayName.length();
            // HSBtoRGB packs an opaque alpha byte into the top bits, and masking with 0xFFFFFF
            // keeps only RGB for TextColor.
            int rgb = java.awt.Color.HSBtoRGB(hue, 0.8f, 1.0f);
            rainbowName.append(Component.literal(String.valueOf(finalDisplayName.charAt(i)))
                .withStyle(s -> s.withColor(TextColor.fromRgb(rgb & 0xFFFFFF))));
        }
        setter.accept(rainbowName);
    } else {
        try {
            // A copy is made because hexColor is reassigned above and so cannot be captured by the
            // lambda.
            String finalHex = hexColor;
            Component customName = Component.literal(finalDisplayName)
                .withStyle(style -> style.withColor(TextColor.parseColor(finalHex).result().orElse(null)));
            setter.accept(customName);
        } catch (Exception e) {
            // Any exception while building the styled name falls back to the plain uncoloured
            // name.
            setter.accept(Component.literal(finalDisplayName));
        }
    }
}
}
