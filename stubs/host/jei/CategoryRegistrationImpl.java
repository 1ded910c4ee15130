// Stand-in for the host: keeps the recipe categories a JEI plugin registers.
package host.jei;

import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCategoryRegistration;

import net.minecraft.resources.ResourceLocation;

class CategoryRegistrationImpl implements IRecipeCategoryRegistration {
	private final JeiHost host;

	CategoryRegistrationImpl(JeiHost host) {
		this.host = host;
	}

	@Override
	public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
		for (IRecipeCategory<?> category : recipeCategories) {
			ResourceLocation uid = category.getRecipeType().getUid();
			if (host.categories.containsKey(uid))
				throw new IllegalArgumentException("A RecipeCategory with this uid has already been registered: " + uid);
			host.categories.put(uid, category);
		}
	}

	@Override
	public IJeiHelpers getJeiHelpers() {
		return host.helpers;
	}
}
