/*
 * Adds one line per slot to the capsem cylinder's tooltip, read from the item's item-handler
 * capability: a filled slot shows its label and item name in a custom blue, and an empty slot
 * shows a gray "empty" line.
 */
package quavafen.procedures;

import java.util.List;

import quavafen.init.QuavaFenModItems;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Registered only on the client, where tooltips are built.
 */
@EventBusSubscriber(Dist.CLIENT)
public class CapsemCylinderTooltipProcedure {
	@OnlyIn(Dist.CLIENT)
	@SubscribeEvent
	public static void onItemTooltip(ItemTooltipEvent event) {
		ItemStack itemstack = event.getItemStack();
		if (itemstack.getItem() == QuavaFenModItems.CAPSEM_CYLINDER.get()) {
			List<Component> tooltip = event.getToolTip();
			// 获取物品句柄
			IItemHandler handler = itemstack.getCapability(Capabilities.ItemHandler.ITEM);
			if (handler != null) {
				// 自定义颜色样式
				Style customStyle = Style.EMPTY.withColor(TextColor.fromRgb(0x1C7DA0));
				for (int i = 0; i < 5; i++) {
					ItemStack stackInSlot = handler.getStackInSlot(i);
					// Labels count from one, so index 0 shows as slot 1.
					int slotDisplayNum = i + 1;
					if (!stackInSlot.isEmpty()) {
						// 槽位有物品
						// 构造：槽位文本: 物品名称
						MutableComponent slotText = Component.translatable("tooltip.kamen_rider_zeztz.capsem_slot", slotDisplayNum);
						// withStyle applies to the whole appended text, so the label, colon and
						// item name all share the blue color.
						tooltip.add(slotText.append(": ").append(stackInSlot.getHoverName()).withStyle(customStyle));
					} else {
						// 槽位为空
						// 使用 GRAY 颜色作为灰色文本
						tooltip.add(Component.translatable("tooltip.kamen_rider_zeztz.capsem_empty", slotDisplayNum).withStyle(ChatFormatting.GRAY));
					}
				}
			}
		}
	}
}
