package quavafen.procedures;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Reached when the gun mode fired nothing. As with the sword, ax and scythe modes, a sneak-use with
 * no capsem stored sends the mode unlocks and opens the mode choice.
 */
public class BreakamZeztzerGunModeRightclickedProcedure {
	public static void execute(Entity entity, ItemStack weapon) {
		if (entity == null)
			return;
		// Only an empty weapon switches mode, like the melee modes.
		if (weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().contains("stored_capsem"))
			return;
		BreakamZeztzerSwordModeRightclickedProcedure.execute(entity);
	}
}
