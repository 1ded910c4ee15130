// Stand-in for the host: recipe manager (recipes by id, lookup by type and input), loaded from data/*/recipe/*.json, written from the mod's calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.level.Level;

public class RecipeManager extends SimpleJsonResourceReloadListener {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private final HolderLookup.Provider registries;
	private Map<ResourceLocation, RecipeHolder<?>> byName = new LinkedHashMap<>();
	private boolean hasErrors;

	public RecipeManager(HolderLookup.Provider registries) {
		super(GSON, "recipe");
		this.registries = registries;
	}

	@Override
	protected void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
		hasErrors = false;
		Map<ResourceLocation, RecipeHolder<?>> map = new LinkedHashMap<>();
		for (Map.Entry<ResourceLocation, JsonElement> e : object.entrySet()) {
			try {
				map.put(e.getKey(), fromJson(e.getKey(), e.getValue().getAsJsonObject(), registries));
			} catch (RuntimeException ex) {
				hasErrors = true;
				// Vanilla logs a recipe parse failure through its logger; here it is printed to
				// standard error.
				System.err.println("Parsing error loading recipe " + e.getKey() + ": " + ex.getMessage());
			}
		}
		this.byName = map;
	}

	/** Decodes one recipe JSON with the serializer named by its "type". */
	public static RecipeHolder<?> fromJson(ResourceLocation recipeId, JsonObject json, HolderLookup.Provider registries) {
		ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
		RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
		if (serializer == null)
			throw new IllegalArgumentException("Unknown recipe serializer " + type);
		// The registries argument goes unused here, since this parses with plain JsonOps. Vanilla
		// parses with JsonOps wrapped in the serialization context of registries.
		Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow(IllegalArgumentException::new);
		return new RecipeHolder<>(recipeId, recipe);
	}

	public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> recipeType, I input, Level level) {
		return getRecipeFor(recipeType, input, level, (RecipeHolder<T>) null);
	}

	public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> recipeType, I input, Level level,
			ResourceLocation lastRecipe) {
		return getRecipeFor(recipeType, input, level, lastRecipe == null ? null : this.<T>byType(recipeType).stream().filter(h -> h.id().equals(lastRecipe)).findFirst().orElse(null));
	}

	public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> recipeType, I input, Level level,
			RecipeHolder<T> lastRecipe) {
		if (input.isEmpty())
			return Optional.empty();
		if (lastRecipe != null && lastRecipe.value().matches(input, level))
			return Optional.of(lastRecipe);
		return this.<T>byType(recipeType).stream().filter(h -> h.value().matches(input, level)).findFirst();
	}

	public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> recipeType) {
		return List.copyOf(byType(recipeType));
	}

	/**
	 * Vanilla keeps a per-type index built in apply; here every lookup scans all loaded recipes in
	 * load order.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Recipe<?>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
		List<RecipeHolder<T>> l = new ArrayList<>();
		for (RecipeHolder<?> h : byName.values())
			if (h.value().getType() == type)
				l.add((RecipeHolder<T>) h);
		return l;
	}

	public Collection<RecipeHolder<?>> getRecipes() {
		return List.copyOf(byName.values());
	}
}
