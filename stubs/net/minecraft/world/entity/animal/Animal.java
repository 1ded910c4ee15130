// Stand-in for the host: net.minecraft.world.entity.animal.Animal, written from the mod's calls.
package net.minecraft.world.entity.animal;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Animal extends AgeableMob {
	protected int inLove;

	protected Animal(EntityType<? extends Animal> entityType, Level level) {
		super(entityType, level);
	}

	public abstract boolean isFood(ItemStack stack);

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		// Only InLove is saved here; the real Animal also saves a LoveCause UUID when one is set.
		tag.putInt("InLove", this.inLove);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.inLove = tag.getInt("InLove");
	}
}
