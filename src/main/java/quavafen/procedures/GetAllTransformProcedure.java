/*
 * Reports whether an entity is in any transformed state. It returns true when any of seven
 * transform flags in the entity's player variables is set, or when a living entity's head slot
 * holds an item tagged forge:transform_armor. A null entity gives false. A non-living entity is
 * judged by its flags alone, because it gets an empty head stack.
 */
package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class GetAllTransformProcedure {
	public static boolean execute(Entity entity) {
		if (entity == null)
			return false;
		// The ORs short-circuit, so the variables are fetched only until the first set flag, and
		// the armor tag is checked last.
		return (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_transform) || ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).nox_knight_transform) || ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).nox_transform) || ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).lord_transform) || ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dawn_transform)
				|| ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).nightmare_transformation) || ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).mugen_transform)
				|| (((entity instanceof LivingEntity _livEnt ? _livEnt.getItemBySlot(EquipmentSlot.HEAD) : ItemStack.EMPTY)).is(ItemTags.create(ResourceLocation.parse("forge:transform_armor")))));
	}
}
