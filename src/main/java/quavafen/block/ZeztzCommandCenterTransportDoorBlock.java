/*
 * Door that carries a block entity with an inventory in each half. Block events go to that entity,
 * and when a half is replaced by a different block its own contents drop before DoorBlock's
 * removal logic runs.
 */
package quavafen.block;

import quavafen.block.entity.ZeztzCommandCenterTransportDoorBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;

/**
 * Two blocks high, like a door: its item is a DoubleHighBlockItem, which keeps the space above
 * free, and DoorBlock places and removes the upper half with the lower one. Each half has a block
 * entity of its own.
 */
public class ZeztzCommandCenterTransportDoorBlock extends DoorBlock implements EntityBlock {
	public ZeztzCommandCenterTransportDoorBlock() {
		// BlockSetType.OAK decides the door's open and close sounds and whether a hand can open
		// it, while SoundType.METAL covers breaking, placing and stepping.
		super(BlockSetType.OAK, BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.METAL).strength(3f, 10f).noOcclusion()
				.isRedstoneConductor((bs, br, bp) -> false));
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ZeztzCommandCenterTransportDoorBlockEntity(pos, state);
	}

	@Override
	public boolean triggerEvent(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.triggerEvent(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.getBlockEntity(pos);
		// Reports false when this half has no block entity.
		return blockEntity == null ? false : blockEntity.triggerEvent(eventID, eventParam);
	}

	@Override
	public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// Opening or closing only changes the door's state within the same block, so that never
		// drops the contents.
		if (state.getBlock() != newState.getBlock()) {
			BlockEntity blockEntity = world.getBlockEntity(pos);
			if (blockEntity instanceof ZeztzCommandCenterTransportDoorBlockEntity be) {
				// Each half drops only the items held by its own block entity.
				Containers.dropContents(world, pos, be);
				world.updateNeighbourForOutputSignal(pos, this);
			}
			super.onRemove(state, world, pos, newState, isMoving);
		}
	}
}
