// Stand-in for the host: SoundEvent (a sound id), written from the mod's calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/**
 * Equality is by identity here; in the game SoundEvent is a record, where an equal id and range
 * mean equal events.
 */
public class SoundEvent {
	private final ResourceLocation location;
	private final float range;
	private final boolean newSystem;

	public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
		return new SoundEvent(location, 16.0F, false);
	}

	private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
		this.location = location;
		this.range = range;
		this.newSystem = newSystem;
	}

	public ResourceLocation getLocation() {
		return location;
	}

	public float getRange(float volume) {
		if (newSystem)
			return range;
		return volume > 1.0F ? 16.0F * volume : 16.0F;
	}

	@Override
	public String toString() {
		return "SoundEvent[" + location + "]";
	}
}
