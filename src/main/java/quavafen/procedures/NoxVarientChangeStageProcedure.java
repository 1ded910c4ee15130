/*
 * After every player tick, this copies the player's capsem_stage into the custom data of the
 * capsem held in the driver, under "capsemstage". It only does this when that capsem is in the
 * nox_capsem_erase tag or is marked blankcapsem. The public execute(Entity) runs the same update
 * with no event, for callers outside the tick handler.
 */
package quavafen.procedures;

import javax.annotation.Nullable;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class NoxVarientChangeStageProcedure {
	@SubscribeEvent
	public static void onPlayerTick(PlayerTickEvent.Post event) {
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		double num = 0;
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.is(ItemTags.create(ResourceLocation.parse("forge:nox_capsem_erase")))
				|| (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("blankcapsem")) {
			String tagName = "capsemstage";
			double tagValue = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_stage;

			// The update is applied to the driver's stored stack itself, so the stage travels with
			// that item. For example, a stage of 1 set by NoxTransformProcedure is written as 1.0.
			CustomData.update(DataComponents.CUSTOM_DATA, (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver,
					tag -> tag.putDouble(tagName, tagValue));
		}
	}
}
