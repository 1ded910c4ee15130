// Stand-in for the host: net.minecraft.world.entity.LightningBolt (a bolt that lives three ticks and, unless visual only, burns and hurts what stands at it), written from the mod's calls.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
	private int life = 2;
	private boolean visualOnly;

	public LightningBolt(EntityType<? extends LightningBolt> entityType, Level level) {
		super(entityType, level);
	}

	public void setVisualOnly(boolean visualOnly) {
		this.visualOnly = visualOnly;
	}

	@Override
	public void tick() {
		super.tick();
		if (--this.life < 0) {
			this.discard();
		} else if (!this.visualOnly && !this.level().isClientSide) {
			AABB area = new AABB(this.getX() - 3, this.getY() - 3, this.getZ() - 3, this.getX() + 3, this.getY() + 9, this.getZ() + 3);
			for (Entity entity : this.level().getEntities(this, area, Entity::isAlive)) {
				entity.setRemainingFireTicks(160);
				entity.hurt(this.damageSources().lightningBolt(), 5.0F);
			}
		}
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
	}
}
