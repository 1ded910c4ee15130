/*
 * On the client, appends a paged list of the nightmare slots stored in a chaos capsule's custom
 * data to its tooltip. The event handler and the public two-argument entry both route into one
 * private method, the latter passing no event. Slots are counted by scanning the consecutive keys
 * nightmareslot0, nightmareslot1 and so on until the first empty one. The page shown is then
 * chosen from the system clock, so successive tooltip builds cycle through the pages.
 */
package quavafen.procedures;

import java.util.List;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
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
public class ChaosCapsemTooltipProcedure {
	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void onItemTooltip(ItemTooltipEvent event) {
		execute(event, event.getItemStack(), event.getToolTip());
	}

	public static void execute(ItemStack itemstack, List<Component> tooltip) {
		execute(null, itemstack, tooltip);
	}

	private static void execute(@Nullable Event event, ItemStack itemstack, List<Component> tooltip) {
		// A null tooltip list or an empty stack adds nothing.
		if (tooltip == null || itemstack.isEmpty())
			return;
		if (itemstack.getItem() == QuavaFenModItems.CHAOS_CAPSEM.get()) {
			// Count how many nightmares there are (nightmareslot0, nightmareslot1,...)
			int totalEntries = 0;
			while (true) {
				CompoundTag tag = itemstack.has(DataComponents.CUSTOM_DATA)
						? itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
						: new CompoundTag();
				String slotName = "nightmareslot" + totalEntries;
				String slotValue = tag.getString(slotName);
				// A missing key reads as an empty string, so the first absent or blank slot ends
				// the count, and any slot stored after a gap is never listed.
				if (slotValue.equals("")) {
					break; // We reach the end
				}
				totalEntries++;
			}
			if (totalEntries == 0)
				return; // No nightmares saved
			int itemsPerPage = 5; // Amount of nightmares by page
			long cycleDurationMs = 1000; // Speed of the cycle (1 sec by page)
			// Example: 7 entries at 5 per page give ceil(1.4) = 2 pages. totalEntries is at least
			// 1 here, so the modulo below never divides by zero.
			int totalPages = (int) Math.ceil((double) totalEntries / itemsPerPage);
			// Whole seconds since the epoch, modulo the page count, pick the page. Example: at
			// second 1001 with 2 pages, page index 1 shows slots 5 and 6, with endIndex clamped to
			// 7.
			int currentPage = (int) ((System.currentTimeMillis() / cycleDurationMs) % totalPages);
			int startIndex = currentPage * itemsPerPage;
			int endIndex = Math.min(startIndex + itemsPerPage, totalEntries);
			// Tooltip header
			tooltip.add(Component.literal("§7Nightmares (Page " + (currentPage + 1) + "/" + totalPages + "):"));
			// Add a line for each nightmare in the page
			for (int i = startIndex; i < endIndex; i++) {
				CompoundTag tag = itemstack.has(DataComponents.CUSTOM_DATA)
						? itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
						: new CompoundTag();
				String name = tag.getString("nightmareslot" + i);
				tooltip.add(Component.literal("nightmare in slot " + i + ": " + name + " nightmare"));
			}
		}
	}
}
