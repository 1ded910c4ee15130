/*
 * Registers the mod's armor materials through a deferred register, each one built lazily when
 * registration runs. All nine share one defense table, zero toughness and knockback resistance, a
 * silent equip sound and a repair ingredient with no items. They differ in registry name, which
 * also names the texture layer, and in enchantability, which is 9 for all but ZEZTZ_ARMOR.
 */
package quavafen.init;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.Util;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;
import net.neoforged.neoforge.registries.DeferredRegister;

public class QuavaFenModArmorMaterials {

    /**
     * Declared before the holders below, since static fields initialize in order and each holder
     * calls register on it.
     */
    public static final DeferredRegister<ArmorMaterial> REGISTRY = DeferredRegister.create(Registries.ARMOR_MATERIAL, "kamen_rider_zeztz");
    /**
     * Arguments run boots, leggings, chestplate, helmet, so defense(2, 5, 6, 2) maps BOOTS to 2,
     * LEGGINGS to 5, CHESTPLATE to 6 and HELMET to 2.
     */
    private static Map<ArmorItem.Type, Integer> defense(int bootsDefense, int leggingsDefense, int chestplateDefense, int helmetDefense) {
        return Util.make(new EnumMap<>(ArmorItem.Type.class), map -> {
            map.put(ArmorItem.Type.BOOTS, bootsDefense);
            map.put(ArmorItem.Type.LEGGINGS, leggingsDefense);
            map.put(ArmorItem.Type.CHESTPLATE, chestplateDefense);
            map.put(ArmorItem.Type.HELMET, helmetDefense);
            // BODY also gets a value, reusing the chestplate's.
            map.put(ArmorItem.Type.BODY, chestplateDefense);
        });
    }

    private static Holder<SoundEvent> emptyEquipSound() {
        // ArmorMaterial takes a Holder, so the empty sound event is wrapped rather than passed
        // directly.
        return BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.EMPTY);
    }

    private static List<ArmorMaterial.Layer> blankLayer(String name) {
        // One layer whose id is the mod namespace plus the given name; each material passes its
        // own registry name here.
        ResourceLocation loc = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", name);
        return List.of(new ArmorMaterial.Layer(loc));
    }

    /**
     * Arguments in order are the defense map, enchantability, equip sound, repair ingredient
     * supplier, layers, toughness and knockback resistance. Ingredient.of() with no items matches
     * nothing, so no item can repair this armor.
     */
    public static final Holder<ArmorMaterial> DAWN_ARMOR = REGISTRY.register("dawn_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("dawn_armor"), 0f, 0f));

    public static final Holder<ArmorMaterial> KAMEN_RIDER_MUGEN_ARMOR = REGISTRY.register("kamen_rider_mugen_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("kamen_rider_mugen_armor"), 0f, 0f));

    public static final Holder<ArmorMaterial> LORD_ARMOR = REGISTRY.register("lord_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("lord_armor"), 0f, 0f));

    public static final Holder<ArmorMaterial> NIGHTMARE_ARMOR = REGISTRY.register("nightmare_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("nightmare_armor"), 0f, 0f));

    public static final Holder<ArmorMaterial> NOX_ARMOR = REGISTRY.register("nox_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("nox_armor"), 0f, 0f));

    public static final Holder<ArmorMaterial> NOX_KNIGHT_ARMOR = REGISTRY.register("nox_knight_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("nox_knight_armor"), 0f, 0f));

    /**
     * Enchantability is 0 here, the only material that differs from 9.
     */
    public static final Holder<ArmorMaterial> ZEZTZ_ARMOR = REGISTRY.register("zeztz_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 0, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("zeztz_armor"), 0f, 0f));

    public static final Holder<ArmorMaterial> ZEZTZ_EXDREAM_ARMOR = REGISTRY.register("zeztz_exdream_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("zeztz_exdream_armor"), 0f, 0f));

    public static final Holder<ArmorMaterial> ZEZTZ_AGENDREAM_ARMOR = REGISTRY.register("zeztz_agendream_armor",
            () -> new ArmorMaterial(defense(2, 5, 6, 2), 9, emptyEquipSound(),
                    () -> Ingredient.of(), blankLayer("zeztz_agendream_armor"), 0f, 0f));

}
