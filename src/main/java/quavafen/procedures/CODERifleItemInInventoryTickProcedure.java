/*
 * On each inventory tick where the setup flag is not yet true, marks the item as set up, loads 250
 * rounds and sets IsReloading; later ticks find the flag and change nothing.
 */
package quavafen.procedures;

import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class CODERifleItemInInventoryTickProcedure {
	public static void execute(ItemStack itemstack) {
		if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("setup")) {
			ItemDataHelper.putBoolean(itemstack, "setup", true);
			ItemDataHelper.putDouble(itemstack, "MagazineAmmoNumber", 250);
			ItemDataHelper.putBoolean(itemstack, "IsReloading", true);
		}
	}
}
