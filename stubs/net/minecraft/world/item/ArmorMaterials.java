// Stand-in for the host: vanilla armour materials the mod names, registered under minecraft: ids, written from the mod's calls.
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.crafting.Ingredient;

public class ArmorMaterials {
	public static final Holder<ArmorMaterial> IRON = register("iron", defense(2, 5, 6, 2, 5), 9, SoundEvents.ARMOR_EQUIP_IRON, 0.0F, 0.0F,
			() -> Ingredient.of(Items.IRON_INGOT));
	/**
	 * Diamond gets the generic equip sound here; the game gives it a diamond-specific one.
	 */
	public static final Holder<ArmorMaterial> DIAMOND = register("diamond", defense(3, 6, 8, 3, 11), 10, SoundEvents.ARMOR_EQUIP_GENERIC, 2.0F, 0.0F,
			() -> Ingredient.of(Items.DIAMOND));

	private static Map<ArmorItem.Type, Integer> defense(int boots, int leggings, int chestplate, int helmet, int body) {
		Map<ArmorItem.Type, Integer> m = new EnumMap<>(ArmorItem.Type.class);
		m.put(ArmorItem.Type.BOOTS, boots);
		m.put(ArmorItem.Type.LEGGINGS, leggings);
		m.put(ArmorItem.Type.CHESTPLATE, chestplate);
		m.put(ArmorItem.Type.HELMET, helmet);
		m.put(ArmorItem.Type.BODY, body);
		return m;
	}

	private static Holder<ArmorMaterial> register(String name, Map<ArmorItem.Type, Integer> defense, int enchantmentValue, Holder<SoundEvent> equipSound,
			float toughness, float knockbackResistance, Supplier<Ingredient> repairIngredient) {
		List<ArmorMaterial.Layer> layers = List.of(new ArmorMaterial.Layer(ResourceLocation.withDefaultNamespace(name)));
		return Registry.registerForHolder(BuiltInRegistries.ARMOR_MATERIAL, ResourceLocation.withDefaultNamespace(name),
				new ArmorMaterial(defense, enchantmentValue, equipSound, repairIngredient, layers, toughness, knockbackResistance));
	}
}
