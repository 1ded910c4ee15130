// Stand-in for the host: net.minecraft.world.entity.AgeableMob, written from the mod's calls.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
	public static final int BABY_START_AGE = -24000;
	protected int age;
	protected int forcedAge;
	protected int forcedAgeTimer;

	protected AgeableMob(EntityType<? extends AgeableMob> entityType, Level level) {
		super(entityType, level);
	}

	@Nullable
	public abstract AgeableMob getBreedOffspring(ServerLevel level, AgeableMob otherParent);

	public int getAge() {
		return this.age;
	}

	public void setAge(int age) {
		// Vanilla setAge also updates a synched baby flag. This stub only stores the age.
		this.age = age;
	}

	@Override
	public boolean isBaby() {
		return this.getAge() < 0;
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (this.isAlive() && !this.level().isClientSide) {
			if (this.age < 0)
				this.setAge(this.age + 1);
			else if (this.age > 0)
				this.setAge(this.age - 1);
		}
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putInt("Age", this.getAge());
		tag.putInt("ForcedAge", this.forcedAge);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.setAge(tag.getInt("Age"));
		this.forcedAge = tag.getInt("ForcedAge");
	}
}
