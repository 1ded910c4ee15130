// Stand-in for the host: the game's global registries (real, mutable; filled by vanilla holders and DeferredRegister), written from the mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * REGISTRY lists every registry in firing order for RegisterEvent (blocks before items). The data-driven ones
 * (enchantment, damage_type) are in REGISTRY too, so any RegistryAccess finds them.
 */
public class BuiltInRegistries {
	private static final MappedRegistry<Registry<?>> WRITABLE_REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));
	public static final Registry<? extends Registry<?>> REGISTRY = WRITABLE_REGISTRY;
	public static final Registry<SoundEvent> SOUND_EVENT = registerSimple(Registries.SOUND_EVENT);
	public static final Registry<MobEffect> MOB_EFFECT = registerSimple(Registries.MOB_EFFECT);
	public static final DefaultedRegistry<Block> BLOCK = registerDefaulted(Registries.BLOCK, "air", "net.minecraft.world.level.block.Blocks");
	public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = registerDefaulted(Registries.ENTITY_TYPE, "pig", "net.minecraft.world.entity.EntityType");
	public static final DefaultedRegistry<Item> ITEM = registerDefaulted(Registries.ITEM, "air", "net.minecraft.world.item.Items");
	public static final Registry<ParticleType<?>> PARTICLE_TYPE = registerSimple(Registries.PARTICLE_TYPE);
	public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registerSimple(Registries.BLOCK_ENTITY_TYPE);
	public static final Registry<MenuType<?>> MENU = registerSimple(Registries.MENU);
	public static final Registry<RecipeType<?>> RECIPE_TYPE = registerSimple(Registries.RECIPE_TYPE);
	public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = registerSimple(Registries.RECIPE_SERIALIZER);
	public static final Registry<Attribute> ATTRIBUTE = registerSimple(Registries.ATTRIBUTE);
	public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = registerSimple(Registries.DATA_COMPONENT_TYPE);
	public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registerSimple(Registries.CREATIVE_MODE_TAB);
	public static final Registry<ArmorMaterial> ARMOR_MATERIAL = registerSimple(Registries.ARMOR_MATERIAL);

	static {
		registerSimple(Registries.DAMAGE_TYPE);
		registerSimple(Registries.ENCHANTMENT);
		// Vanilla holders looked up by id only (sounds, particles, component types, enchantments) and the NeoForge
		// registries. Class.forName, not a field read: if one of them started this class's init, the read would see null.
		for (String c : new String[] { "net.neoforged.neoforge.registries.NeoForgeRegistries", "net.minecraft.sounds.SoundEvents",
				"net.minecraft.core.particles.ParticleTypes", "net.minecraft.core.component.DataComponents",
				"net.minecraft.world.item.enchantment.Enchantments" }) {
			try {
				Class.forName(c, true, BuiltInRegistries.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Host-internal: adds a registry to REGISTRY (also used by NeoForgeRegistries). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static <T> MappedRegistry<T> registerSimple(ResourceKey<? extends Registry<T>> key) {
		MappedRegistry<T> r = new MappedRegistry<>(key);
		WRITABLE_REGISTRY.registerMapping((ResourceKey) key, r);
		return r;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static <T> DefaultedRegistry<T> registerDefaulted(ResourceKey<? extends Registry<T>> key, String defaultId, String bootstrapClass) {
		DefaultedMappedRegistry<T> r = new DefaultedMappedRegistry<>("minecraft:" + defaultId, key, bootstrapClass);
		WRITABLE_REGISTRY.registerMapping((ResourceKey) key, r);
		return r;
	}
}
