/*
 * When the mod is constructed, attaches the recipe type and serializer registers and adds a single
 * lighting_capsem_create entry to each. The handler finds this mod's own event bus through the mod
 * list. All of the registration is done inside the event's queued work rather than directly in the
 * handler.
 */
package quavafen.init;

import quavafen.jei_recipes.LightingCapsemCreateRecipe;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLConstructModEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

@EventBusSubscriber(modid = "kamen_rider_zeztz", bus = EventBusSubscriber.Bus.MOD)
public class QuavaFenModRecipeTypes {
	public static final DeferredRegister<RecipeType<?>> RECIPE_TYPES = DeferredRegister.create(BuiltInRegistries.RECIPE_TYPE, "kamen_rider_zeztz");
	public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(BuiltInRegistries.RECIPE_SERIALIZER, "kamen_rider_zeztz");

	@SubscribeEvent
	public static void register(FMLConstructModEvent event) {
		// getModContainerById returns an Optional, and get() assumes this mod is present, which
		// holds while its own construct event is being handled.
		IEventBus modBus = ((ModContainer) ModList.get().getModContainerById("kamen_rider_zeztz").get()).getEventBus();
		event.enqueueWork(() -> {
			RECIPE_TYPES.register(modBus);
			SERIALIZERS.register(modBus);

			// The type and the serializer share the same path, and both suppliers hand back
			// existing singletons rather than creating new instances.
			RECIPE_TYPES.register("lighting_capsem_create", () -> LightingCapsemCreateRecipe.Type.INSTANCE);

			SERIALIZERS.register("lighting_capsem_create", () -> LightingCapsemCreateRecipe.Serializer.INSTANCE);
		});
	}
}
