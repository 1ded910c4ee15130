/*
 * Handles a right click with the panic capsem, taking one of two paths chosen by the player's
 * stored driver item. When the driver's custom data marks rider "3" and the worn helmet is the
 * lord helmet in its "extra" form, the capsem already in the driver is handed back and the held
 * capsem takes its place in the player variables. A name announcement follows. Otherwise, a panic
 * capsem in the main hand starts a lord transformation, either the full or the quick one,
 * depending on the keys held and the quick-transform config entry.
 */
package quavafen.procedures;

import quavafen.configuration.ZeztzConfigConfiguration;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class PanicRightClickProcedure {
   public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
      if (entity != null) {
         double quicker = 0.0;
         boolean idonthaveacapsem = false;
         if (((CustomData)((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("rider").equals("3")) {
            // Already transformed into the extra form: swap the capsem in the driver
            if (((CustomData)((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("rider").equals("3") && (entity instanceof LivingEntity ? ((LivingEntity)entity).getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getItem() == QuavaFenModItems.LORD_ARMOR_HELMET.get() && ((CustomData)(entity instanceof LivingEntity ? ((LivingEntity)entity).getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("form").equals("extra")) {
               if (entity instanceof Player) {
                  Player _player = (Player)entity;
                  // The stored stack is copied and cut to one item, so exactly one capsem is
                  // returned even if the stored stack held more; the stored value itself is
                  // replaced just below.
                  ItemStack _setstack = ((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.copy();
                  _setstack.setCount(1);
                  ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
               }

               // The off hand is picked whenever the main hand is not a panic capsem; its contents
               // are not checked, so whatever the off hand holds is what gets stored.
               QuavaFenModVariables.PlayerVariables playerVars = (QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
               // The whole stack of the hand holding the capsem, count included, is copied in, and
               // that hand is then emptied.
               InteractionHand _capsemHand = (entity instanceof LivingEntity ? ((LivingEntity)entity).getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PANIC_CAPSEM.get() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
               playerVars.capsem_in_driver = (entity instanceof LivingEntity ? ((LivingEntity)entity).getItemInHand(_capsemHand) : ItemStack.EMPTY).copy();
               // Syncing pushes the new capsem to the client copy of the player variables; later
               // reads in this method go through the same attachment.
               playerVars.syncPlayerVariables(entity);
               // The hand is overwritten with a fresh air stack, and the player inventory is then
               // flagged as modified so the change is picked up.
               if (entity instanceof LivingEntity) {
                  ((LivingEntity)entity).setItemInHand(_capsemHand, new ItemStack(Blocks.AIR).copy());
                  if (entity instanceof Player) {
                     ((Player)entity).getInventory().setChanged();
                  }
               }

               TransformNameAnnounceProcedure.execute(world, x, y, z, entity);
            }
         } else if ((entity instanceof LivingEntity ? ((LivingEntity)entity).getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.PANIC_CAPSEM.get()) {
            // Holding Alt forces the quick transformation; the key is only read when running on a
            // client distribution, so on a dedicated server this branch is never taken.
            if (FMLEnvironment.dist.isClient() && Screen.hasAltDown()) {
               LordQuickTransformProcedure.execute(world, x, y, z, entity, "panic");
            } else if (!entity.isShiftKeyDown()) {
               // Without Alt or sneaking, the QUICK_TRANSFORM config entry decides: false runs the
               // full transformation, which is the only one that also receives the clicked stack,
               // and true runs the quick one.
               if (!(Boolean)ZeztzConfigConfiguration.QUICK_TRANSFORM.get()) {
                  LordTransformProcedureProcedure.execute(world, x, y, z, entity, itemstack, "panic");
               } else {
                  LordQuickTransformProcedure.execute(world, x, y, z, entity, "panic");
               }
            } else if (entity.isShiftKeyDown()) {
               LordQuickTransformProcedure.execute(world, x, y, z, entity, "panic");
            } else {
               LordQuickTransformProcedure.execute(world, x, y, z, entity, "panic");
            }
         }

      }
   }
}
