// Stand-in for the host: JEI helpers and drawables that keep their size and ingredient.
package host.jei;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public class JeiHelpersImpl implements IJeiHelpers, IGuiHelper {
	/** A blank drawable of a given size. */
	public record BlankDrawable(int width, int height) implements IDrawable {
		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
		}
	}

	/** A 16x16 drawable showing one ingredient. */
	public record IngredientDrawable(IIngredientType<?> type, Object ingredient) implements IDrawable {
		@Override
		public int getWidth() {
			return 16;
		}

		@Override
		public int getHeight() {
			return 16;
		}

		@Override
		public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
			// Any ingredient that is not an ItemStack draws nothing here, unlike JEI, which draws
			// each ingredient type with the renderer registered for it.
			if (ingredient instanceof ItemStack stack)
				guiGraphics.renderItem(stack, xOffset, yOffset);
		}
	}

	@Override
	public IGuiHelper getGuiHelper() {
		return this;
	}

	@Override
	public IDrawable createBlankDrawable(int width, int height) {
		return new BlankDrawable(width, height);
	}

	@Override
	public <V> IDrawable createDrawableIngredient(IIngredientType<V> type, V ingredient) {
		return new IngredientDrawable(type, ingredient);
	}

	@Override
	public IDrawable createDrawableItemStack(ItemStack ingredient) {
		return new IngredientDrawable(VanillaTypes.ITEM_STACK, ingredient);
	}
}
