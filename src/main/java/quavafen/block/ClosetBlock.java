/*
 * Defines a two-block-wide, two-block-tall wooden closet block that faces away from the player who
 * places it and draws itself open or closed from a 0/1 state value. Placing it starts a server
 * tick loop that runs a tick procedure every 20 game ticks, while placement and right-click hand
 * off to their own procedures. Storage lives in a ClosetBlockEntity created per block, which also
 * serves as the menu, receives block events, drops its items when the block is replaced and feeds
 * comparator output.
 */
package quavafen.block;

import quavafen.block.entity.ClosetBlockEntity;
import quavafen.procedures.ClosetBlockIsPlacedByProcedure;
import quavafen.procedures.ClosetOnBlockRightClickedProcedure;
import quavafen.procedures.ClosetOnTickUpdateProcedure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Both properties are added in createBlockStateDefinition, so every state of this block carries a
 * FACING and a BLOCKSTATE value.
 */
public class ClosetBlock extends Block implements EntityBlock {
	/**
	 * Only 0 and 1 are allowed; getShape reads 1 as doors swung open and any other value as
	 * closed.
	 */
	public static final IntegerProperty BLOCKSTATE = IntegerProperty.create("blockstate", 0, 1);
	/**
	 * Reuses the vanilla horizontal facing property, so only NORTH, EAST, SOUTH and WEST can
	 * occur.
	 */
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

	/**
	 * Hardness 1 and blast resistance 10. noOcclusion and the false redstone-conductor predicate
	 * stop the block from hiding neighbouring faces or passing redstone power through.
	 */
	public ClosetBlock() {
		super(BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.WOOD)
				.strength(1f, 10f).lightLevel(s -> s.getValue(BLOCKSTATE) == 1 ? 0 : 0).noOcclusion()
				.isRedstoneConductor((bs, br, bp) -> false));
		// Only FACING is set explicitly here; BLOCKSTATE keeps whatever value the chosen default
		// state already has.
		this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
	}

	@Override
	public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
		// Lets sky light pass straight down through the block, so the space under it is not
		// darkened.
		return true;
	}

	@Override
	public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
		// Zero light is absorbed, which matches the non-full, hollow shape.
		return 0;
	}

	@Override
	public VoxelShape getVisualShape(BlockState blockstate, BlockGetter world, BlockPos pos, CollisionContext context) {
		// An empty visual shape keeps the block from darkening or culling neighbours in rendering,
		// even though its outline and collision shapes are large.
		return Shapes.empty();
	}

	/**
	 * Box coordinates are in sixteenths of a block and run past 0..16 to cover a second block. In
	 * the NORTH case the base spans x -16..16 and y 0..32, so the closet is 32 units (two blocks)
	 * wide and two blocks tall. Each open/closed pair shares the frame, back panel and rail and
	 * differs only in the door boxes.
	 */
	public VoxelShape getShape(BlockState blockstate, BlockGetter world, BlockPos pos, CollisionContext context) {
		// state 1: doors swung open
		if (blockstate.getValue(BLOCKSTATE) == 1) {
			// Open doors stand out from the front. For NORTH the left door runs x -15..-14 and z
			// -13.6..1.4, so it projects 15 units in front of the block.
			return switch (blockstate.getValue(FACING)) {
				case NORTH -> Shapes.or(box(-15, 0, 0, 15, 1, 16),
						box(-16, 0, 0, -15, 32, 16), box(15, 0, 0, 16, 32, 16),
						box(-15, 31, 0, 15, 32, 16),
						box(-15, 1, 15, 15, 31, 16), box(-14, 25, 8, 15, 27, 10),
						box(-14, 27, 8.3, 15, 27.2, 9.7), box(-14, 24.8, 8.3, 15, 25, 9.7),
						box(-14, 25.3, 7.8, 15, 26.7, 8), box(-14, 25.3, 10, 15, 26.7, 10.2),
						box(-15, 1, -13.6, -14, 31, 1.4), box(-15.7, 13, -14.6, -14.7, 19, -13.6),
						box(-15.7, 18, -13.6, -14.7, 19, -12.6), box(-15.7, 13, -13.6, -14.7, 14, -12.6),
						box(14, 1, -13.6, 15, 31, 1.4), box(14.8, 13, -13.6, 15.8, 14, -12.6),
						box(14.8, 18, -13.6, 15.8, 19, -12.6), box(-15.7, 18, -13.6, -14.7, 19, -12.6),
						box(14.8, 13, -14.6, 15.8, 19, -13.6));
				case EAST -> Shapes.or(box(0, 0, -15, 16, 1, 15),
						box(0, 0, -16, 16, 32, -15), box(0, 0, 15, 16, 32, 16),
						box(0, 31, -15, 16, 32, 15),
						box(0, 1, -15, 1, 31, 15), box(6, 25, -14, 8, 27, 15),
						box(6.3, 27, -14, 7.7, 27.2, 15), box(6.3, 24.8, -14, 7.7, 25, 15),
						box(8, 25.3, -14, 8.2, 26.7, 15), box(5.8, 25.3, -14, 6, 26.7, 15),
						box(14.6, 1, -15, 29.6, 31, -14), box(29.6, 13, -15.7, 30.6, 19, -14.7),
						box(28.6, 18, -15.7, 29.6, 19, -14.7), box(28.6, 13, -15.7, 29.6, 14, -14.7),
						box(14.6, 1, 14, 29.6, 31, 15), box(28.6, 13, 14.8, 29.6, 14, 15.8),
						box(28.6, 18, 14.8, 29.6, 19, 15.8), box(28.6, 18, -15.7, 29.6, 19, -14.7),
						box(29.6, 13, 14.8, 30.6, 19, 15.8));
				case WEST -> Shapes.or(box(0, 0, 1, 16, 1, 31),
						box(0, 0, 31, 16, 32, 32), box(0, 0, 0, 16, 32, 1),
						box(0, 31, 1, 16, 32, 31),
						box(15, 1, 1, 16, 31, 31), box(8, 25, 1, 10, 27, 30),
						box(8.3, 27, 1, 9.7, 27.2, 30), box(8.3, 24.8, 1, 9.7, 25, 30),
						box(7.8, 25.3, 1, 8, 26.7, 30), box(10, 25.3, 1, 10.2, 26.7, 30),
						box(-13.6, 1, 30, 1.4, 31, 31), box(-14.6, 13, 30.7, -13.6, 19, 31.7),
						box(-13.6, 18, 30.7, -12.6, 19, 31.7), box(-13.6, 13, 30.7, -12.6, 14, 31.7),
						box(-13.6, 1, 1, 1.4, 31, 2), box(-13.6, 13, 0.2, -12.6, 14, 1.2),
						box(-13.6, 18, 0.2, -12.6, 19, 1.2), box(-13.6, 18, 30.7, -12.6, 19, 31.7),
						box(-14.6, 13, 0.2, -13.6, 19, 1.2));
				// Only SOUTH reaches this default branch, because FACING never holds a vertical
				// direction.
				default -> Shapes.or(box(1, 0, 0, 31, 1, 16),
						box(31, 0, 0, 32, 32, 16), box(0, 0, 0, 1, 32, 16),
						box(1, 31, 0, 31, 32, 16),
						box(1, 1, 0, 31, 31, 1), box(1, 25, 6, 30, 27, 8),
						box(1, 27, 6.3, 30, 27.2, 7.7), box(1, 24.8, 6.3, 30, 25, 7.7),
						box(1, 25.3, 8, 30, 26.7, 8.2), box(1, 25.3, 5.8, 30, 26.7, 6),
						box(30, 1, 14.6, 31, 31, 29.6), box(30.7, 13, 29.6, 31.7, 19, 30.6),
						box(30.7, 18, 28.6, 31.7, 19, 29.6), box(30.7, 13, 28.6, 31.7, 14, 29.6),
						box(1, 1, 14.6, 2, 31, 29.6), box(0.2, 13, 28.6, 1.2, 14, 29.6),
						box(0.2, 18, 28.6, 1.2, 19, 29.6), box(30.7, 18, 28.6, 31.7, 19, 29.6),
						box(0.2, 13, 29.6, 1.2, 19, 30.6));
			};
		}
		// Closed doors lie flat across the front. For NORTH they span x -15..0 and 0..15 at z
		// 0.4..1.4, and the handle boxes meet near x = 0.
		return switch (blockstate.getValue(FACING)) {
			case NORTH -> Shapes.or(box(-15, 0, 0, 15, 1, 16),
					box(-16, 0, 0, -15, 32, 16), box(15, 0, 0, 16, 32, 16),
					box(-15, 31, 0, 15, 32, 16),
					box(-15, 1, 15, 15, 31, 16), box(-14, 25, 8, 15, 27, 10),
					box(-14, 27, 8.3, 15, 27.2, 9.7), box(-14, 24.8, 8.3, 15, 25, 9.7),
					box(-14, 25.3, 7.8, 15, 26.7, 8), box(-14, 25.3, 10, 15, 26.7, 10.2),
					box(-15, 1, 0.4, 0, 31, 1.4), box(-1.5, 13, -1.6, -0.5, 19, -0.6),
					box(-1.5, 13, -0.6, -0.5, 14, 0.4), box(-1.5, 18, -0.6, -0.5, 19, 0.4),
					box(0, 1, 0.4, 15, 31, 1.4), box(0.5, 13, -0.6, 1.5, 14, 0.4),
					box(0.5, 18, -0.6, 1.5, 19, 0.4), box(0.5, 13, -1.6, 1.5, 19, -0.6));
			case EAST -> Shapes.or(box(0, 0, -15, 16, 1, 15),
					box(0, 0, -16, 16, 32, -15), box(0, 0, 15, 16, 32, 16),
					box(0, 31, -15, 16, 32, 15),
					box(0, 1, -15, 1, 31, 15), box(6, 25, -14, 8, 27, 15),
					box(6.3, 27, -14, 7.7, 27.2, 15), box(6.3, 24.8, -14, 7.7, 25, 15),
					box(8, 25.3, -14, 8.2, 26.7, 15), box(5.8, 25.3, -14, 6, 26.7, 15),
					box(14.6, 1, -15, 15.6, 31, 0), box(16.6, 13, -1.5, 17.6, 19, -0.5),
					box(15.6, 13, -1.5, 16.6, 14, -0.5), box(15.6, 18, -1.5, 16.6, 19, -0.5),
					box(14.6, 1, 0, 15.6, 31, 15), box(15.6, 13, 0.5, 16.6, 14, 1.5),
					box(15.6, 18, 0.5, 16.6, 19, 1.5), box(16.6, 13, 0.5, 17.6, 19, 1.5));
			case WEST -> Shapes.or(box(0, 0, 1, 16, 1, 31),
					box(0, 0, 31, 16, 32, 32), box(0, 0, 0, 16, 32, 1),
					box(0, 31, 1, 16, 32, 31),
					box(15, 1, 1, 16, 31, 31), box(8, 25, 1, 10, 27, 30),
					box(8.3, 27, 1, 9.7, 27.2, 30), box(8.3, 24.8, 1, 9.7, 25, 30),
					box(7.8, 25.3, 1, 8, 26.7, 30), box(10, 25.3, 1, 10.2, 26.7, 30),
					box(0.4, 1, 16, 1.4, 31, 31), box(-1.6, 13, 16.5, -0.6, 19, 17.5),
					box(-0.6, 13, 16.5, 0.4, 14, 17.5), box(-0.6, 18, 16.5, 0.4, 19, 17.5),
					box(0.4, 1, 1, 1.4, 31, 16), box(-0.6, 13, 14.5, 0.4, 14, 15.5),
					box(-0.6, 18, 14.5, 0.4, 19, 15.5), box(-1.6, 13, 14.5, -0.6, 19, 15.5));
			default -> Shapes.or(box(1, 0, 0, 31, 1, 16),
					box(31, 0, 0, 32, 32, 16), box(0, 0, 0, 1, 32, 16),
					box(1, 31, 0, 31, 32, 16),
					box(1, 1, 0, 31, 31, 1), box(1, 25, 6, 30, 27, 8),
					box(1, 27, 6.3, 30, 27.2, 7.7), box(1, 24.8, 6.3, 30, 25, 7.7),
					box(1, 25.3, 8, 30, 26.7, 8.2), box(1, 25.3, 5.8, 30, 26.7, 6),
					box(16, 1, 14.6, 31, 31, 15.6), box(16.5, 13, 16.6, 17.5, 19, 17.6),
					box(16.5, 13, 15.6, 17.5, 14, 16.6), box(16.5, 18, 15.6, 17.5, 19, 16.6),
					box(1, 1, 14.6, 16, 31, 15.6), box(14.5, 13, 15.6, 15.5, 14, 16.6),
					box(14.5, 18, 15.6, 15.5, 19, 16.6), box(14.5, 13, 16.6, 15.5, 19, 17.6));
		};
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// FACING and BLOCKSTATE must be registered here, or the setValue calls in the constructor,
		// placement and rotation would throw for a property the block lacks.
		super.createBlockStateDefinition(builder);
		builder.add(FACING, BLOCKSTATE);
	}

	/**
	 * Stores the opposite of the direction the placer is looking. A player looking north gets a
	 * closet with FACING SOUTH, whose front faces back toward them.
	 */
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		BlockState state = super.getStateForPlacement(context);
		return state.setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	/**
	 * Rotating only turns FACING. BLOCKSTATE is kept, so an open closet stays open after structure
	 * rotation.
	 */
	public BlockState rotate(BlockState state, Rotation rot) {
		return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
	}

	/**
	 * Mirroring is done as the rotation that Mirror gives for the current facing, which reuses
	 * rotate above.
	 */
	public BlockState mirror(BlockState state, Mirror mirrorIn) {
		return state.rotate(mirrorIn.getRotation(state.getValue(FACING)));
	}

	@Override
	public void onPlace(BlockState blockstate, Level world, BlockPos pos, BlockState oldState, boolean moving) {
		super.onPlace(blockstate, world, pos, oldState, moving);
		world.scheduleTick(pos, this, 20);
	}

	@Override
	public void tick(BlockState blockstate, ServerLevel world, BlockPos pos, RandomSource random) {
		super.tick(blockstate, world, pos, random);
		ClosetOnTickUpdateProcedure.execute(world, pos.getX(), pos.getY(), pos.getZ());
		world.scheduleTick(pos, this, 20);
	}

	@Override
	public void setPlacedBy(Level world, BlockPos pos, BlockState blockstate, LivingEntity entity, ItemStack itemstack) {
		super.setPlacedBy(world, pos, blockstate, entity, itemstack);
		ClosetBlockIsPlacedByProcedure.execute(world, pos.getX(), pos.getY(), pos.getZ(), entity);
	}

	@Override
	public InteractionResult useWithoutItem(BlockState blockstate, Level world, BlockPos pos, Player entity,
			BlockHitResult hit) {
		super.useWithoutItem(blockstate, world, pos, entity, hit);
		double hitX = hit.getLocation().x;
		double hitY = hit.getLocation().y;
		double hitZ = hit.getLocation().z;
		Direction direction = hit.getDirection();
		int x = pos.getX();
		int y = pos.getY();
		int z = pos.getZ();
		ClosetOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}

	@Override
	public MenuProvider getMenuProvider(BlockState state, Level worldIn, BlockPos pos) {
		BlockEntity tileEntity = worldIn.getBlockEntity(pos);
		return tileEntity instanceof MenuProvider menuProvider ? menuProvider : null;
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new ClosetBlockEntity(pos, state);
	}

	@Override
	public boolean triggerEvent(BlockState state, Level world, BlockPos pos, int eventID, int eventParam) {
		super.triggerEvent(state, world, pos, eventID, eventParam);
		BlockEntity blockEntity = world.getBlockEntity(pos);
		return blockEntity == null ? false : blockEntity.triggerEvent(eventID, eventParam);
	}

	@Override
	public void onRemove(BlockState state, Level world, BlockPos pos, BlockState newState, boolean isMoving) {
		if (state.getBlock() != newState.getBlock()) {
			BlockEntity blockEntity = world.getBlockEntity(pos);
			if (blockEntity instanceof ClosetBlockEntity be) {
				Containers.dropContents(world, pos, be);
				// Neighbouring comparators reread the output after the contents are dropped.
				world.updateNeighbourForOutputSignal(pos, this);
			}
			super.onRemove(state, world, pos, newState, isMoving);
		}
	}

	@Override
	public boolean hasAnalogOutputSignal(BlockState state) {
		return true;
	}

	@Override
	public int getAnalogOutputSignal(BlockState blockState, Level world, BlockPos pos) {
		BlockEntity tileentity = world.getBlockEntity(pos);
		if (tileentity instanceof ClosetBlockEntity be)
			return AbstractContainerMenu.getRedstoneSignalFromContainer(be);
		else
			return 0;
	}
}
