package quavafen.procedures;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Opens the closet GUI, but only for the closet's owner (or anyone while it has no owner). While
 * the GUI is open the closet's "open" flag is set, which ClosetOnTickUpdateProcedure turns into
 * the open-door state; ClosetGuiMenu clears it again when the GUI closes.
 */
public class ClosetOnBlockRightClickedProcedure {
	public static void execute(Level world, int x, int y, int z, Player entity) {
		if (entity == null)
			return;
		BlockPos _bp = new BlockPos(x, y, z);
		BlockEntity _blockEntity = world.getBlockEntity(_bp);
		if (_blockEntity == null)
			return;
		String owner = _blockEntity.getPersistentData().getString("owneruuid");
		if (!owner.isEmpty() && !owner.equals(entity.getStringUUID()))
			return;
		if (entity instanceof ServerPlayer _serverPlayer && _blockEntity instanceof MenuProvider _provider) {
			_blockEntity.getPersistentData().putBoolean("open", true);
			BlockState _bs = world.getBlockState(_bp);
			world.sendBlockUpdated(_bp, _bs, _bs, 3);
			// The menu reads the closet's position from this extra data.
			_serverPlayer.openMenu(_provider, (Consumer<RegistryFriendlyByteBuf>) buf -> buf.writeBlockPos(_bp));
		}
	}
}
