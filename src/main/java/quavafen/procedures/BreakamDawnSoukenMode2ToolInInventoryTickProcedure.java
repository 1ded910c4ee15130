/*
 * On each call, writes an empty string under stored_offhand in the stack's custom data, replacing
 * whatever that key held before.
 */
package quavafen.procedures;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class BreakamDawnSoukenMode2ToolInInventoryTickProcedure {
	public static void execute(ItemStack itemstack) {
		final String _tagName = "stored_offhand";
		final String _tagValue = "";
		CustomData.update(DataComponents.CUSTOM_DATA, itemstack, _tag -> _tag.putString("stored_offhand", ""));
	}
}
