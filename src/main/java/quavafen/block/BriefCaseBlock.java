/*
 * Horizontal facing block whose block entity serves as its menu: placing turns it toward the
 * player, and a right-click rolls the loadout through the procedure and then opens the menu on the
 * server. When it is replaced by a different block, the slotted contents drop; comparators read a
 * signal from how full the slots are. Subclasses reuse openMenu and supply their own block entity
 * through newBlockEntity.
 */
package quavafen.block;

import java.util.function.Consumer;

import quavafen.block.entity.BriefCaseBlockEntity;
import quavafen.block.entity.SlottedBlockEntity;
import quavafen.procedures.BriefCaseOnBlockRightClickedProcedure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Agent brief case. Right-clicking rolls its loadout on the first open
 * (BriefCaseOnBlockRightClickedProcedure) and opens the brief case GUI on its three slots: driver,
 * capsem, weapon.
 */
public class BriefCaseBlock extends Block implements EntityBlock {
	/**
	 * Takes only the four horizontal directions.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

	public BriefCaseBlock() {
		// Hardness 1 and blast resistance 10. Because of noOcclusion, neighbouring faces still
		// render behind the model, and the block does not conduct redstone.
		super(BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.METAL).strength(1f, 10f).noOcclusion()
				.isRedstoneConductor((bs, br, bp) -> false));
		// NORTH is only the default; getStateForPlacement overwrites it.
		this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
		return true;
	}

	@Override
	public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
		return 0;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		super.createBlockStateDefinition(builder);
		// FACING has to be in the state definition, or every setValue(FACING, ...) would throw.
		builder.add(FACING);
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The front is turned toward the placing player.
		return super.getStateForPlacement(context).setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	public BlockState rotate(BlockState state, Rotation rot) {
		// Example: CLOCKWISE_90 turns NORTH into EAST.
		return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
	}

	@Override
	public BlockState mirror(BlockState state, Mirror mirrorIn) {
		// Mirroring is expressed as the rotation that Mirror gives for the current facing, then
		// applied through rotate.
		return state.rotate(mirrorIn.getRotation(state.getValue(FACING)));
	}

	@Override
	public InteractionResult useWithoutItem(BlockState blockstate, Level world, BlockPos pos, Player entity, BlockHitResult hit) {
		// The base result is ignored; this method always returns SUCCESS.
		super.useWithoutItem(blockstate, world, pos, entity, hit);
		// The procedure takes integer coordinates rather than a BlockPos.
		int x = pos.getX();
		int y = pos.getY();
		int z = pos.getZ();
		// The loadout is rolled before the menu opens, so the GUI shows it at once.
		BriefCaseOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		// On the client the player is not a ServerPlayer, so nothing opens there, yet SUCCESS
		// still makes the hand swing.
		openMenu(world, pos, entity);
		return InteractionResult.SUCCESS;
	}

	/**
	 * The menu is opened on the server only; it reads the block position from the extra data.
	 */
	protected static void openMenu(Level world, BlockPos pos, Player entity) {
		// No menu opens if the block entity is missing or is not a MenuProvider.
		if (entity instanceof ServerPlayer player && world.getBlockEntity(pos) instanceof MenuProvider menuProvider) {
			// The cast selects the overload with extra data; the written position is what the
			// client-side menu reads to find this block.
			player.openMenu(menuProvider, (Consumer<RegistryFriendlyByteBuf>) buf -> buf.writeBlockPos(pos));
		}
	}

	@Override
	public MenuProvider getMenuProvider(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.getBlockEntity(pos);
		// Null when there is no block entity or it provides no menu.
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BriefCaseBlockEntity(pos, state);
	}

	@Override
	public boolean triggerEvent(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.triggerEvent(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.getBlockEntity(pos);
		// Block events are forwarded to the block entity, or report false when there is none.
		return blockEntity == null ? false : blockEntity.triggerEvent(eventID, eventParam);
	}

	@Override
	public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		// A state change that keeps the same block, such as a new FACING, skips all of this, so
		// the contents and block entity stay.
		if (state.getBlock() != newState.getBlock()) {
			BlockEntity blockEntity = world.getBlockEntity(pos);
			if (blockEntity instanceof SlottedBlockEntity be) {
				// Contents drop before super removes the block entity that holds them.
				Containers.dropContents(world, pos, be);
				// Comparators next to the block recompute now that the container is gone.
				world.updateNeighbourForOutputSignal(pos, this);
			}
			super.onRemove(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean hasAnalogOutputSignal(BlockState state) {
		// Every case reports a comparator signal, taken from getAnalogOutputSignal.
		return true;
	}

	@Override
	public int getAnalogOutputSignal(BlockState blockState, Level world, BlockPos pos) {
		// Example: with one full stack in a three-slot case, the fill is 1/3, giving 1 + floor(1/3
		// × 14) = 5. Empty slots give 0, as does a block entity that is not slotted.
		BlockEntity tileentity = world.getBlockEntity(pos);
		if (tileentity instanceof SlottedBlockEntity be)
			return AbstractContainerMenu.getRedstoneSignalFromContainer(be);
		else
			return 0;
	}
}
