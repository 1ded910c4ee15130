// Stand-in for the host: net.minecraft.world.level.block.SoundType (block sound set), written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.resources.ResourceLocation;

public class SoundType {
	/**
	 * EMPTY uses the stone sounds in this stub; in Minecraft every sound of EMPTY is the silent
	 * empty sound event.
	 */
	public static final SoundType EMPTY = new SoundType(1.0F, 1.0F, SoundType.sound("block.stone.break"), SoundType.sound("block.stone.step"), SoundType.sound("block.stone.place"), SoundType.sound("block.stone.hit"), SoundType.sound("block.stone.fall"));
	public static final SoundType WOOD = new SoundType(1.0F, 1.0F, SoundType.sound("block.wood.break"), SoundType.sound("block.wood.step"), SoundType.sound("block.wood.place"), SoundType.sound("block.wood.hit"), SoundType.sound("block.wood.fall"));
	public static final SoundType STONE = new SoundType(1.0F, 1.0F, SoundType.sound("block.stone.break"), SoundType.sound("block.stone.step"), SoundType.sound("block.stone.place"), SoundType.sound("block.stone.hit"), SoundType.sound("block.stone.fall"));
	public static final SoundType METAL = new SoundType(1.0F, 1.5F, SoundType.sound("block.metal.break"), SoundType.sound("block.metal.step"), SoundType.sound("block.metal.place"), SoundType.sound("block.metal.hit"), SoundType.sound("block.metal.fall"));
	public static final SoundType GLASS = new SoundType(1.0F, 1.0F, SoundType.sound("block.glass.break"), SoundType.sound("block.glass.step"), SoundType.sound("block.glass.place"), SoundType.sound("block.glass.hit"), SoundType.sound("block.glass.fall"));
	public static final SoundType GRASS = new SoundType(1.0F, 1.0F, SoundType.sound("block.grass.break"), SoundType.sound("block.grass.step"), SoundType.sound("block.grass.place"), SoundType.sound("block.grass.hit"), SoundType.sound("block.grass.fall"));
	public final float volume;
	public final float pitch;
	private final SoundEvent breakSound;
	/**
	 * Step, hit and fall sounds are stored here but have no getters, unlike Minecraft, whose
	 * SoundType also offers getStepSound, getHitSound and getFallSound.
	 */
	private final SoundEvent stepSound;
	private final SoundEvent placeSound;
	private final SoundEvent hitSound;
	private final SoundEvent fallSound;

	private static SoundEvent sound(String name) {
		return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(name));
	}

	public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
		this.volume = volume;
		this.pitch = pitch;
		this.breakSound = breakSound;
		this.stepSound = stepSound;
		this.placeSound = placeSound;
		this.hitSound = hitSound;
		this.fallSound = fallSound;
	}

	public float getVolume() {
		return this.volume;
	}

	public float getPitch() {
		return this.pitch;
	}

	public SoundEvent getBreakSound() {
		return this.breakSound;
	}

	public SoundEvent getPlaceSound() {
		return this.placeSound;
	}
}
