// Stand-in for the host: something that takes ingredients (a recipe slot), written from the mod's calls.
package mezz.jei.api.gui.builder;

import java.util.Arrays;
import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public interface IIngredientAcceptor<THIS extends IIngredientAcceptor<THIS>> {
	<I> THIS addIngredients(IIngredientType<I> ingredientType, List<I> ingredients);

	<I> THIS addIngredient(IIngredientType<I> ingredientType, I ingredient);

	THIS addIngredientsUnsafe(List<?> ingredients);

	default THIS addIngredients(Ingredient ingredient) {
		return addIngredients(VanillaTypes.ITEM_STACK, Arrays.asList(ingredient.getItems()));
	}

	default THIS addItemStacks(List<ItemStack> itemStacks) {
		return addIngredients(VanillaTypes.ITEM_STACK, itemStacks);
	}

	default THIS addItemStack(ItemStack itemStack) {
		return addIngredient(VanillaTypes.ITEM_STACK, itemStack);
	}
}
