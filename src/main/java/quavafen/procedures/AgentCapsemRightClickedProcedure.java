/*
 * Routes a right-click with the agent capsem in the main hand to one of two transform procedures,
 * both given the form name "agendream". On the client, holding Alt picks the quick transform.
 * Otherwise sneaking picks the quick one, and a plain click picks the full transform unless the
 * quick-transform config option is on.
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

public class AgentCapsemRightClickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// A non-living entity is tested against an empty stack, so it never matches the capsem and
		// nothing happens.
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.AGENT_CAPSEM.get()) {
			if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
				QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "agendream");
			} else if (!entity.isShiftKeyDown()) {
				if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
					// Only the full transform receives the clicked item stack; the quick one gets
					// just the position and entity.
					TransformAgendreamProcedure.execute(world, x, y, z, entity, itemstack, "agendream");
				} else {
					QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "agendream");
				}
			} else if (entity.isShiftKeyDown()) {
				QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "agendream");
			} else {
				QuickTransformAgendreamProcedure.execute(world, x, y, z, entity, "agendream");
			}
		}
	}
}
