/*
 * Client-only check of whether a driver texture exists for the local player's current helmet form.
 * It reads "form" from the helmet's custom data and asks the client resource manager for
 * "textures/entities/dawn/<form>driver.png" in the mod namespace. It returns false when there is
 * no player or no form.
 */
package quavafen.procedures;

import net.minecraft.client.Minecraft;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class DawntextureoverridecustomProcedure {
	@OnlyIn(Dist.CLIENT)
	public static boolean execute() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == null) return false;
		// Retrieve the 'form' string from the helmet's CustomData
		ItemStack headStack = mc.player.getItemBySlot(EquipmentSlot.HEAD);
		CustomData customData = headStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		String form = customData.copyTag().getString("form");
		// A missing "form" key reads as an empty string, which ends the check here.
		if (form == null || form.isEmpty()) return false;
		// Check whether a driver texture exists for this form
		ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz",
				"textures/entities/dawn/" + form + "driver.png");
		// For example, a form of "sun" looks up "textures/entities/dawn/sundriver.png".
		return mc.getResourceManager().getResource(texture).isPresent();
	}
}
