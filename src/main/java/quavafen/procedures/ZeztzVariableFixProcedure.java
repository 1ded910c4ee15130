/*
 * When an entity joins a level, checks four text fields of its PLAYER_VARIABLES attachment. Any
 * field that holds a literal pair of double-quote characters is replaced with an empty string and
 * synced.
 */
package quavafen.procedures;

import javax.annotation.Nullable;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@EventBusSubscriber
public class ZeztzVariableFixProcedure {
	@SubscribeEvent
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		// The event fires for every entity that joins, not only for players.
		execute(event, event.getEntity());
	}

	public static void execute(Entity entity) {
		execute(null, entity);
	}

	private static void execute(@Nullable Event event, Entity entity) {
		if (entity == null)
			return;
		// Each field is compared with the two-character text of two quote marks. Fields holding
		// any other value are left as they are, and every field is checked on its own.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).nightmare_target.equals("\"\"")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.nightmare_target = "";
				// A sync follows each change, so one join can send up to four syncs.
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_dimesnion.equals("\"\"")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.dream_dimesnion = "";
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_state.equals("\"\"")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.dream_state = "";
				_vars.syncPlayerVariables(entity);
			}
		}
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_job.equals("\"\"")) {
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				_vars.dream_job = "";
				_vars.syncPlayerVariables(entity);
			}
		}
	}
}
