/*
 * Defines a one-input recipe that matches only on the server and always yields a copy of a fixed
 * output stack, together with its recipe type singleton and its serializer. The serializer reads
 * an "output" stack and an "ingredients" list from data and keeps only the first ingredient in a
 * one-slot list. It reuses the same field layout for network sync. The JEI category in this
 * package reads getIngredients().get(0), which the codec always fills.
 */
package quavafen.jei_recipes;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

public class LightingCapsemCreateRecipe implements Recipe<SingleRecipeInput> {
    private final ItemStack output;
    /**
     * When built by the serializer this always has exactly one slot, and both matches and the JEI
     * layout read only index 0.
     */
    private final NonNullList<Ingredient> recipeItems;

    public LightingCapsemCreateRecipe(ItemStack output, NonNullList<Ingredient> recipeItems) {
        this.output = output;
        this.recipeItems = recipeItems;
    }

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // On the client the recipe never matches, so any lookup there finds nothing.
        if (level.isClientSide())
            return false;
        // Tests only the first ingredient; get(0) would throw on an empty list, which the codec
        // prevents by always sizing the list to one.
        return recipeItems.get(0).test(input.item());
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return recipeItems;
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        // Returns a copy so that a caller changing the count or components of the result does not
        // change the stored output used by later assemblies.
        return output.copy();
    }

    public boolean canCraftInDimensions(int width, int height) {
        // No grid-size limit applies to this single-input recipe.
        return true;
    }

    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return output.copy();
    }

    @Override
    public RecipeType<?> getType() {
        return Type.INSTANCE;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return Serializer.INSTANCE;
    }

    public static class Type implements RecipeType<LightingCapsemCreateRecipe> {
        private Type() {
        }

        public static final Type INSTANCE = new Type();
        public static final String ID = "lighting_capsem_create";
    }

    public static class Serializer implements RecipeSerializer<LightingCapsemCreateRecipe> {
        public static final Serializer INSTANCE = new Serializer();
        public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "lighting_capsem_create");

        /**
         * Encoding writes the stored list, so a decoded recipe re-encodes with exactly one
         * ingredient.
         */
        private static final MapCodec<LightingCapsemCreateRecipe> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
                ItemStack.CODEC.fieldOf("output").forGetter(r -> r.output),
                Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(r -> List.copyOf(r.recipeItems))
        ).apply(inst, (output, ingredients) -> {
            // The list always has one slot that starts as Ingredient.EMPTY, so an empty
            // "ingredients" array still gives a recipe; extra entries are dropped, e.g. [a, b]
            // becomes [a].
            NonNullList<Ingredient> list = NonNullList.withSize(1, Ingredient.EMPTY);
            if (!ingredients.isEmpty()) {
                list.set(0, ingredients.get(0));
            }
            return new LightingCapsemCreateRecipe(output, list);
        }));

        /**
         * Clients receive recipes in the same field layout as the data codec, with registry access
         * available for item components.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, LightingCapsemCreateRecipe> STREAM_CODEC =
                ByteBufCodecs.fromCodecWithRegistries(CODEC.codec());

        @Override
        public MapCodec<LightingCapsemCreateRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, LightingCapsemCreateRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
