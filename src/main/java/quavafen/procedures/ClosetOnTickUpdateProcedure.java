/*
 * Runs each tick for a block entity. When its persistent data names an owner UUID and the level is
 * a server level, it looks the owner up. It copies the owner's control-center coordinates, only
 * once unlocked, and the lockdown flag into the data, then sends a block update. Afterwards it
 * sets the block's integer "blockstate" property to 1 or 0 from the data's "open" flag.
 */
package quavafen.procedures;

import java.util.UUID;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class ClosetOnTickUpdateProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z) {
		BlockPos pos = BlockPos.containing(x, y, z);
		BlockEntity tile = world.getBlockEntity(pos);
		if (tile == null)
			return;
		CompoundTag data = tile.getPersistentData();
		// Pull owner's data every tick
		String ownerUUIDStr = data.getString("owneruuid");
		if (!ownerUUIDStr.isEmpty() && world instanceof ServerLevel sl) {
			try {
				// A malformed UUID string throws from UUID.fromString and is swallowed by the
				// catch below. getEntity gives null when the owner isn't loaded in this level, so
				// nothing is copied that tick.
				var owner = sl.getEntity(UUID.fromString(ownerUUIDStr));
				if (owner != null) {
					var vars = owner.getData(QuavaFenModVariables.PLAYER_VARIABLES);

					// Once written, coordinates and the unlock flag stay in the data even if the
					// owner's flag later turns false.
					if (vars.unlock_control_center) {
						data.putDouble("x", vars.control_center_x);
						data.putDouble("y", vars.control_center_y);
						data.putDouble("z", vars.control_center_z);
						data.putBoolean("unlock", true);
					}
					data.putBoolean("baselockdown", vars.Command_Center_Lock);

					if (world instanceof Level lvl) {
						BlockState st = world.getBlockState(pos);
						// Flag 3 notifies neighbours and sends the change to clients, so they
						// receive the new data.
						lvl.sendBlockUpdated(pos, st, st, 3);
					}
				}
			} catch (Exception ignored) {}
		}

		// update animation
		BlockState state = world.getBlockState(pos);
		Property<?> blockStateProp = state.getBlock().getStateDefinition().getProperty("blockstate");
		if (blockStateProp instanceof IntegerProperty prop) {
			int targetValue = data.getBoolean("open") ? 1 : 0;
			// Writes only on change, avoiding a block update every tick; e.g. open=true with value
			// 0 sets 1.
			if (state.getValue(prop) != targetValue) {
				world.setBlock(pos, state.setValue(prop, targetValue), 3);
			}
		}
	}
}
