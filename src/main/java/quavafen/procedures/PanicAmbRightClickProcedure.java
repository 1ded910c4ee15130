/*
 * When the main hand holds the panic capsem, a right-click starts a Lord transformation with the
 * form "panic_amb". Without sneaking, the full sequence runs unless the quick-transform config is
 * on. With sneaking, the quick version always runs.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class PanicAmbRightClickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// The check uses the entity's current main-hand item rather than the itemstack argument.
		// That argument is only passed on to the full transform.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PANIC_CAPSEM_AMB.get()) {
			if (!entity.isShiftKeyDown()) {
				// If the QUICK_TRANSFORM config is on, even a non-sneaking click skips the full
				// transform sequence.
				if (!(ZeztzConfigConfiguration.QUICK_TRANSFORM.get()))
					LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "panic_amb");
				else
					LordQuickTransformProcedure.execute(world, x, y, z, entity, "panic_amb");
			} else if (entity.isShiftKeyDown()) {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "panic_amb");
			} else {
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "panic_amb");
			}
		}
	}
}
