// Stand-in for the host: records the slots a recipe category lays out (role, position, ingredients, tooltip callbacks).
package host.jei;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.builder.IIngredientAcceptor;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.network.chat.Component;

public class RecipeLayoutBuilderImpl implements IRecipeLayoutBuilder {
	/**
	 * The focus group's isEmpty always returns true, where JEI passes the focuses of the current
	 * lookup.
	 */
	static final IFocusGroup NO_FOCUS = () -> true;
	private final List<Slot> slots = new ArrayList<>();

	@Override
	public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
		Slot slot = new Slot(role, x, y, true);
		slots.add(slot);
		return slot;
	}

	@Override
	public IIngredientAcceptor<?> addInvisibleIngredients(RecipeIngredientRole role) {
		Slot slot = new Slot(role, 0, 0, false);
		slots.add(slot);
		return slot;
	}

	public List<Slot> getSlots() {
		return slots;
	}

	/** One laid-out slot; also its own view for tooltip callbacks. */
	public static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
		private final RecipeIngredientRole role;
		private final int x;
		private final int y;
		private final boolean visible;
		private final List<Object> ingredients = new ArrayList<>();
		private final List<IRecipeSlotTooltipCallback> tooltipCallbacks = new ArrayList<>();
		private String name;

		Slot(RecipeIngredientRole role, int x, int y, boolean visible) {
			this.role = role;
			this.x = x;
			this.y = y;
			this.visible = visible;
		}

		@Override
		public <I> IRecipeSlotBuilder addIngredients(IIngredientType<I> ingredientType, List<I> list) {
			ingredients.addAll(list);
			return this;
		}

		@Override
		public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> ingredientType, I ingredient) {
			ingredients.add(ingredient);
			return this;
		}

		@Override
		public IRecipeSlotBuilder addIngredientsUnsafe(List<?> list) {
			ingredients.addAll(list);
			return this;
		}

		@Override
		public IRecipeSlotBuilder addTooltipCallback(IRecipeSlotTooltipCallback tooltipCallback) {
			tooltipCallbacks.add(tooltipCallback);
			return this;
		}

		@Override
		public IRecipeSlotBuilder setSlotName(String slotName) {
			this.name = slotName;
			return this;
		}

		@Override
		public List<?> getAllIngredientsList() {
			return ingredients;
		}

		@Override
		public RecipeIngredientRole getRole() {
			return role;
		}

		@Override
		public Optional<String> getSlotName() {
			return Optional.ofNullable(name);
		}

		@Override
		public boolean isEmpty() {
			return ingredients.isEmpty();
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public boolean isVisible() {
			return visible;
		}

		/** The tooltip JEI would show: starts from the given lines, then each callback edits it. */
		public List<Component> getTooltip(List<Component> base) {
			List<Component> tooltip = new ArrayList<>(base);
			for (IRecipeSlotTooltipCallback cb : tooltipCallbacks)
				cb.onTooltip(this, tooltip);
			return tooltip;
		}

		@Override
		public String toString() {
			return role + "@" + x + "," + y + " " + ingredients;
		}
	}
}
