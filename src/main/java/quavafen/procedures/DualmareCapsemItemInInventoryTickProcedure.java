/*
 * Sets up an item stack's custom data once: while the "setup" flag is missing or false it writes
 * mode "catastrom" and then sets setup to true, so on later calls a mode chosen elsewhere stays as
 * it is.
 */
package quavafen.procedures;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class DualmareCapsemItemInInventoryTickProcedure {
	public static void execute(ItemStack itemstack) {
		if (!(itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("setup") == true)) {
			String modeName = "mode";
			String modeValue = "catastrom";
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, nbt -> nbt.putString(modeName, modeValue));
			String setupName = "setup";
			boolean setupValue = true;
			CustomData.update(DataComponents.CUSTOM_DATA, itemstack, nbt -> nbt.putBoolean(setupName, setupValue));
		}
	}
}
