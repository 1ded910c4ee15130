// Stand-in for the host: net.minecraft.world.level.block.state.properties.NoteBlockInstrument, written from the mod's calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * Lacks the sound event and type that Minecraft's enum carries.
 */
public enum NoteBlockInstrument implements StringRepresentable {
	HARP, BASEDRUM, SNARE, HAT, BASS, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE, COW_BELL, DIDGERIDOO, BIT, BANJO, PLING, ZOMBIE, SKELETON, CREEPER, DRAGON,
	WITHER_SKELETON, PIGLIN, CUSTOM_HEAD;

	@Override
	public String getSerializedName() {
		return this.name().toLowerCase(Locale.ROOT);
	}
}
