/*
 * Moves the gauntlet's selected nightmare slot back by one. It reads the "slot" number from the
 * gauntlet's custom data and the "nightmareslot<n>" strings from the capsem stored in the
 * gauntlet. When the previous slot's string is absent or empty, the selection wraps to the last
 * filled slot, and the result is written into the gauntlet stack's custom data.
 */
package quavafen.procedures;

import java.text.DecimalFormat;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.CustomData;

public class PreviousNightmareProcedure {
   public static void execute(Entity entity) {
      if (entity != null) {
         double searching = 0.0;
         // DecimalFormat "##" prints the number without decimals, so a slot of 2.0 gives 1.0 and
         // the key "nightmareslot1"; a missing string reads as empty.
         if (((CustomData)((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("nightmareslot" + (new DecimalFormat("##")).format(((CustomData)((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("slot") - 1.0)).equals("")) {
            // No previous slot: wrap around to the last filled nightmare slot
            for(; !((CustomData)((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("nightmareslot" + (new DecimalFormat("##")).format(searching)).equals(""); ++searching) {
            }

            // The scan above starts at 0 and stops at the first empty key: with slots 0 to 2
            // filled, searching ends at 3 and the slot becomes 2, and with none filled the slot
            // becomes -1.
            String tagName = "slot";
            double tagValue = searching - 1.0;
            CustomData.update(DataComponents.CUSTOM_DATA, ((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet, tag -> {
               tag.putDouble(tagName, tagValue);
            });
         } else {
            String tagName = "slot";
            double tagValue = ((CustomData)((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getDouble("slot") - 1.0;
            CustomData.update(DataComponents.CUSTOM_DATA, ((QuavaFenModVariables.PlayerVariables)entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet, tag -> {
               tag.putDouble(tagName, tagValue);
            });
         }

      }
   }
}
