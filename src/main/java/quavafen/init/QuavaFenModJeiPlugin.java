/*
 * A second JEI plugin that adds one recipe category for lighting capsem creation and fills it with
 * every recipe of that type from the client world's recipe manager. The static RecipeType links
 * the category UID to the recipe class. The category and the recipe list meet through that
 * RecipeType.
 */
package quavafen.init;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import quavafen.jei_recipes.LightingCapsemCreateRecipe;
import quavafen.jei_recipes.LightingCapsemCreateRecipeCategory;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

@JeiPlugin
public class QuavaFenModJeiPlugin implements IModPlugin {
	/**
	 * JEI files the recipes passed to addRecipes under this type, which carries the category UID,
	 * so a different UID here would leave them with no category to show in.
	 */
	public static RecipeType<LightingCapsemCreateRecipe> LightingCapsemCreate_Type = new RecipeType<>(LightingCapsemCreateRecipeCategory.UID, LightingCapsemCreateRecipe.class);
	
	@Override
	public ResourceLocation getPluginUid() {
		return ResourceLocation.parse("kamen_rider_zeztz:jei_plugin");
	}
	
	@Override
	public void registerCategories(IRecipeCategoryRegistration registration) {
		registration.addRecipeCategories(new LightingCapsemCreateRecipeCategory(registration.getJeiHelpers().getGuiHelper()));
	}
	
	@Override
	public void registerRecipes(IRecipeRegistration registration) {
		// This needs a client world to be loaded; with no level, requireNonNull throws a
		// NullPointerException and no recipes are added.
		RecipeManager recipeManager = Objects.requireNonNull(Minecraft.getInstance().level).getRecipeManager();
		// getAllRecipesFor returns holders that pair each recipe with its id; map keeps only the
		// recipe objects, which is what JEI's list expects.
		List<LightingCapsemCreateRecipe> LightingCapsemCreateRecipes = recipeManager.getAllRecipesFor(LightingCapsemCreateRecipe.Type.INSTANCE).stream().map(RecipeHolder::value).collect(Collectors.toList());
		registration.addRecipes(LightingCapsemCreate_Type, LightingCapsemCreateRecipes);
	}
	
	/**
	 * Left empty, so no item is shown as the station for this category.
	 */
	@Override
	public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
		
	}
}
