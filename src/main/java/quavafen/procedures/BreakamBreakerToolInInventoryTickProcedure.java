/*
 * Stamps an item stack with the holding entity's UUID text under ownerbreakambreaker, but only
 * while that key is empty.
 */
package quavafen.procedures;

import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class BreakamBreakerToolInInventoryTickProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// A missing key also reads as an empty string, so fresh stacks get stamped; an existing
		// owner is never overwritten.
		if ((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("ownerbreakambreaker")).equals("")) {
			ItemDataHelper.putString(itemstack, "ownerbreakambreaker", entity.getStringUUID());
		}
	}
}
