// Stand-in for the host: net.minecraft.world.entity.Entity (id, UUID, position, motion, rotation, tags, persistent data, attachments, synched data, riding, saving), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import com.google.common.collect.ImmutableList;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.Nameable;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class Entity extends AttachmentHolder implements SyncedDataHolder, Nameable, CommandSource {
	private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
	public static final String ID_TAG = "id";
	public static final String PASSENGERS_TAG = "Passengers";
	public static final int BASE_TICKS_REQUIRED_TO_FREEZE = 140;
	public static final float DEFAULT_BB_WIDTH = 0.6F;
	public static final float DEFAULT_BB_HEIGHT = 1.8F;

	private final EntityType<?> type;
	private int id = ENTITY_COUNTER.incrementAndGet();
	public boolean blocksBuilding;
	private ImmutableList<Entity> passengers = ImmutableList.of();
	protected int boardingCooldown;
	@Nullable
	private Entity vehicle;
	private Level level;
	public double xo;
	public double yo;
	public double zo;
	private Vec3 position;
	private BlockPos blockPosition;
	private Vec3 deltaMovement = Vec3.ZERO;
	private float yRot;
	private float xRot;
	public float yRotO;
	public float xRotO;
	private AABB bb;
	protected boolean onGround;
	public boolean horizontalCollision;
	public boolean verticalCollision;
	public boolean verticalCollisionBelow;
	public boolean minorHorizontalCollision;
	public boolean hurtMarked;
	@Nullable
	private Entity.RemovalReason removalReason;
	public float walkDistO;
	public float walkDist;
	public float moveDist;
	public float flyDist;
	public float fallDistance;
	public double xOld;
	public double yOld;
	public double zOld;
	public boolean noPhysics;
	protected final RandomSource random = RandomSource.create();
	public int tickCount;
	private int remainingFireTicks = -1;
	protected boolean wasTouchingWater;
	protected boolean wasEyeInWater;
	public int invulnerableTime;
	protected boolean firstTick = true;
	protected final SynchedEntityData entityData;
	private EntityDimensions dimensions;
	private float eyeHeight;
	public boolean isInPowderSnow;
	public boolean wasInPowderSnow;
	public boolean wasOnFire;
	private int portalCooldown;
	private boolean invulnerable;
	protected UUID uuid = UUID.randomUUID();
	protected String stringUUID = this.uuid.toString();
	private boolean hasGlowingTag;
	private final Set<String> tags = new LinkedHashSet<>();
	@Nullable
	private CompoundTag persistentData;
	/**
	 * Vanilla keeps the custom name, silence, no-gravity, pose, air and frozen ticks in synched
	 * data. It keeps shift, sprint, swim, invisible, glowing, fire and fall-flying as bits of one
	 * synched byte. This stub holds all of them as plain fields that the synched data never
	 * carries.
	 */
	@Nullable
	private Component customName;
	private boolean customNameVisible;
	private boolean silent;
	private boolean noGravity;
	private int ticksFrozen;
	private boolean hasVisualFire;
	private Pose pose = Pose.STANDING;
	private boolean shiftKeyDown;
	private boolean sprinting;
	private boolean swimming;
	private boolean invisible;
	private boolean fallFlying;
	private int airSupply = 300;

	public Entity(EntityType<?> entityType, Level level) {
		this.type = entityType;
		this.level = level;
		this.dimensions = entityType.getDimensions();
		this.position = Vec3.ZERO;
		this.blockPosition = BlockPos.ZERO;
		this.bb = new AABB(0, 0, 0, 0, 0, 0);
		SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
		this.defineSynchedData(builder);
		this.entityData = builder.build();
		this.setPos(0.0, 0.0, 0.0);
		this.eyeHeight = this.dimensions.eyeHeight();
	}

	// ---------------------------------------------------------------- identity

	public int getId() {
		return this.id;
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public void setUUID(UUID uuid) {
		this.uuid = uuid;
		this.stringUUID = uuid.toString();
	}

	public String getStringUUID() {
		return this.stringUUID;
	}

	public EntityType<?> getType() {
		return this.type;
	}

	public Level level() {
		return this.level;
	}

	/** Host-internal in effect: moves the entity to another level object (the level lists are kept by the level). */
	public void setLevel(Level level) {
		this.level = level;
	}

	@Nullable
	public MinecraftServer getServer() {
		return this.level().getServer();
	}

	public RegistryAccess registryAccess() {
		return this.level().registryAccess();
	}

	public DamageSources damageSources() {
		return this.level().damageSources();
	}

	public RandomSource getRandom() {
		return this.random;
	}

	public SynchedEntityData getEntityData() {
		return this.entityData;
	}

	protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
	}

	@Override
	public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> dataValues) {
	}

	public boolean isSpectator() {
		return false;
	}

	public boolean isControlledByLocalInstance() {
		return !this.level().isClientSide;
	}

	public boolean isEffectiveAi() {
		return !this.level().isClientSide;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Entity e ? e.id == this.id : false;
	}

	@Override
	public int hashCode() {
		return this.id;
	}

	@Override
	public String toString() {
		return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", this.getClass().getSimpleName(), this.getName().getString(), this.id, this.getX(), this.getY(), this.getZ());
	}

	// ---------------------------------------------------------------- removal

	public void kill() {
		this.remove(Entity.RemovalReason.KILLED);
		this.gameEvent(GameEvent.ENTITY_DIE);
	}

	public final void discard() {
		this.remove(Entity.RemovalReason.DISCARDED);
	}

	public void remove(Entity.RemovalReason reason) {
		this.setRemoved(reason);
	}

	/**
	 * Vanilla also tells the level's callback that the entity was removed. This stub only records
	 * the first reason and unseats riders.
	 */
	public void setRemoved(Entity.RemovalReason reason) {
		if (this.removalReason == null)
			this.removalReason = reason;
		if (this.removalReason.shouldDestroy())
			this.stopRiding();
		this.getPassengers().forEach(Entity::stopRiding);
	}

	public final boolean isRemoved() {
		return this.removalReason != null;
	}

	public boolean isAlive() {
		return !this.isRemoved();
	}

	protected void onBelowWorld() {
		this.discard();
	}

	public void checkBelowWorld() {
		if (this.getY() < (double) (this.level().getMinBuildHeight() - 64))
			this.onBelowWorld();
	}

	// ---------------------------------------------------------------- ticking

	public void tick() {
		this.baseTick();
	}

	/**
	 * Host note: the stand-in level only calls tick(); the tick counter and the old position are kept here, at the start of
	 * the entity's own base tick.
	 */
	public void baseTick() {
		this.setOldPosAndRot();
		this.tickCount++;
		if (this.isPassenger() && this.getVehicle().isRemoved())
			this.stopRiding();
		if (this.boardingCooldown > 0)
			this.boardingCooldown--;
		this.walkDistO = this.walkDist;
		if (this.portalCooldown > 0)
			this.portalCooldown--;
		// Vanilla baseTick also updates water and lava contact, with lava damage. This stub does
		// neither, so wasTouchingWater changes only where other code sets it.
		if (!this.level().isClientSide && this.remainingFireTicks > 0) {
			if (this.fireImmune()) {
				this.setRemainingFireTicks(this.remainingFireTicks - 4);
				if (this.remainingFireTicks < 0)
					this.clearFire();
			} else {
				if (this.remainingFireTicks % 20 == 0)
					this.hurt(this.damageSources().onFire(), 1.0F);
				this.setRemainingFireTicks(this.remainingFireTicks - 1);
			}
		}
		if (this.invulnerableTime > 0)
			this.invulnerableTime--;
		this.wasOnFire = this.isOnFire();
		this.checkBelowWorld();
		this.firstTick = false;
	}

	public void setOldPosAndRot() {
		double x = this.getX();
		double y = this.getY();
		double z = this.getZ();
		this.xo = x;
		this.yo = y;
		this.zo = z;
		this.xOld = x;
		this.yOld = y;
		this.zOld = z;
		this.yRotO = this.getYRot();
		this.xRotO = this.getXRot();
	}

	// ---------------------------------------------------------------- position and movement

	public Vec3 position() {
		return this.position;
	}

	public final double getX() {
		return this.position.x;
	}

	public double getX(double scale) {
		return this.position.x + (double) this.getBbWidth() * scale;
	}

	public final double getY() {
		return this.position.y;
	}

	public double getY(double scale) {
		return this.position.y + (double) this.getBbHeight() * scale;
	}

	public final double getZ() {
		return this.position.z;
	}

	public double getZ(double scale) {
		return this.position.z + (double) this.getBbWidth() * scale;
	}

	public double getEyeY() {
		return this.position.y + (double) this.eyeHeight;
	}

	public final float getEyeHeight() {
		return this.eyeHeight;
	}

	public final float getEyeHeight(Pose pose) {
		return this.getDimensions(pose).eyeHeight();
	}

	public final Vec3 getEyePosition() {
		return new Vec3(this.getX(), this.getEyeY(), this.getZ());
	}

	public final Vec3 getEyePosition(float partialTicks) {
		double x = this.xo + (this.getX() - this.xo) * (double) partialTicks;
		double y = this.yo + (this.getY() - this.yo) * (double) partialTicks + (double) this.getEyeHeight();
		double z = this.zo + (this.getZ() - this.zo) * (double) partialTicks;
		return new Vec3(x, y, z);
	}

	public final Vec3 getPosition(float partialTicks) {
		double x = this.xo + (this.getX() - this.xo) * (double) partialTicks;
		double y = this.yo + (this.getY() - this.yo) * (double) partialTicks;
		double z = this.zo + (this.getZ() - this.zo) * (double) partialTicks;
		return new Vec3(x, y, z);
	}

	public BlockPos blockPosition() {
		return this.blockPosition;
	}

	public BlockPos getOnPos() {
		return BlockPos.containing(this.position.x, this.position.y - 0.2, this.position.z);
	}

	/**
	 * Vanilla also notifies the level's callback when the block or chunk position changes. This
	 * stub only updates its own fields.
	 */
	public final void setPosRaw(double x, double y, double z) {
		if (this.position.x != x || this.position.y != y || this.position.z != z) {
			this.position = new Vec3(x, y, z);
			int bx = (int) Math.floor(x);
			int by = (int) Math.floor(y);
			int bz = (int) Math.floor(z);
			if (bx != this.blockPosition.getX() || by != this.blockPosition.getY() || bz != this.blockPosition.getZ())
				this.blockPosition = new BlockPos(bx, by, bz);
		}
	}

	public void setPos(double x, double y, double z) {
		this.setPosRaw(x, y, z);
		this.setBoundingBox(this.makeBoundingBox());
	}

	public final void setPos(Vec3 pos) {
		this.setPos(pos.x(), pos.y(), pos.z());
	}

	protected void reapplyPosition() {
		this.setPos(this.position.x, this.position.y, this.position.z);
	}

	public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
		this.absMoveTo(x, y, z);
		this.setYRot(yRot % 360.0F);
		this.setXRot(Math.max(-90.0F, Math.min(90.0F, xRot)) % 360.0F);
		this.yRotO = this.getYRot();
		this.xRotO = this.getXRot();
	}

	public void absMoveTo(double x, double y, double z) {
		this.setPosRaw(x, y, z);
		this.xo = x;
		this.yo = y;
		this.zo = z;
		this.xOld = x;
		this.yOld = y;
		this.zOld = z;
		this.reapplyPosition();
	}

	public void moveTo(Vec3 vec) {
		this.moveTo(vec.x, vec.y, vec.z);
	}

	public void moveTo(double x, double y, double z) {
		this.moveTo(x, y, z, this.getYRot(), this.getXRot());
	}

	public void moveTo(BlockPos pos, float yRot, float xRot) {
		this.moveTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yRot, xRot);
	}

	public void moveTo(double x, double y, double z, float yRot, float xRot) {
		this.setPosRaw(x, y, z);
		this.setYRot(yRot);
		this.setXRot(xRot);
		this.setOldPosAndRot();
		this.reapplyPosition();
	}

	public void teleportTo(double x, double y, double z) {
		if (this.level() instanceof ServerLevel) {
			this.moveTo(x, y, z, this.getYRot(), this.getXRot());
			this.teleportPassengers();
		}
	}

	private void teleportPassengers() {
		for (Entity passenger : this.getPassengers())
			this.positionRider(passenger);
	}

	public Vec3 getDeltaMovement() {
		return this.deltaMovement;
	}

	public void setDeltaMovement(Vec3 deltaMovement) {
		this.deltaMovement = deltaMovement;
	}

	public void setDeltaMovement(double x, double y, double z) {
		this.setDeltaMovement(new Vec3(x, y, z));
	}

	public void push(double x, double y, double z) {
		this.setDeltaMovement(this.getDeltaMovement().add(x, y, z));
		this.hasImpulse = true;
	}

	public boolean hasImpulse;

	public void push(Entity entity) {
		if (!this.isPassengerOfSameVehicle(entity) && !entity.noPhysics && !this.noPhysics) {
			double dx = entity.getX() - this.getX();
			double dz = entity.getZ() - this.getZ();
			double max = Math.max(Math.abs(dx), Math.abs(dz));
			if (max >= 0.01) {
				max = Math.sqrt(max);
				dx /= max;
				dz /= max;
				double f = Math.min(1.0, 1.0 / max);
				dx *= f * 0.05;
				dz *= f * 0.05;
				if (!this.isVehicle() && this.isPushable())
					this.push(-dx, 0.0, -dz);
				if (!entity.isVehicle() && entity.isPushable())
					entity.push(dx, 0.0, dz);
			}
		}
	}

	public boolean isPushable() {
		return false;
	}

	public boolean isPickable() {
		return false;
	}

	public float getPickRadius() {
		return 0.0F;
	}

	public void markHurt() {
		this.hurtMarked = true;
	}

	public boolean onGround() {
		return this.onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	public void resetFallDistance() {
		this.fallDistance = 0.0F;
	}

	/**
	 * Vanilla passes the landing through the block's fallOn, so blocks such as hay bales can scale
	 * the damage. This stub ignores state and pos and always uses multiplier 1.0.
	 */
	protected void checkFallDamage(double y, boolean onGround, net.minecraft.world.level.block.state.BlockState state, BlockPos pos) {
		if (onGround) {
			if (this.fallDistance > 0.0F)
				this.causeFallDamage(this.fallDistance, 1.0F, this.damageSources().fall());
			this.resetFallDistance();
		} else if (y < 0.0) {
			this.fallDistance -= (float) y;
		}
	}

	public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	/**
	 * Moves by the given vector, stopping at block collision boxes one axis at a time (Y first, then X and Z), and updates
	 * onGround / collision flags and the fall distance.
	 */
	public void move(MoverType type, Vec3 movement) {
		if (this.noPhysics) {
			this.setPos(this.getX() + movement.x, this.getY() + movement.y, this.getZ() + movement.z);
			this.horizontalCollision = false;
			this.verticalCollision = false;
			return;
		}
		Vec3 allowed = this.collide(movement);
		if (allowed.lengthSqr() > 1.0E-7)
			this.setPos(this.getX() + allowed.x, this.getY() + allowed.y, this.getZ() + allowed.z);
		boolean xBlocked = Math.abs(movement.x - allowed.x) > 1.0E-5;
		boolean zBlocked = Math.abs(movement.z - allowed.z) > 1.0E-5;
		this.horizontalCollision = xBlocked || zBlocked;
		this.verticalCollision = movement.y != allowed.y;
		this.verticalCollisionBelow = this.verticalCollision && movement.y < 0.0;
		this.setOnGround(this.verticalCollisionBelow);
		BlockPos below = this.getOnPos();
		this.checkFallDamage(allowed.y, this.onGround(), this.level().getBlockState(below), below);
		if (this.horizontalCollision) {
			Vec3 v = this.getDeltaMovement();
			this.setDeltaMovement(xBlocked ? 0.0 : v.x, v.y, zBlocked ? 0.0 : v.z);
		}
		// Vanilla lets the block landed on set the vertical speed after a fall, so slime blocks
		// and beds bounce. This stub always zeroes it.
		if (this.verticalCollision) {
			Vec3 v = this.getDeltaMovement();
			this.setDeltaMovement(v.x, 0.0, v.z);
		}
		double dx = allowed.x;
		double dz = allowed.z;
		this.walkDist += (float) Math.sqrt(dx * dx + dz * dz) * 0.6F;
		this.moveDist += (float) allowed.length() * 0.6F;
	}

	/**
	 * Vanilla clips Y first, then the larger of X and Z. It also checks entity collision shapes
	 * and the world border, and tries a step-up of maxUpStep. This stub clips only against block
	 * shapes, always in the order Y, X, Z.
	 */
	private Vec3 collide(Vec3 movement) {
		AABB box = this.getBoundingBox();
		if (movement.lengthSqr() == 0.0)
			return movement;
		List<AABB> boxes = new ArrayList<>();
		for (VoxelShape shape : this.level().getBlockCollisions(this, box.expandTowards(movement)))
			boxes.addAll(shape.toAabbs());
		if (boxes.isEmpty())
			return movement;
		double dy = movement.y;
		for (AABB b : boxes)
			dy = clipY(b, box, dy);
		box = box.move(0.0, dy, 0.0);
		double dx = movement.x;
		for (AABB b : boxes)
			dx = clipX(b, box, dx);
		box = box.move(dx, 0.0, 0.0);
		double dz = movement.z;
		for (AABB b : boxes)
			dz = clipZ(b, box, dz);
		return new Vec3(dx, dy, dz);
	}

	private static double clipY(AABB b, AABB box, double dy) {
		if (box.maxX <= b.minX || box.minX >= b.maxX || box.maxZ <= b.minZ || box.minZ >= b.maxZ)
			return dy;
		if (dy > 0.0 && box.maxY <= b.minY)
			return Math.min(dy, b.minY - box.maxY);
		if (dy < 0.0 && box.minY >= b.maxY)
			return Math.max(dy, b.maxY - box.minY);
		return dy;
	}

	private static double clipX(AABB b, AABB box, double dx) {
		if (box.maxY <= b.minY || box.minY >= b.maxY || box.maxZ <= b.minZ || box.minZ >= b.maxZ)
			return dx;
		if (dx > 0.0 && box.maxX <= b.minX)
			return Math.min(dx, b.minX - box.maxX);
		if (dx < 0.0 && box.minX >= b.maxX)
			return Math.max(dx, b.maxX - box.minX);
		return dx;
	}

	private static double clipZ(AABB b, AABB box, double dz) {
		if (box.maxY <= b.minY || box.minY >= b.maxY || box.maxX <= b.minX || box.minX >= b.maxX)
			return dz;
		if (dz > 0.0 && box.maxZ <= b.minZ)
			return Math.min(dz, b.minZ - box.maxZ);
		if (dz < 0.0 && box.minZ >= b.maxZ)
			return Math.max(dz, b.maxZ - box.minZ);
		return dz;
	}

	public void moveRelative(float amount, Vec3 relative) {
		Vec3 v = getInputVector(relative, amount, this.getYRot());
		this.setDeltaMovement(this.getDeltaMovement().add(v));
	}

	private static Vec3 getInputVector(Vec3 relative, float motionScaler, float facing) {
		double len = relative.lengthSqr();
		if (len < 1.0E-7)
			return Vec3.ZERO;
		Vec3 v = (len > 1.0 ? relative.normalize() : relative).scale((double) motionScaler);
		float sin = (float) Math.sin(facing * (Math.PI / 180.0));
		float cos = (float) Math.cos(facing * (Math.PI / 180.0));
		return new Vec3(v.x * (double) cos - v.z * (double) sin, v.y, v.z * (double) cos + v.x * (double) sin);
	}

	public double getGravity() {
		return this.isNoGravity() ? 0.0 : this.getDefaultGravity();
	}

	protected double getDefaultGravity() {
		return 0.0;
	}

	protected void applyGravity() {
		double g = this.getGravity();
		if (g != 0.0)
			this.setDeltaMovement(this.getDeltaMovement().add(0.0, -g, 0.0));
	}

	public float maxUpStep() {
		return 0.0F;
	}

	// ---------------------------------------------------------------- rotation and looking

	public float getYRot() {
		return this.yRot;
	}

	public void setYRot(float yRot) {
		if (!Float.isFinite(yRot))
			return;
		this.yRot = yRot;
	}

	public float getXRot() {
		return this.xRot;
	}

	public void setXRot(float xRot) {
		if (!Float.isFinite(xRot))
			return;
		this.xRot = xRot;
	}

	protected void setRot(float yRot, float xRot) {
		this.setYRot(yRot % 360.0F);
		this.setXRot(xRot % 360.0F);
	}

	public void setYHeadRot(float yHeadRot) {
	}

	public void setYBodyRot(float yBodyRot) {
	}

	public float getViewYRot(float partialTicks) {
		return partialTicks == 1.0F ? this.getYRot() : this.yRotO + (this.getYRot() - this.yRotO) * partialTicks;
	}

	public float getViewXRot(float partialTicks) {
		return partialTicks == 1.0F ? this.getXRot() : this.xRotO + (this.getXRot() - this.xRotO) * partialTicks;
	}

	public Vec3 getLookAngle() {
		return this.calculateViewVector(this.getXRot(), this.getYRot());
	}

	public Vec3 getViewVector(float partialTicks) {
		return this.calculateViewVector(this.getViewXRot(partialTicks), this.getViewYRot(partialTicks));
	}

	public Vec2 getRotationVector() {
		return new Vec2(this.getXRot(), this.getYRot());
	}

	protected final Vec3 calculateViewVector(float xRot, float yRot) {
		float pitch = xRot * (float) (Math.PI / 180.0);
		float yaw = -yRot * (float) (Math.PI / 180.0);
		float cy = (float) Math.cos(yaw);
		float sy = (float) Math.sin(yaw);
		float cp = (float) Math.cos(pitch);
		float sp = (float) Math.sin(pitch);
		return new Vec3((double) (sy * cp), (double) (-sp), (double) (cy * cp));
	}

	public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
		Vec3 from = anchor.apply(this);
		double dx = target.x - from.x;
		double dy = target.y - from.y;
		double dz = target.z - from.z;
		double horiz = Math.sqrt(dx * dx + dz * dz);
		this.setXRot(wrapDegrees((float) (-(Math.atan2(dy, horiz) * 180.0F / (float) Math.PI))));
		this.setYRot(wrapDegrees((float) (Math.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F));
		this.setYHeadRot(this.getYRot());
		this.xRotO = this.getXRot();
		this.yRotO = this.getYRot();
	}

	protected static float wrapDegrees(float value) {
		float f = value % 360.0F;
		if (f >= 180.0F)
			f -= 360.0F;
		if (f < -180.0F)
			f += 360.0F;
		return f;
	}

	public HitResult pick(double hitDistance, float partialTicks, boolean hitFluids) {
		Vec3 eye = this.getEyePosition(partialTicks);
		Vec3 view = this.getViewVector(partialTicks);
		Vec3 end = eye.add(view.x * hitDistance, view.y * hitDistance, view.z * hitDistance);
		return this.level().clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE, hitFluids ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
	}

	// ---------------------------------------------------------------- size

	public EntityDimensions getDimensions(Pose pose) {
		return this.type.getDimensions();
	}

	public void refreshDimensions() {
		EntityDimensions old = this.dimensions;
		Pose p = this.getPose();
		EntityDimensions fresh = this.getDimensions(p);
		this.dimensions = fresh;
		this.eyeHeight = fresh.eyeHeight();
		this.reapplyPosition();
		// When the box grows, vanilla searches nearby free space and shifts the entity out of
		// blocks. Here the second reapplyPosition only rebuilds the box at the same position.
		boolean small = fresh.width() <= 4.0F && fresh.height() <= 4.0F;
		if (!this.level().isClientSide && !this.firstTick && !this.noPhysics && small && (fresh.width() > old.width() || fresh.height() > old.height()))
			this.reapplyPosition();
	}

	public final float getBbWidth() {
		return this.dimensions.width();
	}

	public final float getBbHeight() {
		return this.dimensions.height();
	}

	public final AABB getBoundingBox() {
		return this.bb;
	}

	public final void setBoundingBox(AABB bb) {
		this.bb = bb;
	}

	protected AABB makeBoundingBox() {
		return this.dimensions.makeBoundingBox(this.position);
	}

	public AABB getBoundingBoxForCulling() {
		return this.getBoundingBox();
	}

	public Pose getPose() {
		return this.pose;
	}

	public void setPose(Pose pose) {
		this.pose = pose;
	}

	public boolean hasPose(Pose pose) {
		return this.getPose() == pose;
	}

	// ---------------------------------------------------------------- distances

	public float distanceTo(Entity entity) {
		double dx = this.getX() - entity.getX();
		double dy = this.getY() - entity.getY();
		double dz = this.getZ() - entity.getZ();
		return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public double distanceToSqr(double x, double y, double z) {
		double dx = this.getX() - x;
		double dy = this.getY() - y;
		double dz = this.getZ() - z;
		return dx * dx + dy * dy + dz * dz;
	}

	public double distanceToSqr(Entity entity) {
		return this.distanceToSqr(entity.position());
	}

	public double distanceToSqr(Vec3 vec) {
		return this.distanceToSqr(vec.x, vec.y, vec.z);
	}

	// ---------------------------------------------------------------- flags

	public boolean isNoGravity() {
		return this.noGravity;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public boolean isSilent() {
		return this.silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public boolean isInvulnerable() {
		return this.invulnerable;
	}

	/**
	 * Vanilla also blocks fire damage for fire-immune entities and fall damage for fall-immune
	 * types, and it checks a bypass tag rather than these two damage types. This stub checks
	 * neither immunity.
	 */
	public boolean isInvulnerableTo(DamageSource source) {
		return this.isRemoved() || this.invulnerable && !source.is(DamageTypes.FELL_OUT_OF_WORLD) && !source.is(DamageTypes.GENERIC_KILL) && !source.isCreativePlayer();
	}

	public boolean isShiftKeyDown() {
		return this.shiftKeyDown;
	}

	public void setShiftKeyDown(boolean keyDown) {
		this.shiftKeyDown = keyDown;
	}

	public boolean isDescending() {
		return this.isShiftKeyDown();
	}

	public boolean isCrouching() {
		return this.hasPose(Pose.CROUCHING);
	}

	public boolean isSprinting() {
		return this.sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public void setSwimming(boolean swimming) {
		this.swimming = swimming;
	}

	public boolean isInvisible() {
		return this.invisible;
	}

	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}

	public void setGlowingTag(boolean hasGlowingTag) {
		this.hasGlowingTag = hasGlowingTag;
	}

	public boolean isCurrentlyGlowing() {
		return this.hasGlowingTag;
	}

	protected boolean getSharedFlagFallFlying() {
		return this.fallFlying;
	}

	protected void setSharedFlagFallFlying(boolean fallFlying) {
		this.fallFlying = fallFlying;
	}

	public boolean isInWater() {
		return this.wasTouchingWater;
	}

	/**
	 * Vanilla reports the lava contact measured during the tick. This stub always answers false.
	 */
	public boolean isInLava() {
		return false;
	}

	public int getAirSupply() {
		return this.airSupply;
	}

	public void setAirSupply(int air) {
		this.airSupply = air;
	}

	// ---------------------------------------------------------------- fire and freezing

	public int getRemainingFireTicks() {
		return this.remainingFireTicks;
	}

	public void setRemainingFireTicks(int ticks) {
		this.remainingFireTicks = ticks;
	}

	public void igniteForTicks(int ticks) {
		if (this.remainingFireTicks < ticks)
			this.setRemainingFireTicks(ticks);
	}

	public void igniteForSeconds(float seconds) {
		this.igniteForTicks((int) Math.floor(seconds * 20.0F));
	}

	public void clearFire() {
		this.setRemainingFireTicks(0);
	}

	public boolean fireImmune() {
		return this.getType().fireImmune();
	}

	/**
	 * Vanilla counts visual fire only on the client and never for fire-immune entities. This stub
	 * lets hasVisualFire make it true on either side, even for fire-immune ones.
	 */
	public boolean isOnFire() {
		return !this.fireImmune() && this.remainingFireTicks > 0 || this.hasVisualFire;
	}

	public void setSharedFlagOnFire(boolean onFire) {
		this.hasVisualFire = onFire;
	}

	public int getTicksFrozen() {
		return this.ticksFrozen;
	}

	public void setTicksFrozen(int ticksFrozen) {
		this.ticksFrozen = ticksFrozen;
	}

	public boolean isFullyFrozen() {
		return this.getTicksFrozen() >= this.getTicksRequiredToFreeze();
	}

	public int getTicksRequiredToFreeze() {
		return BASE_TICKS_REQUIRED_TO_FREEZE;
	}

	/**
	 * Vanilla returns false for entity types in the freeze-immune tag. This stub always returns
	 * true.
	 */
	public boolean canFreeze() {
		return true;
	}

	// ---------------------------------------------------------------- damage and interaction

	public boolean hurt(DamageSource source, float amount) {
		if (this.isInvulnerableTo(source))
			return false;
		this.markHurt();
		return false;
	}

	public boolean isAttackable() {
		return true;
	}

	public boolean skipAttackInteraction(Entity entity) {
		return false;
	}

	public InteractionResult interact(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public InteractionResult interactAt(Player player, Vec3 vec, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	/**
	 * Vanilla compares scoreboard teams. This stub never treats two entities as allied.
	 */
	public boolean isAlliedTo(Entity entity) {
		return false;
	}

	public boolean canBeHitByProjectile() {
		return this.isAlive() && this.isPickable();
	}

	public boolean killedEntity(ServerLevel level, LivingEntity entity) {
		return true;
	}

	/**
	 * This is empty here. Vanilla sends the event to the level at this entity's position, where
	 * listeners such as sculk sensors can react.
	 */
	public void gameEvent(Holder<GameEvent> gameEvent, @Nullable Entity entity) {
	}

	public void gameEvent(Holder<GameEvent> gameEvent) {
		this.gameEvent(gameEvent, this);
	}

	public SoundSource getSoundSource() {
		return SoundSource.NEUTRAL;
	}

	public void playSound(SoundEvent sound, float volume, float pitch) {
		if (!this.isSilent())
			this.level().playSound(null, this.getX(), this.getY(), this.getZ(), sound, this.getSoundSource(), volume, pitch);
	}

	public void playSound(SoundEvent sound) {
		if (!this.isSilent())
			this.playSound(sound, 1.0F, 1.0F);
	}

	@Nullable
	public ItemEntity spawnAtLocation(ItemLike item) {
		return this.spawnAtLocation(item, 0);
	}

	@Nullable
	public ItemEntity spawnAtLocation(ItemLike item, int offsetY) {
		return this.spawnAtLocation(new ItemStack(item), (float) offsetY);
	}

	@Nullable
	public ItemEntity spawnAtLocation(ItemStack stack) {
		return this.spawnAtLocation(stack, 0.0F);
	}

	@Nullable
	public ItemEntity spawnAtLocation(ItemStack stack, float offsetY) {
		if (stack.isEmpty())
			return null;
		if (this.level().isClientSide)
			return null;
		ItemEntity item = new ItemEntity(this.level(), this.getX(), this.getY() + (double) offsetY, this.getZ(), stack);
		item.setDefaultPickUpDelay();
		this.level().addFreshEntity(item);
		return item;
	}

	// ---------------------------------------------------------------- names

	protected Component getTypeName() {
		return this.type.getDescription();
	}

	@Override
	public Component getName() {
		Component name = this.getCustomName();
		return name != null ? name : this.getTypeName();
	}

	@Override
	public Component getDisplayName() {
		return this.getName();
	}

	@Override
	@Nullable
	public Component getCustomName() {
		return this.customName;
	}

	@Override
	public boolean hasCustomName() {
		return this.customName != null;
	}

	public void setCustomName(@Nullable Component name) {
		this.customName = name;
	}

	public void setCustomNameVisible(boolean visible) {
		this.customNameVisible = visible;
	}

	public boolean isCustomNameVisible() {
		return this.customNameVisible;
	}

	public boolean shouldShowName() {
		return this.isCustomNameVisible() && this.hasCustomName();
	}

	// ---------------------------------------------------------------- tags and persistent data

	public Set<String> getTags() {
		return this.tags;
	}

	public boolean addTag(String tag) {
		return this.tags.size() >= 1024 ? false : this.tags.add(tag);
	}

	public CompoundTag getPersistentData() {
		if (this.persistentData == null)
			this.persistentData = new CompoundTag();
		return this.persistentData;
	}

	// ---------------------------------------------------------------- riding

	public boolean isPassenger() {
		return this.getVehicle() != null;
	}

	public boolean isVehicle() {
		return !this.passengers.isEmpty();
	}

	@Nullable
	public Entity getVehicle() {
		return this.vehicle;
	}

	public List<Entity> getPassengers() {
		return this.passengers;
	}

	@Nullable
	public Entity getFirstPassenger() {
		return this.passengers.isEmpty() ? null : this.passengers.get(0);
	}

	public boolean hasPassenger(Entity entity) {
		return this.passengers.contains(entity);
	}

	@Nullable
	public LivingEntity getControllingPassenger() {
		return null;
	}

	public boolean hasControllingPassenger() {
		return this.getControllingPassenger() != null;
	}

	public Entity getRootVehicle() {
		Entity e = this;
		while (e.isPassenger())
			e = e.getVehicle();
		return e;
	}

	public boolean isPassengerOfSameVehicle(Entity entity) {
		return this.getRootVehicle() == entity.getRootVehicle();
	}

	public boolean startRiding(Entity vehicle) {
		return this.startRiding(vehicle, false);
	}

	public boolean startRiding(Entity vehicle, boolean force) {
		if (vehicle == this.vehicle)
			return false;
		if (!vehicle.couldAcceptPassenger())
			return false;
		for (Entity e = vehicle; e.vehicle != null; e = e.vehicle) {
			if (e.vehicle == this)
				return false;
		}
		if (!force && (!this.canRide(vehicle) || !vehicle.canAddPassenger(this)))
			return false;
		if (this.isPassenger())
			this.stopRiding();
		this.setPose(Pose.STANDING);
		this.vehicle = vehicle;
		this.vehicle.addPassenger(this);
		vehicle.positionRider(this);
		return true;
	}

	protected boolean canRide(Entity vehicle) {
		return !this.isShiftKeyDown() && this.boardingCooldown <= 0;
	}

	public void removeVehicle() {
		if (this.vehicle != null) {
			Entity old = this.vehicle;
			this.vehicle = null;
			old.removePassenger(this);
		}
	}

	public void stopRiding() {
		this.removeVehicle();
	}

	protected void addPassenger(Entity passenger) {
		if (passenger.getVehicle() != this)
			throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
		List<Entity> list = new ArrayList<>(this.passengers);
		list.add(passenger);
		this.passengers = ImmutableList.copyOf(list);
	}

	protected void removePassenger(Entity passenger) {
		if (passenger.getVehicle() == this)
			throw new IllegalStateException("Use x.stopRiding(y), not y.removePassenger(x)");
		List<Entity> list = new ArrayList<>(this.passengers);
		list.remove(passenger);
		this.passengers = ImmutableList.copyOf(list);
		passenger.boardingCooldown = 60;
	}

	protected boolean canAddPassenger(Entity passenger) {
		return this.passengers.isEmpty();
	}

	protected boolean couldAcceptPassenger() {
		return true;
	}

	public void positionRider(Entity passenger) {
		if (this.hasPassenger(passenger))
			passenger.setPos(this.getX(), this.getY() + (double) this.getBbHeight(), this.getZ());
	}

	/** Host-internal: moves the passengers along after this entity moved. */
	protected void tickPassengerPositions() {
		for (Entity passenger : this.passengers)
			this.positionRider(passenger);
	}

	// ---------------------------------------------------------------- commands

	@Override
	public void sendSystemMessage(Component component) {
	}

	@Override
	public boolean acceptsSuccess() {
		return true;
	}

	@Override
	public boolean acceptsFailure() {
		return true;
	}

	@Override
	public boolean shouldInformAdmins() {
		return true;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this, this.position(), this.getRotationVector(), this.level() instanceof ServerLevel serverLevel ? serverLevel : null,
				this.getPermissionLevel(), this.getName().getString(), this.getDisplayName(), this.level().getServer(), this);
	}

	protected int getPermissionLevel() {
		return 0;
	}

	public void playerTouch(Player player) {
	}

	// ---------------------------------------------------------------- saving

	public boolean shouldBeSaved() {
		return this.removalReason == null || this.removalReason.shouldSave();
	}

	@Nullable
	public final String getEncodeId() {
		EntityType<?> t = this.getType();
		ResourceLocation key = EntityType.getKey(t);
		return t.canSerialize() && key != null ? key.toString() : null;
	}

	/**
	 * Vanilla returns false for an entity that is riding, since it is written inside its vehicle's
	 * Passengers list. This stub also saves a passenger on its own.
	 */
	public boolean save(CompoundTag tag) {
		if (this.isRemoved() && !this.shouldBeSaved())
			return false;
		String id = this.getEncodeId();
		if (id == null)
			return false;
		tag.putString(ID_TAG, id);
		this.saveWithoutId(tag);
		return true;
	}

	public CompoundTag saveWithoutId(CompoundTag tag) {
		tag.put("Pos", newDoubleList(this.getX(), this.getY(), this.getZ()));
		Vec3 v = this.getDeltaMovement();
		tag.put("Motion", newDoubleList(v.x, v.y, v.z));
		ListTag rot = new ListTag();
		rot.add(FloatTag.valueOf(this.getYRot()));
		rot.add(FloatTag.valueOf(this.getXRot()));
		tag.put("Rotation", rot);
		tag.putFloat("FallDistance", this.fallDistance);
		tag.putShort("Fire", (short) this.remainingFireTicks);
		tag.putShort("Air", (short) this.getAirSupply());
		tag.putBoolean("OnGround", this.onGround());
		tag.putBoolean("Invulnerable", this.invulnerable);
		tag.putInt("PortalCooldown", this.portalCooldown);
		tag.putUUID("UUID", this.getUUID());
		if (this.customName != null)
			tag.putString("CustomName", this.customName.getString());
		if (this.isCustomNameVisible())
			tag.putBoolean("CustomNameVisible", true);
		if (this.isSilent())
			tag.putBoolean("Silent", true);
		if (this.isNoGravity())
			tag.putBoolean("NoGravity", true);
		if (this.hasGlowingTag)
			tag.putBoolean("Glowing", true);
		if (this.ticksFrozen > 0)
			tag.putInt("TicksFrozen", this.ticksFrozen);
		if (this.hasVisualFire)
			tag.putBoolean("HasVisualFire", true);
		if (!this.tags.isEmpty()) {
			ListTag list = new ListTag();
			for (String t : this.tags)
				list.add(StringTag.valueOf(t));
			tag.put("Tags", list);
		}
		if (this.persistentData != null)
			tag.put("NeoForgeData", this.persistentData.copy());
		CompoundTag attachments = this.serializeAttachments(this.registryAccess());
		if (attachments != null)
			tag.put(ATTACHMENTS_NBT_KEY, attachments);
		this.addAdditionalSaveData(tag);
		if (this.isVehicle()) {
			ListTag list = new ListTag();
			for (Entity passenger : this.getPassengers()) {
				CompoundTag p = new CompoundTag();
				if (passenger.save(p))
					list.add(p);
			}
			if (!list.isEmpty())
				tag.put(PASSENGERS_TAG, list);
		}
		return tag;
	}

	public void load(CompoundTag tag) {
		ListTag pos = tag.getList("Pos", 6);
		ListTag motion = tag.getList("Motion", 6);
		ListTag rot = tag.getList("Rotation", 5);
		double mx = motion.getDouble(0);
		double my = motion.getDouble(1);
		double mz = motion.getDouble(2);
		this.setDeltaMovement(Math.abs(mx) > 10.0 ? 0.0 : mx, Math.abs(my) > 10.0 ? 0.0 : my, Math.abs(mz) > 10.0 ? 0.0 : mz);
		double x = pos.getDouble(0);
		double y = pos.getDouble(1);
		double z = pos.getDouble(2);
		this.setPosRaw(x, y, z);
		this.setYRot(rot.getFloat(0));
		this.setXRot(rot.getFloat(1));
		this.setOldPosAndRot();
		this.setYHeadRot(this.getYRot());
		this.setYBodyRot(this.getYRot());
		this.fallDistance = tag.getFloat("FallDistance");
		this.remainingFireTicks = tag.getShort("Fire");
		if (tag.contains("Air"))
			this.setAirSupply(tag.getShort("Air"));
		this.onGround = tag.getBoolean("OnGround");
		this.invulnerable = tag.getBoolean("Invulnerable");
		this.portalCooldown = tag.getInt("PortalCooldown");
		if (tag.hasUUID("UUID"))
			this.setUUID(tag.getUUID("UUID"));
		this.reapplyPosition();
		this.setRot(this.getYRot(), this.getXRot());
		if (tag.contains("CustomName", 8))
			this.setCustomName(Component.literal(tag.getString("CustomName")));
		this.setCustomNameVisible(tag.getBoolean("CustomNameVisible"));
		this.setSilent(tag.getBoolean("Silent"));
		this.setNoGravity(tag.getBoolean("NoGravity"));
		this.setGlowingTag(tag.getBoolean("Glowing"));
		this.setTicksFrozen(tag.getInt("TicksFrozen"));
		this.hasVisualFire = tag.getBoolean("HasVisualFire");
		if (tag.contains("NeoForgeData", 10))
			this.persistentData = tag.getCompound("NeoForgeData").copy();
		if (tag.contains(ATTACHMENTS_NBT_KEY, 10))
			this.deserializeAttachments(this.registryAccess(), tag.getCompound(ATTACHMENTS_NBT_KEY));
		if (tag.contains("Tags", 9)) {
			this.tags.clear();
			ListTag list = tag.getList("Tags", 8);
			for (int i = 0; i < Math.min(1024, list.size()); i++)
				this.tags.add(list.getString(i));
		}
		this.readAdditionalSaveData(tag);
		if (this.repositionEntityAfterLoad())
			this.reapplyPosition();
	}

	protected boolean repositionEntityAfterLoad() {
		return true;
	}

	protected static ListTag newDoubleList(double... values) {
		ListTag list = new ListTag();
		for (double v : values)
			list.add(DoubleTag.valueOf(v));
		return list;
	}

	protected abstract void readAdditionalSaveData(CompoundTag tag);

	protected abstract void addAdditionalSaveData(CompoundTag tag);

	public boolean canSerialize() {
		return this.getType().canSerialize();
	}

	public static enum RemovalReason {
		KILLED(true, false),
		DISCARDED(true, false),
		UNLOADED_TO_CHUNK(false, true),
		UNLOADED_WITH_PLAYER(false, false),
		CHANGED_DIMENSION(false, false);

		private final boolean destroy;
		private final boolean save;

		RemovalReason(boolean destroy, boolean save) {
			this.destroy = destroy;
			this.save = save;
		}

		public boolean shouldDestroy() {
			return this.destroy;
		}

		public boolean shouldSave() {
			return this.save;
		}
	}

	public static enum MovementEmission {
		NONE(false, false),
		SOUNDS(true, false),
		EVENTS(false, true),
		ALL(true, true);

		final boolean sounds;
		final boolean events;

		MovementEmission(boolean sounds, boolean events) {
			this.sounds = sounds;
			this.events = events;
		}
	}
}
