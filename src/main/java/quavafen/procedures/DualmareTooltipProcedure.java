/*
 * Adds a "Current Mode" line to the client-side tooltip of the Dualmare capsem, showing the mode
 * stored in its custom data. A missing or empty mode is shown as Catastrom, the same default the
 * inventory tick writes. Any unrecognised value is shown as Orderm.
 */
package quavafen.procedures;

import java.util.List;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

@EventBusSubscriber(Dist.CLIENT)
public class DualmareTooltipProcedure {

	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void onItemTooltip(ItemTooltipEvent event) {
		// Forwards the event's stack and its live tooltip list, so lines added here appear in the
		// rendered tooltip.
		execute(event, event.getItemStack(), event.getToolTip());
	}

	public static void execute(ItemStack itemstack, List<Component> tooltip) {
		execute(null, itemstack, tooltip);
	}

	private static void execute(@Nullable Event event, ItemStack itemstack, List<Component> tooltip) {
		if (tooltip == null)
			return;
		String mode = "";
		if (itemstack.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
			if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("")) {
				if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("catastrom")) {
					// The section-sign prefixes are legacy formatting codes: 6 is gold, d is light
					// purple and b is aqua.
					mode = "\u00A76Catastrom";
				} else if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode").equals("love")) {
					mode = "\u00A7dLove\u2661";
				} else {
					mode = "\u00A7bOrderm";
				}
			} else {
				mode = "\u00A76Catastrom";
			}
			tooltip.add(Component.literal(("Current Mode: " + mode)));
		}
	}
}
