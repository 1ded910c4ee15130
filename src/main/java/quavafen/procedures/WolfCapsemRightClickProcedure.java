/*
 * Handles a right-click with the wolf capsem in the main hand by running one of the Nox transform
 * procedures with the "wolf" form key. Holding Alt on the client always picks the quick transform.
 * Otherwise a sneaking entity also gets the quick transform, and a standing one gets the full
 * transform unless the QUICK_TRANSFORM config value is true.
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

public class WolfCapsemRightClickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
        if (entity == null)
            return;
        // The main hand gates this, not the itemstack argument. A non-living entity compares the
        // empty stack's item, so nothing happens.
        if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.WOLF_CAPSEM
                .get()) {
            // The client dist check short-circuits before the client-only Screen.hasAltDown.
            if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
                NoxQuickTransformProcedure.execute(world, x, y, z, entity, "wolf");
            } else if (!entity.isShiftKeyDown()) {
                if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
                    // The full Nox transform is the only branch that receives the itemstack.
                    NoxTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "wolf");
                } else {
                    NoxQuickTransformProcedure.execute(world, x, y, z, entity, "wolf");
                }
            } else if (entity.isShiftKeyDown()) {
                NoxQuickTransformProcedure.execute(world, x, y, z, entity, "wolf");
            } else {
                NoxQuickTransformProcedure.execute(world, x, y, z, entity, "wolf");
            }
        }
    }
}
