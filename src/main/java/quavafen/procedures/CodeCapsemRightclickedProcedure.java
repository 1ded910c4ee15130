/*
 * Handles right-clicking with a code capsem in the main hand by running two transforms in order: a
 * nox knight transform tagged "knight_code", then a lord transform tagged "charge". The full
 * versions, which also receive the stack, run only when not sneaking and quick-transform is off.
 * Otherwise both quick versions run.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class CodeCapsemRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Only the main hand is checked, so using the item from the off hand does nothing.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() != QuavaFenModItems.CODE_CAPSEM.get())
			return;
		if (!entity.isShiftKeyDown()) {
			if (!((Boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get())) {
				// The knight transform runs before the lord transform in every branch.
				NoxKnightTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "knight_code");
				LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "charge");
			} else {
				NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, "knight_code");
				LordQuickTransformProcedure.execute(world, x, y, z, entity, "charge");
			}
		} else if (entity.isShiftKeyDown()) {
			NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, "knight_code");
			LordQuickTransformProcedure.execute(world, x, y, z, entity, "charge");
		} else {
			NoxKnightQuickTransformProcedure.execute(world, x, y, z, entity, "knight_code");
			LordQuickTransformProcedure.execute(world, x, y, z, entity, "charge");
		}
	}
}
