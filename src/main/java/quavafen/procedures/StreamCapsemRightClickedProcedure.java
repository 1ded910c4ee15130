/*
 * Handles right-click use of the stream capsem or the stream zeztz capsem, calling a
 * transformation procedure with the form name "stream". Alt held on a client, or sneaking, selects
 * the quick transformation. Otherwise the QUICK_TRANSFORM config decides: false runs the full
 * procedure, which also receives the item stack.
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

public class StreamCapsemRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Either item qualifies. The check is made on the main hand, not on the itemstack
		// argument, so a stream capsem used from the off hand triggers nothing.
		if ((entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.STREAM_CAPSEM.get()
				|| (entity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.STREAM_ZEZTZ_CAPSEM.get()) {
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "stream");
			} else if (!(entity.isShiftKeyDown())) {
	            if (!ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
	    			TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "stream");
				} else {
		            QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "stream");
				}
			} else if (entity.isShiftKeyDown()) {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "stream");
			} else {
				QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "stream");
			}
		}
	}
}
