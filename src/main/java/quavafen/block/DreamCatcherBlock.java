/*
 * A decorative block that hangs flat against a wall. Its only state is a horizontal FACING, which
 * is chosen when the block is placed and kept in step by rotate and mirror. The collision and
 * outline shape is picked from FACING, and the block neither blocks light nor casts a visual
 * shape.
 */
package quavafen.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DreamCatcherBlock extends Block
{
    /**
     * This reuses the standard horizontal property, so FACING only ever holds NORTH, EAST, SOUTH
     * or WEST.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public DreamCatcherBlock() {
        super(Block.Properties.of()
                .instrument(NoteBlockInstrument.BASEDRUM)
                .sound(SoundType.WOOD)
                .strength(1.0f, 10.0f)
                .noOcclusion()
                .isRedstoneConductor(((state, world, pos) -> false)));
        // setValue on FACING works here only because createBlockStateDefinition adds the property
        // to the state definition.
        this.registerDefaultState(this.stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /**
     * Together with noOcclusion and a light block of 0, this lets sky light and block light pass
     * through as if the space were air.
     */
    @Override
    public boolean propagatesSkylightDown(BlockState state, BlockGetter reader, BlockPos pos) {
        return true;
    }

    @Override
    public int getLightBlock(BlockState state, BlockGetter worldIn, BlockPos pos) {
        return 0;
    }

    @Override
    public VoxelShape getVisualShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        return Shapes.empty();
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        // Coordinates are in sixteenths of a block. Each case is a thin panel that sits on the
        // side opposite FACING, made of two stacked boxes from y 0.7 to 9.016. A small peg at y
        // 8.3–8.7 reaches 0.2 past the block's edge.
        return switch (state.getValue(FACING)) {
            case NORTH -> Shapes.or(
                    box(5.03, 4.858, 15.669, 11.267, 9.016, 15.966),
                    box(5.03, 0.7, 15.669, 11.267, 4.858, 15.966),
                    box(7.95, 8.3, 15.5, 8.35, 8.7, 16.2)
            );
            case EAST -> Shapes.or(
                    box(0.034, 4.858, 5.03, 0.331, 9.016, 11.267),
                    box(0.034, 0.7, 5.03, 0.331, 4.858, 11.267),
                    box(-0.2, 8.3, 7.95, 0.5, 8.7, 8.35)
            );
            case WEST -> Shapes.or(
                    box(15.669, 4.858, 4.733, 15.966, 9.016, 10.97),
                    box(15.669, 0.7, 4.733, 15.966, 4.858, 10.97),
                    box(15.5, 8.3, 7.65, 16.2, 8.7, 8.05)
            );
            // Since FACING is horizontal, this branch covers SOUTH only, where the panel sits
            // against z ≈ 0.
            default -> Shapes.or(
                    box(4.733, 4.858, 0.034, 10.97, 9.016, 0.331),
                    box(4.733, 0.7, 0.034, 10.97, 4.858, 0.331),
                    box(7.65, 8.3, -0.2, 8.05, 8.7, 0.5)
            );
        };
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // FACING points back toward the player. A player looking east gets WEST, and the WEST
        // panel at x ≈ 15.7–16 rests on the block they aimed at.
        return super.getStateForPlacement(context)
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirrorIn) {
        // The mirror is turned into a rotation for the current facing. A front-back mirror turns
        // EAST into WEST with a 180° rotation and leaves NORTH unchanged.
        return state.rotate(mirrorIn.getRotation(state.getValue(FACING)));
    }
}
