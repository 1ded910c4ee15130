/*
 * Shows the lightning recipe in JEI as one row on a blank 110 by 50 area: the recipe's first
 * ingredient, a lightning rod hint with a replaced tooltip, and the recipe's result. Afterwards
 * "+" and "=" text is drawn between the slots. The recipe type comes from the plugin class, and
 * UID uses the same namespace and path as the serializer ID.
 */
package quavafen.jei_recipes;

import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModJeiPlugin;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class LightingCapsemCreateRecipeCategory implements IRecipeCategory<LightingCapsemCreateRecipe> {
    public static final ResourceLocation UID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "lighting_capsem_create");
    private final IDrawable background;
    private final IDrawable icon;

    public LightingCapsemCreateRecipeCategory(IGuiHelper helper) {
        // Blank area sized to hold the three slots placed at x 10, 45 and 80.
        this.background = helper.createBlankDrawable(110, 50);
        this.icon = helper.createDrawableIngredient(VanillaTypes.ITEM_STACK, new ItemStack(QuavaFenModItems.PLASMA_CAPSEM.get()));
    }

    @Override
    public RecipeType<LightingCapsemCreateRecipe> getRecipeType() {
        return QuavaFenModJeiPlugin.LightingCapsemCreate_Type;
    }

    @Override
    public Component getTitle() {
        return Component.literal("Plasma Capsem");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, LightingCapsemCreateRecipe recipe, IFocusGroup focuses) {
        // Reads index 0 only, which the serializer always provides.
        builder.addSlot(RecipeIngredientRole.INPUT, 10, 15).addIngredients(recipe.getIngredients().get(0));
        // RENDER_ONLY shows the rod without making it an input or output of the recipe; the
        // tooltip is cleared first so that only the lightning hint appears.
        builder.addSlot(RecipeIngredientRole.RENDER_ONLY, 45, 15).addItemStack(new ItemStack(Items.LIGHTNING_ROD)).addTooltipCallback((recipeSlotView, tooltip) -> {
            tooltip.clear();
            tooltip.add(Component.literal("Must be struck by lightning").withStyle(ChatFormatting.YELLOW));
        });

        // getResultItem ignores its registry argument, so passing null still returns a copy of the
        // stored output.
        builder.addSlot(RecipeIngredientRole.OUTPUT, 80, 15).addItemStack(recipe.getResultItem(null));
    }

    @Override
    public void draw(LightingCapsemCreateRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        Minecraft minecraft = Minecraft.getInstance();

        // Draw the + and = symbols between the slots
        guiGraphics.drawString(minecraft.font, "+", 32, 20, 0xFF404040, false);
        // "+" at x 32 sits between the input (10) and the rod (45), and "=" at x 68 sits between
        // the rod and the output (80); 0xFF404040 is an opaque dark grey, drawn without shadow.
        guiGraphics.drawString(minecraft.font, "=", 68, 20, 0xFF404040, false);
    }
}
