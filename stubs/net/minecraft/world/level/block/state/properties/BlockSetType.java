// Stand-in for the host: net.minecraft.world.level.block.state.properties.BlockSetType (door/trapdoor material set), written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.world.level.block.SoundType;

/**
 * This record has only these six components; the game's record also holds door, trapdoor, plate
 * and button sounds.
 */
public record BlockSetType(String name, boolean canOpenByHand, boolean canOpenByWindCharge, boolean canButtonBeActivatedByArrows, BlockSetType.PressurePlateSensitivity pressurePlateSensitivity,
		SoundType soundType) {
	public static final BlockSetType IRON = new BlockSetType("iron", false, false, false, BlockSetType.PressurePlateSensitivity.EVERYTHING, SoundType.METAL);
	public static final BlockSetType OAK = new BlockSetType("oak", true, true, true, BlockSetType.PressurePlateSensitivity.EVERYTHING, SoundType.WOOD);
	public static final BlockSetType STONE = new BlockSetType("stone", true, true, false, BlockSetType.PressurePlateSensitivity.MOBS, SoundType.STONE);

	public static enum PressurePlateSensitivity {
		EVERYTHING, MOBS;
	}
}
