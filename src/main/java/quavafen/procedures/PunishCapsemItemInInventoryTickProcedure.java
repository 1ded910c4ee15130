/*
 * Marks a punish capsem stack with the custom data flag "dawn" set to true while it sits in an
 * inventory; once the flag is already true, the check skips the write.
 */
package quavafen.procedures;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class PunishCapsemItemInInventoryTickProcedure {
   public static void execute(ItemStack itemstack) {
      if (!((CustomData)itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("dawn")) {
         String tagName = "dawn";
         boolean tagValue = true;
         CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
            tag.putBoolean(tagName, tagValue);
         });
      }

   }
}
