/*
 * Handles use of the charge capsule while it is in the main hand, sending the entity into either a
 * full or a quick transformation with the form name "visions". Holding Alt on the client, or
 * sneaking, takes the quick path; otherwise the QUICK_TRANSFORM config setting decides.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.fml.loading.FMLEnvironment;

public class ChargeCapsemRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The test reads the main-hand item, not the itemstack parameter; that parameter is only
		// passed on to the full transformation.
		if (((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CHARGE_CAPSEM.get())) {
			// The dist check comes first, so Screen.hasAltDown is only evaluated on a client.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "visions");
			} else if (!entity.isShiftKeyDown()) {
				if (!((boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
					TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "visions");
				} else {
					QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "visions");
				}
			} else if (entity.isShiftKeyDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "visions");
			} else {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "visions");
			}
		}
	}
}
