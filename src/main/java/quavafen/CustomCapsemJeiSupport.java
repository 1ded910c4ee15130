package quavafen;

import quavafen.init.QuavaFenModItems;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * JEI plugin for Kamen Rider Zeztz.
 * Registers a subtype interpreter for the custom capsem item so JEI
 * differentiates between stacks based on their custom data.
 */
@JeiPlugin
public class CustomCapsemJeiSupport implements IModPlugin {

    /**
     * JEI tells plugins apart by this id, so it has to stay unique and not change between runs.
     */
    @Override
    public ResourceLocation getPluginUid() {
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "custom_capsem_plugin");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        registration.registerSubtypeInterpreter(
            QuavaFenModItems.CUSTOM_CAPSEM.get(),
            (ItemStack stack, UidContext context) -> {
                // A stack with no custom data falls back to the empty tag, so all such stacks
                // share one subtype. Two stacks show as separate entries only when the text of
                // their whole custom tag differs.
                CustomData data = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                return data.copyTag().toString();
            }
        );
    }
}
