// Stand-in for the host: net.minecraft.world.entity.projectile.Projectile (owner, shooting), written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity implements TraceableEntity {
	@Nullable
	private UUID ownerUUID;
	@Nullable
	private Entity cachedOwner;
	private boolean leftOwner;
	private boolean hasBeenShot;

	protected Projectile(EntityType<? extends Projectile> entityType, Level level) {
		super(entityType, level);
	}

	public void setOwner(@Nullable Entity owner) {
		if (owner != null) {
			this.ownerUUID = owner.getUUID();
			this.cachedOwner = owner;
		} else {
			this.ownerUUID = null;
			this.cachedOwner = null;
		}
	}

	@Nullable
	@Override
	public Entity getOwner() {
		if (this.cachedOwner != null && !this.cachedOwner.isRemoved())
			return this.cachedOwner;
		if (this.ownerUUID != null && this.level() instanceof ServerLevel serverLevel) {
			this.cachedOwner = serverLevel.getEntity(this.ownerUUID);
			return this.cachedOwner;
		}
		return null;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		if (this.ownerUUID != null)
			tag.putUUID("Owner", this.ownerUUID);
		if (this.leftOwner)
			tag.putBoolean("LeftOwner", true);
		tag.putBoolean("HasBeenShot", this.hasBeenShot);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		if (tag.hasUUID("Owner")) {
			this.ownerUUID = tag.getUUID("Owner");
			this.cachedOwner = null;
		}
		this.leftOwner = tag.getBoolean("LeftOwner");
		this.hasBeenShot = tag.getBoolean("HasBeenShot");
	}

	@Override
	public void tick() {
		// The game also emits a projectile-shoot game event on this first tick; the stub only sets
		// the flag.
		if (!this.hasBeenShot)
			this.hasBeenShot = true;
		if (!this.leftOwner)
			this.leftOwner = this.checkLeftOwner();
		super.tick();
	}

	private boolean checkLeftOwner() {
		Entity owner = this.getOwner();
		if (owner != null) {
			for (Entity e : this.level().getEntities(this, this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0), x -> !x.isSpectator() && x.isPickable())) {
				if (e.getRootVehicle() == owner.getRootVehicle())
					return false;
			}
		}
		return true;
	}

	public Vec3 getMovementToShoot(double x, double y, double z, float velocity, float inaccuracy) {
		return new Vec3(x, y, z).normalize()
				.add(triangle(0.0172275 * (double) inaccuracy), triangle(0.0172275 * (double) inaccuracy), triangle(0.0172275 * (double) inaccuracy))
				.scale((double) velocity);
	}

	private double triangle(double spread) {
		return spread * (this.random.nextDouble() - this.random.nextDouble());
	}

	public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
		Vec3 v = this.getMovementToShoot(x, y, z, velocity, inaccuracy);
		this.setDeltaMovement(v);
		this.hasImpulse = true;
		double horizontal = v.horizontalDistance();
		this.setYRot((float) (Math.atan2(v.x, v.z) * 180.0F / (float) Math.PI));
		this.setXRot((float) (Math.atan2(v.y, horizontal) * 180.0F / (float) Math.PI));
		this.yRotO = this.getYRot();
		this.xRotO = this.getXRot();
	}

	protected void onHit(HitResult result) {
		HitResult.Type type = result.getType();
		if (type == HitResult.Type.ENTITY)
			this.onHitEntity((EntityHitResult) result);
		else if (type == HitResult.Type.BLOCK)
			this.onHitBlock((BlockHitResult) result);
	}

	protected void onHitEntity(EntityHitResult result) {
	}

	/**
	 * Empty here, while the game lets the struck block react to the projectile (for example,
	 * targets and bells).
	 */
	protected void onHitBlock(BlockHitResult result) {
	}

	protected boolean canHitEntity(Entity target) {
		if (!target.canBeHitByProjectile())
			return false;
		Entity owner = this.getOwner();
		return owner == null || this.leftOwner || !owner.isPassengerOfSameVehicle(target);
	}

	protected void updateRotation() {
		Vec3 v = this.getDeltaMovement();
		double horizontal = v.horizontalDistance();
		this.setXRot((float) (Math.atan2(v.y, horizontal) * 180.0F / (float) Math.PI));
		this.setYRot((float) (Math.atan2(v.x, v.z) * 180.0F / (float) Math.PI));
	}
}
