// Stand-in for the host: net.minecraft.world.entity.monster.Monster, written from the mod's calls.
package net.minecraft.world.entity.monster;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class Monster extends PathfinderMob implements Enemy {
	protected Monster(EntityType<? extends Monster> entityType, Level level) {
		super(entityType, level);
		this.xpReward = 5;
	}

	@Override
	public SoundSource getSoundSource() {
		return SoundSource.HOSTILE;
	}

	@Override
	public void aiStep() {
		this.updateNoActionTime();
		super.aiStep();
	}

	protected void updateNoActionTime() {
		float light = this.getLightLevelDependentMagicValue();
		if (light > 0.5F)
			this.noActionTime += 2;
	}

	public float getLightLevelDependentMagicValue() {
		// Always 0 here, unlike the game's light-based value, so noActionTime never gains the
		// extra 2.
		return 0.0F;
	}
}
