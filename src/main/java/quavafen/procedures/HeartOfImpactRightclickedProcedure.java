/*
 * Routes a right click with the heart of impact in the main hand to both the Exdream and the
 * Agendream transform procedures, passing the key "heartofimpact". Holding Alt on the client,
 * sneaking, or an enabled quick-transform option selects the quick variants. Otherwise both full
 * transforms run with the clicked itemstack.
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

public class HeartOfImpactRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.HEART_OF_IMPACT.get()) {
			// Both procedures are called on every matching click, Exdream first and then
			// Agendream.
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureExdreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
				QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
			} else if (!entity.isShiftKeyDown()) {
				if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
					// Only the full transforms receive the itemstack, while the quick variants get
					// just the key.
					TransformProcedureExdreamProcedure.execute(world, x, y, z, entity, itemstack, "heartofimpact");
					TransformAgendreamProcedure.execute(world, x, y, z, entity, itemstack, "heartofimpact");
				} else {
					QuickTransformProcedureExdreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
					QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
				}
			} else if (entity.isShiftKeyDown()) {
				QuickTransformProcedureExdreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
				QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
			} else {
				QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
				QuickTransformProcedureExdreamProcedure.execute(world, x, y, z, entity, "heartofimpact");
			}
		}
	}
}
