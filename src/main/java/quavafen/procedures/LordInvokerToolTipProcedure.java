/*
 * Adds a line to the Lord Invoker item's tooltip: a coloured "Lord: <rider>" line when the stack's
 * custom data holds a rider, or a grey italic "Unclaimed Lord Invoker" line otherwise. Tooltip
 * events reach onItemTooltip on the client. The public two-argument execute lets other code add
 * the same line without an event. Both feed the private execute, which hands the colouring to
 * colouredLine.
 */
package quavafen.procedures;

import java.awt.Color;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(Dist.CLIENT)
public class LordInvokerToolTipProcedure {
    @OnlyIn(Dist.CLIENT)
    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        execute(event, event.getItemStack(), event.getToolTip());
    }

    public static void execute(ItemStack itemstack, List<Component> tooltip) {
        // Passes a null event, but the private execute never reads the event, so this acts the
        // same as the event path.
        execute(null, itemstack, tooltip);
    }

    private static void execute(@Nullable Event event, ItemStack itemstack, List<Component> tooltip) {
        if (tooltip == null)
            return;

        // Any other item gets no line, so the handler can safely run for every tooltip shown.
        if (itemstack.getItem() == QuavaFenModItems.LORD_INVOKER.get()) {
            // Grab the rider and colour from the item's custom data
            String riderNumber = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("rider");

            // getString gives an empty string when the key is absent, so a stack with no custom
            // data falls into the unclaimed branch.
            if (!riderNumber.isEmpty()) {
                String riderColour = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("ridercolour");
                tooltip.add(colouredLine("Lord: " + riderNumber, riderColour));
            } else {
                tooltip.add(Component.literal("Unclaimed Lord Invoker")
                        .withStyle((UnaryOperator<Style>) s -> s.withColor(ChatFormatting.GRAY).withItalic(true)));
            }
        }
    }

    /** Helper: Colouring Correlating to the Rider's Custom Colour */
    private static Component colouredLine(String text, String colourTag) {
        if (text == null || text.isEmpty())
            return Component.literal("");
        // A missing or empty colour tag falls back to white.
        String colour = (colourTag == null || colourTag.isEmpty()) ? "#FFFFFF" : colourTag; // fallback: white
        //CHECK IF THEIR RIDER SELECTED "RAINBOW"
        if (colour.equalsIgnoreCase("rainbow")) {
            MutableComponent rainbow = Component.empty();
            for (int i = 0; i < text.length(); i++) {
                // Spreads the hue evenly over the text. For "Lord: 7" (7 characters) the hue steps
                // by 1/7, from 0 up to 6/7, so the last letter never wraps back to the first
                // letter's red. Math.max only guards the division, since empty text has already
                // returned.
                float hue = (float) i / Math.max(1, text.length());
                // HSBtoRGB packs alpha into the top byte, and the mask below keeps just the 24 RGB
                // bits.
                int rgb = Color.HSBtoRGB(hue, 0.8f, 1.0f);
                rainbow.append(Component.literal(String.valueOf(text.charAt(i)))
                        .withStyle((UnaryOperator<Style>) style -> style.withColor(TextColor.fromRgb(rgb & 0xFFFFFF))));
            }
            return rainbow;
        }
        //OTHERWISE, APPLY THE COLOUR
        try {
            return Component.literal(text)
                    .withStyle((UnaryOperator<Style>) s -> s.withColor(TextColor.parseColor(colour).result().orElse(null)));
        } catch (Exception e) {
            // If styling throws, the text is still returned, only uncoloured.
            return Component.literal(text);
        }
    }
}
