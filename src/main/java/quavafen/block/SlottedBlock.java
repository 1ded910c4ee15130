/*
 * Abstract metal block whose subclasses supply the slotted block entity through newBlockEntity. It
 * forwards block events to that entity and, when replaced by a different block, drops its contents
 * and updates comparators.
 */
package quavafen.block;

import quavafen.block.entity.SlottedBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/**
 * Metal block of the control-centre room whose slotted block entity drops its contents when the block goes.
 */
public abstract class SlottedBlock extends Block implements EntityBlock {
	protected SlottedBlock() {
		super(BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.METAL).strength(3f, 10f));
	}

	@Override
	public boolean triggerEvent(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.triggerEvent(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.getBlockEntity(pos);
		// Reports false when no block entity exists at the position.
		return blockEntity == null ? false : blockEntity.triggerEvent(eventID, eventParam);
	}

	@Override
	public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A state change within the same block keeps the block entity and its items; super is
		// skipped as well.
		if (state.getBlock() != newState.getBlock()) {
			BlockEntity blockEntity = world.getBlockEntity(pos);
			if (blockEntity instanceof SlottedBlockEntity be) {
				// Contents drop before super removes the block entity that holds them.
				Containers.dropContents(world, pos, be);
				// Comparators next to the block recompute after the contents leave.
				world.updateNeighbourForOutputSignal(pos, this);
			}
			super.onRemove(state, world, pos, newState, isMoving);
		}
	}
}
