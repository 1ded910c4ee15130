/*
 * Handles a right-click with the wonder capsem or its zeztz variant in the main hand by running
 * the full or the quick transform with the "wonder" form key. Alt held on the client forces the
 * quick transform. A sneaking entity also gets the quick transform. A standing one gets the full
 * transform only while the QUICK_TRANSFORM config value is false.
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

public class WonderCapsemRightClickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
        if (entity == null)
            return;
        // Either of the two items in the entity's main hand qualifies. The itemstack argument is
        // not checked, and a non-living entity compares the empty stack's item and does nothing.
        if ((entity instanceof LivingEntity _entGetArmor ? _entGetArmor.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.WONDER_CAPSEM
                .get()
                || (entity instanceof LivingEntity _entGetArmor2 ? _entGetArmor2.getMainHandItem() : ItemStack.EMPTY)
                        .getItem() == QuavaFenModItems.WONDER_ZEZTZ_CAPSEM.get()) {
            // Checking the dist first keeps the client-only Screen.hasAltDown from running on a
            // dedicated server.
            if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
                QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "wonder");
            } else if (!entity.isShiftKeyDown()) {
                // The config value is unboxed to boolean; false selects the full transform, which
                // is the only call given the itemstack.
                if (!(boolean) ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
                    TransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "wonder");
                } else {
                    QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "wonder");
                }
            } else if (entity.isShiftKeyDown()) {
                // While sneaking, the quick transform runs whatever the config says.
                QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "wonder");
            } else {
                QuickTransformProcedureProcedure.execute(world, x, y, z, entity, "wonder");
            }
        }
    }
}
