/*
 * Advances the "slot" number in the stored gauntlet's custom data, wrapping to 0 when the next
 * slot is unused. It looks up the key "nightmareslot" plus slot + 1 in the custom data of the
 * capsem stored in the gauntlet. If that key is empty or absent, slot becomes 0, otherwise slot +
 * 1. Both stacks live in the player variables and are changed in place.
 */
package quavafen.procedures;

import java.text.DecimalFormat;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.CustomData;

public class NextNightmareProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		double num = 0;
		Entity nightmare = null;
		// DecimalFormat("##") prints a whole double without decimals, so slot 2.0 gives key
		// "nightmareslot3".
		if ((((QuavaFenModVariables.PlayerVariables) entity
				.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet
				.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
				.copyTag()
				.getString(("nightmareslot" + new DecimalFormat("##")
						.format(((QuavaFenModVariables.PlayerVariables) entity
								.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet
								.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
								.copyTag().getDouble("slot") + 1))))
				.equals("")) {
			num = 0;
			String _adj = "slot";
			String _adjval = "" + num;
			CustomData.update(DataComponents.CUSTOM_DATA,
					((QuavaFenModVariables.PlayerVariables) entity
							.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet,
					nbt -> nbt.putDouble(_adj, Double.parseDouble(_adjval)));
		} else {
			// Example: slot 2 and "nightmareslot3" set gives slot 3, while an empty
			// "nightmareslot3" gives 0.
			num = ((QuavaFenModVariables.PlayerVariables) entity
							.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet
					.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
					.copyTag().getDouble("slot") + 1;
			String _adj = "slot";
			String _adjval = "" + num;
			CustomData.update(DataComponents.CUSTOM_DATA,
					((QuavaFenModVariables.PlayerVariables) entity
							.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet,
					nbt -> nbt.putDouble(_adj, Double.parseDouble(_adjval)));
		}
	}
}
