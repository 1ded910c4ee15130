/*
 * Metal block that runs CapsemDropperOnBlockRightClickedProcedure with its position and the
 * clicking player on every right-click, and reports SUCCESS.
 */
package quavafen.block;

import quavafen.procedures.CapsemDropperOnBlockRightClickedProcedure;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Right-clicking spends the player's capsem rolls through
 * CapsemDropperOnBlockRightClickedProcedure.
 */
public class CapsemDropperBlock extends Block {
	public CapsemDropperBlock() {
		// Hardness 3 and blast resistance 10; a note block above or below it plays the bass drum.
		super(BlockBehaviour.Properties.of().instrument(NoteBlockInstrument.BASEDRUM).sound(SoundType.METAL).strength(3f, 10f));
	}

	@Override
	public InteractionResult useWithoutItem(BlockState blockstate, Level world, BlockPos pos, Player entity, BlockHitResult hit) {
		// The base result is ignored.
		super.useWithoutItem(blockstate, world, pos, entity, hit);
		int x = pos.getX();
		int y = pos.getY();
		int z = pos.getZ();
		// Nothing here checks world.isClientSide(), so the procedure runs on both the client and
		// the server.
		CapsemDropperOnBlockRightClickedProcedure.execute(world, x, y, z, entity);
		return InteractionResult.SUCCESS;
	}
}
