// Stand-in for the host: net.minecraft.world.entity.projectile.AbstractArrow (flies with motion and gravity, hits the first entity or block in its path), written from the mod's calls.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike the game's arrow, the stub ignores enchantments on the weapon, so they add no damage or
 * knockback. It keeps no list of entities already pierced and never counts pierce level down,
 * whereas the game skips entities it has passed through and removes the arrow once it has hit more
 * entities than its pierce level.
 */
public abstract class AbstractArrow extends Projectile {
	private static final double ARROW_BASE_DAMAGE = 2.0;
	protected boolean inGround;
	protected int inGroundTime;
	public AbstractArrow.Pickup pickup = AbstractArrow.Pickup.DISALLOWED;
	public int shakeTime;
	private int life;
	private double baseDamage = ARROW_BASE_DAMAGE;
	private boolean critArrow;
	private byte pierceLevel;
	private ItemStack pickupItemStack = this.getDefaultPickupItem();
	@Nullable
	private ItemStack firedFromWeapon = null;

	protected AbstractArrow(EntityType<? extends AbstractArrow> entityType, Level level) {
		super(entityType, level);
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> entityType, double x, double y, double z, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
		this(entityType, level);
		this.pickupItemStack = pickupItemStack.copy();
		this.setPos(x, y, z);
		if (firedFromWeapon != null)
			this.firedFromWeapon = firedFromWeapon.copy();
	}

	protected AbstractArrow(EntityType<? extends AbstractArrow> entityType, LivingEntity owner, Level level, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
		this(entityType, owner.getX(), owner.getEyeY() - 0.1F, owner.getZ(), level, pickupItemStack, firedFromWeapon);
		this.setOwner(owner);
		if (owner instanceof Player player)
			this.pickup = player.hasInfiniteMaterials() ? AbstractArrow.Pickup.CREATIVE_ONLY : AbstractArrow.Pickup.ALLOWED;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected double getDefaultGravity() {
		return 0.05;
	}

	@Override
	public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
		super.shoot(x, y, z, velocity, inaccuracy);
		this.life = 0;
	}

	@Override
	public void tick() {
		super.tick();
		if (this.shakeTime > 0)
			this.shakeTime--;
		// Once stuck, this stub never checks the block it hit, so the arrow stays put until
		// despawn even if that block is removed; the game makes it fall again when the block
		// changes.
		if (this.inGround) {
			this.inGroundTime++;
			if (!this.level().isClientSide && ++this.life >= 1200)
				this.discard();
			return;
		}
		this.inGroundTime = 0;
		Vec3 v = this.getDeltaMovement();
		Vec3 from = this.position();
		Vec3 to = from.add(v);
		HitResult hit = this.level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
		if (hit.getType() != HitResult.Type.MISS)
			to = hit.getLocation();
		while (!this.isRemoved()) {
			EntityHitResult entityHit = this.findHitEntity(from, to);
			if (entityHit != null)
				hit = entityHit;
			if (hit.getType() == HitResult.Type.ENTITY) {
				Entity hitEntity = ((EntityHitResult) hit).getEntity();
				Entity owner = this.getOwner();
				if (hitEntity instanceof Player target && owner instanceof Player shooter && !shooter.canHarmPlayer(target)) {
					hit = null;
					entityHit = null;
				}
			}
			if (hit != null && hit.getType() != HitResult.Type.MISS && !this.noPhysics) {
				this.onHit(hit);
				this.hasImpulse = true;
			}
			if (entityHit == null || this.pierceLevel <= 0)
				break;
			hit = null;
		}
		if (this.isRemoved() || this.inGround)
			return;
		v = this.getDeltaMovement();
		this.setPos(this.getX() + v.x, this.getY() + v.y, this.getZ() + v.z);
		this.updateRotation();
		float drag = this.isInWater() ? 0.6F : 0.99F;
		this.setDeltaMovement(v.scale((double) drag));
		this.applyGravity();
	}

	@Nullable
	protected EntityHitResult findHitEntity(Vec3 startVec, Vec3 endVec) {
		return ProjectileUtil.getEntityHitResult(this.level(), this, startVec, endVec, this.getBoundingBox().expandTowards(this.getDeltaMovement()).inflate(1.0),
				this::canHitEntity);
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		super.onHitEntity(result);
		Entity target = result.getEntity();
		float speed = (float) this.getDeltaMovement().length();
		double dmg = this.baseDamage;
		Entity owner = this.getOwner();
		DamageSource source = this.damageSources().arrow(this, owner != null ? owner : this);
		int damage = (int) Math.ceil(Math.max(0.0, Math.min((double) speed * dmg, 2.147483647E9)));
		if (this.critArrow)
			damage = (int) Math.min((long) this.random.nextInt(damage / 2 + 2) + (long) damage, 2147483647L);
		if (owner instanceof LivingEntity livingOwner)
			livingOwner.setLastHurtMob(target);
		int fire = target.getRemainingFireTicks();
		if (this.isOnFire())
			target.igniteForSeconds(5.0F);
		if (target.hurt(source, (float) damage)) {
			if (target instanceof LivingEntity living) {
				// Knockback is fixed at zero here, so living.push never runs; the game takes
				// knockback from the weapon's enchantments.
				double kb = 0.0;
				if (kb > 0.0) {
					Vec3 d = this.getDeltaMovement().multiply(1.0, 0.0, 1.0).normalize().scale(kb * 0.6);
					living.push(d.x, 0.1, d.z);
				}
				this.doPostHurtEffects(living);
			}
			if (this.pierceLevel <= 0)
				this.discard();
		} else {
			target.setRemainingFireTicks(fire);
			this.setDeltaMovement(this.getDeltaMovement().scale(-0.1));
			this.setYRot(this.getYRot() + 180.0F);
			this.yRotO += 180.0F;
			if (!this.level().isClientSide && this.getDeltaMovement().lengthSqr() < 1.0E-7) {
				if (this.pickup == AbstractArrow.Pickup.ALLOWED)
					this.spawnAtLocation(this.getPickupItem(), 0.1F);
				this.discard();
			}
		}
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		super.onHitBlock(result);
		Vec3 rel = result.getLocation().subtract(this.getX(), this.getY(), this.getZ());
		this.setDeltaMovement(rel);
		Vec3 back = rel.normalize().scale(0.05F);
		this.setPos(this.getX() + rel.x - back.x, this.getY() + rel.y - back.y, this.getZ() + rel.z - back.z);
		this.setDeltaMovement(Vec3.ZERO);
		this.inGround = true;
		this.shakeTime = 7;
		this.setCritArrow(false);
		this.setPierceLevel((byte) 0);
	}

	protected void doPostHurtEffects(LivingEntity target) {
	}

	@Override
	public void playerTouch(Player player) {
		if (!this.level().isClientSide && (this.inGround || this.noPhysics) && this.shakeTime <= 0) {
			if (this.tryPickup(player))
				this.discard();
		}
	}

	protected boolean tryPickup(Player player) {
		return switch (this.pickup) {
			case DISALLOWED -> false;
			case ALLOWED -> player.getInventory().add(this.getPickupItem());
			case CREATIVE_ONLY -> player.hasInfiniteMaterials();
		};
	}

	protected ItemStack getPickupItem() {
		return this.pickupItemStack.copy();
	}

	protected abstract ItemStack getDefaultPickupItem();

	public void setBaseDamage(double baseDamage) {
		this.baseDamage = baseDamage;
	}

	public void setBaseDamageFromMob(float velocity) {
		this.setBaseDamage((double) (velocity * 2.0F) + (this.random.nextDouble() - this.random.nextDouble()) * 0.57425);
	}

	public void setCritArrow(boolean critArrow) {
		this.critArrow = critArrow;
	}

	public void setPierceLevel(byte pierceLevel) {
		this.pierceLevel = pierceLevel;
	}

	@Override
	public boolean isAttackable() {
		return false;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putShort("life", (short) this.life);
		tag.putByte("shake", (byte) this.shakeTime);
		tag.putBoolean("inGround", this.inGround);
		tag.putByte("pickup", (byte) this.pickup.ordinal());
		tag.putDouble("damage", this.baseDamage);
		tag.putBoolean("crit", this.critArrow);
		tag.putByte("PierceLevel", this.pierceLevel);
		tag.put("item", this.pickupItemStack.save(this.registryAccess()));
		if (this.firedFromWeapon != null && !this.firedFromWeapon.isEmpty())
			tag.put("weapon", this.firedFromWeapon.save(this.registryAccess()));
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.life = tag.getShort("life");
		this.shakeTime = tag.getByte("shake") & 255;
		this.inGround = tag.getBoolean("inGround");
		if (tag.contains("damage", 99))
			this.baseDamage = tag.getDouble("damage");
		this.pickup = AbstractArrow.Pickup.byOrdinal(tag.getByte("pickup"));
		this.critArrow = tag.getBoolean("crit");
		this.pierceLevel = tag.getByte("PierceLevel");
		if (tag.contains("item", 10))
			this.pickupItemStack = ItemStack.parseOptional(this.registryAccess(), tag.getCompound("item"));
		else
			this.pickupItemStack = this.getDefaultPickupItem();
		this.firedFromWeapon = tag.contains("weapon", 10) ? ItemStack.parseOptional(this.registryAccess(), tag.getCompound("weapon")) : null;
	}

	public static enum Pickup {
		DISALLOWED,
		ALLOWED,
		CREATIVE_ONLY;

		public static AbstractArrow.Pickup byOrdinal(int ordinal) {
			if (ordinal < 0 || ordinal > values().length)
				ordinal = 0;
			return values()[ordinal];
		}
	}
}
