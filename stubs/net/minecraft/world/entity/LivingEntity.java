// Stand-in for the host: net.minecraft.world.entity.LivingEntity (health, attributes, effects, equipment, damage and death, movement), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity {
	public static final int HAND_SLOTS = 2;
	public static final int ARMOR_SLOTS = 4;
	public static final int SWING_DURATION = 6;
	private final AttributeMap attributes;
	private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
	private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
	public boolean swinging;
	public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
	public int swingTime;
	public int removeArrowTime;
	public int hurtTime;
	public int hurtDuration;
	public int deathTime;
	public float oAttackAnim;
	public float attackAnim;
	protected int attackStrengthTicker;
	public float yBodyRot;
	public float yBodyRotO;
	public float yHeadRot;
	public float yHeadRotO;
	@Nullable
	protected Player lastHurtByPlayer;
	protected int lastHurtByPlayerTime;
	protected boolean dead;
	protected int noActionTime;
	protected float lastHurt;
	protected boolean jumping;
	public float xxa;
	public float yya;
	public float zza;
	protected int deathScore;
	private float health;
	private float absorptionAmount;
	@Nullable
	private LivingEntity lastHurtByMob;
	private int lastHurtByMobTimestamp;
	@Nullable
	private LivingEntity lastHurtMob;
	private int lastHurtMobTimestamp;
	private float speed;
	private int noJumpDelay;
	protected ItemStack useItem = ItemStack.EMPTY;
	protected int useItemRemaining;
	protected int fallFlyTicks;
	private Optional<BlockPos> sleepingPos = Optional.empty();
	@Nullable
	private DamageSource lastDamageSource;
	private long lastDamageStamp;
	private boolean effectsDirty = true;

	protected LivingEntity(EntityType<? extends LivingEntity> entityType, Level level) {
		super(entityType, level);
		// Minecraft builds the attribute map only from the registered default supplier, while here
		// a type without one falls back to mob or plain living attributes instead.
		AttributeSupplier supplier = DefaultAttributes.getSupplier(entityType);
		if (supplier == null)
			supplier = this instanceof Mob ? Mob.createMobAttributes().build() : createLivingAttributes().build();
		this.attributes = new AttributeMap(supplier);
		this.health = this.getMaxHealth();
		this.blocksBuilding = true;
		this.setYRot((float) (Math.random() * 2.0 * Math.PI) * (180F / (float) Math.PI));
		this.yHeadRot = this.getYRot();
	}

	public static AttributeSupplier.Builder createLivingAttributes() {
		return AttributeSupplier.builder()
				.add(Attributes.MAX_HEALTH)
				.add(Attributes.KNOCKBACK_RESISTANCE)
				.add(Attributes.MOVEMENT_SPEED)
				.add(Attributes.ARMOR)
				.add(Attributes.ARMOR_TOUGHNESS)
				.add(Attributes.STEP_HEIGHT)
				.add(Attributes.SCALE)
				.add(Attributes.GRAVITY);
	}

	/**
	 * Minecraft registers synced values here, among them health and the living-entity flags; this
	 * stub registers none and keeps health in a plain field, so health is not synced through
	 * entity data.
	 */
	@Override
	protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
	}

	// ---------------------------------------------------------------- attributes

	public AttributeMap getAttributes() {
		return this.attributes;
	}

	@Nullable
	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		return this.getAttributes().getInstance(attribute);
	}

	public double getAttributeValue(Holder<Attribute> attribute) {
		return this.getAttributes().getValue(attribute);
	}

	/**
	 * In Minecraft, reading an attribute the map lacks throws, while these getters return the
	 * given fallback, so armor, scale, step height and gravity work without the attribute.
	 */
	private double attributeOr(Holder<Attribute> attribute, double fallback) {
		return this.getAttributes().hasAttribute(attribute) ? this.getAttributeValue(attribute) : fallback;
	}

	public int getArmorValue() {
		return (int) Math.floor(this.attributeOr(Attributes.ARMOR, 0.0));
	}

	public float getScale() {
		return (float) this.attributeOr(Attributes.SCALE, 1.0);
	}

	@Override
	public float maxUpStep() {
		return (float) this.attributeOr(Attributes.STEP_HEIGHT, 0.6);
	}

	@Override
	protected double getDefaultGravity() {
		return this.attributeOr(Attributes.GRAVITY, 0.08);
	}

	public float getSpeed() {
		return this.speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setXxa(float xxa) {
		this.xxa = xxa;
	}

	public void setYya(float yya) {
		this.yya = yya;
	}

	public void setZza(float zza) {
		this.zza = zza;
	}

	// ---------------------------------------------------------------- size

	@Override
	public final EntityDimensions getDimensions(Pose pose) {
		return pose == Pose.SLEEPING ? EntityDimensions.fixed(0.2F, 0.2F) : this.getDefaultDimensions(pose).scale(this.getScale());
	}

	protected EntityDimensions getDefaultDimensions(Pose pose) {
		return this.getType().getDimensions();
	}

	public boolean isBaby() {
		return false;
	}

	// ---------------------------------------------------------------- health

	public float getHealth() {
		return this.health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0.0F, Math.min(health, this.getMaxHealth()));
	}

	public final float getMaxHealth() {
		return (float) this.getAttributeValue(Attributes.MAX_HEALTH);
	}

	public void heal(float healAmount) {
		float h = this.getHealth();
		// NeoForge posts LivingHealEvent here, which may change or cancel the amount; this stub
		// posts no event and heals by the raw amount, even a negative one.
		if (h > 0.0F)
			this.setHealth(h + healAmount);
	}

	public boolean isDeadOrDying() {
		return this.getHealth() <= 0.0F;
	}

	@Override
	public boolean isAlive() {
		return !this.isRemoved() && this.getHealth() > 0.0F;
	}

	public float getAbsorptionAmount() {
		return this.absorptionAmount;
	}

	public void setAbsorptionAmount(float absorptionAmount) {
		this.absorptionAmount = Math.max(0.0F, absorptionAmount);
	}

	@Override
	public boolean isPickable() {
		return !this.isRemoved();
	}

	@Override
	public boolean isPushable() {
		// Minecraft also refuses pushing while the entity is on a climbable block; this stub
		// checks only life and spectator state.
		return this.isAlive() && !this.isSpectator();
	}

	public boolean canBeSeenAsEnemy() {
		return !this.isInvulnerable() && this.canBeSeenByAnyone();
	}

	public boolean canBeSeenByAnyone() {
		return !this.isSpectator() && this.isAlive();
	}

	public boolean canAttack(LivingEntity target) {
		return target.canBeSeenAsEnemy();
	}

	// ---------------------------------------------------------------- ticking

	@Override
	public void tick() {
		super.tick();
		this.detectEquipmentUpdates();
		if (!this.isRemoved())
			this.aiStep();
		this.tickPassengerPositions();
		if (this.isFallFlying())
			this.fallFlyTicks++;
		else
			this.fallFlyTicks = 0;
		if (this.isSleeping())
			this.setXRot(0.0F);
		if (this.swinging && ++this.swingTime >= SWING_DURATION) {
			this.swingTime = 0;
			this.swinging = false;
		}
		this.attackStrengthTicker++;
	}

	@Override
	public void baseTick() {
		this.oAttackAnim = this.attackAnim;
		super.baseTick();
		if (this.hurtTime > 0)
			this.hurtTime--;
		if (this.isDeadOrDying())
			this.tickDeath();
		if (this.lastHurtByPlayerTime > 0)
			this.lastHurtByPlayerTime--;
		else
			this.lastHurtByPlayer = null;
		if (this.lastHurtMob != null && !this.lastHurtMob.isAlive())
			this.lastHurtMob = null;
		if (this.lastHurtByMob != null) {
			if (!this.lastHurtByMob.isAlive())
				this.setLastHurtByMob(null);
			else if (this.tickCount - this.lastHurtByMobTimestamp > 100)
				this.setLastHurtByMob(null);
		}
		this.tickEffects();
		this.yHeadRotO = this.yHeadRot;
		this.yBodyRotO = this.yBodyRot;
		this.yRotO = this.getYRot();
		this.xRotO = this.getXRot();
	}

	@Override
	public void kill() {
		this.hurt(this.damageSources().genericKill(), Float.MAX_VALUE);
	}

	protected void tickDeath() {
		this.deathTime++;
		if (this.deathTime >= 20 && !this.level().isClientSide() && !this.isRemoved())
			this.remove(Entity.RemovalReason.KILLED);
	}

	@Override
	protected void onBelowWorld() {
		this.hurt(this.damageSources().fellOutOfWorld(), 4.0F);
	}

	public boolean isImmobile() {
		return this.isDeadOrDying();
	}

	public void aiStep() {
		if (this.noJumpDelay > 0)
			this.noJumpDelay--;
		Vec3 v = this.getDeltaMovement();
		double vx = Math.abs(v.x) < 0.003 ? 0.0 : v.x;
		double vy = Math.abs(v.y) < 0.003 ? 0.0 : v.y;
		double vz = Math.abs(v.z) < 0.003 ? 0.0 : v.z;
		this.setDeltaMovement(vx, vy, vz);
		if (this.isImmobile()) {
			this.jumping = false;
			this.xxa = 0.0F;
			this.zza = 0.0F;
		} else if (this.isEffectiveAi()) {
			this.serverAiStep();
		}
		if (this.jumping && this.onGround() && this.noJumpDelay == 0) {
			this.jumpFromGround();
			this.noJumpDelay = 10;
		}
		this.xxa *= 0.98F;
		this.zza *= 0.98F;
		this.updateFallFlying();
		if (this.isAlive())
			this.travel(new Vec3((double) this.xxa, (double) this.yya, (double) this.zza));
		if (!this.level().isClientSide && !this.isDeadOrDying()) {
			int frozen = this.getTicksFrozen();
			if (this.isInPowderSnow && this.canFreeze())
				this.setTicksFrozen(Math.min(this.getTicksRequiredToFreeze(), frozen + 1));
			else
				this.setTicksFrozen(Math.max(0, frozen - 2));
		}
		if (!this.level().isClientSide && this.tickCount % 40 == 0 && this.isFullyFrozen() && this.canFreeze())
			this.hurt(this.damageSources().freeze(), 1.0F);
	}

	protected void serverAiStep() {
	}

	protected float getJumpPower() {
		return 0.42F;
	}

	public void jumpFromGround() {
		// Minecraft also adds a forward boost when sprinting, and NeoForge posts LivingJumpEvent;
		// this stub only raises the vertical speed.
		float power = this.getJumpPower();
		if (power > 1.0E-5F) {
			Vec3 v = this.getDeltaMovement();
			this.setDeltaMovement(v.x, Math.max((double) power, v.y), v.z);
			this.hasImpulse = true;
		}
	}

	public void setJumping(boolean jumping) {
		this.jumping = jumping;
	}

	/**
	 * Simple stand-in physics: the input is turned by the body yaw and scaled by getSpeed(), gravity and drag apply, and
	 * move() stops at block boxes.
	 */
	public void travel(Vec3 travelVector) {
		// Unlike Minecraft, water, lava, climbing and block slipperiness play no part here, and
		// ground friction is fixed at 0.546 whatever the block.
		if (!this.isControlledByLocalInstance())
			return;
		double gravity = this.getGravity();
		boolean falling = this.getDeltaMovement().y <= 0.0;
		if (falling && this.hasEffect(MobEffects.SLOW_FALLING))
			gravity = Math.min(gravity, 0.01);
		if (this.isFallFlying()) {
			Vec3 look = this.getLookAngle();
			Vec3 v = this.getDeltaMovement().add(look.x * 0.1, look.y * 0.1, look.z * 0.1);
			this.setDeltaMovement(v.x * 0.99, (v.y - gravity * 0.5) * 0.98, v.z * 0.99);
			this.move(MoverType.SELF, this.getDeltaMovement());
			if (this.onGround())
				this.setSharedFlagFallFlying(false);
			return;
		}
		boolean flying = this.isNoGravity();
		float accel = this.onGround() || flying ? this.getSpeed() * 0.4F : this.getSpeed() * 0.08F;
		this.moveRelative(accel, travelVector);
		this.move(MoverType.SELF, this.getDeltaMovement());
		Vec3 v = this.getDeltaMovement();
		double vy = v.y;
		MobEffectInstance levitation = this.getEffect(MobEffects.LEVITATION);
		if (levitation != null)
			vy += (0.05 * (double) (levitation.getAmplifier() + 1) - vy) * 0.2;
		else
			vy -= gravity;
		float friction = this.onGround() ? 0.546F : 0.91F;
		this.setDeltaMovement(v.x * friction, vy * (flying ? 0.91 : 0.98), v.z * friction);
	}

	@Override
	public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
		// Unlike Minecraft, no LivingFallEvent is posted and no fall sound plays, and the safe
		// distance is a fixed 3 blocks rather than the safe fall distance attribute.
		int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
		if (damage > 0 && !this.hasEffect(MobEffects.SLOW_FALLING)) {
			this.hurt(source, (float) damage);
			return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- flying and sleeping

	public boolean isFallFlying() {
		return this.getSharedFlagFallFlying();
	}

	protected void updateFallFlying() {
		boolean flying = this.getSharedFlagFallFlying();
		if (flying && !this.onGround() && !this.isPassenger() && !this.hasEffect(MobEffects.LEVITATION)) {
			ItemStack chest = this.getItemBySlot(EquipmentSlot.CHEST);
			Item item = chest.getItem();
			flying = !chest.isEmpty() && item.canElytraFly(chest, this) && item.elytraFlightTick(chest, this, this.fallFlyTicks + 1);
		} else {
			flying = false;
		}
		if (!this.level().isClientSide)
			this.setSharedFlagFallFlying(flying);
	}

	public Optional<BlockPos> getSleepingPos() {
		return this.sleepingPos;
	}

	public void setSleepingPos(BlockPos pos) {
		this.sleepingPos = Optional.of(pos);
	}

	public void clearSleepingPos() {
		this.sleepingPos = Optional.empty();
	}

	public boolean isSleeping() {
		return this.getSleepingPos().isPresent();
	}

	public void startSleeping(BlockPos pos) {
		if (this.isPassenger())
			this.stopRiding();
		// Minecraft also marks the bed block as occupied; this stub leaves block state untouched.
		this.setPose(Pose.SLEEPING);
		this.setPos((double) pos.getX() + 0.5, (double) pos.getY() + 0.6875, (double) pos.getZ() + 0.5);
		this.setSleepingPos(pos);
		this.setDeltaMovement(Vec3.ZERO);
		this.hasImpulse = true;
	}

	public void stopSleeping() {
		// Minecraft also frees the bed and moves the entity to a stand-up spot beside it; here
		// only the pose and the sleeping position change.
		this.setPose(Pose.STANDING);
		this.clearSleepingPos();
	}

	// ---------------------------------------------------------------- effects

	protected void tickEffects() {
		List<MobEffect> keys = new ArrayList<>(this.activeEffects.keySet());
		for (MobEffect key : keys) {
			MobEffectInstance inst = this.activeEffects.get(key);
			if (inst == null)
				continue;
			if (!inst.tick(this, () -> this.onEffectUpdated(inst, true, null))) {
				if (this.activeEffects.get(key) != inst)
					continue;
				if (!this.level().isClientSide) {
					MobEffectEvent.Expired event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, inst));
					if (!(event instanceof ICancellableEvent c && c.isCanceled())) {
						this.activeEffects.remove(key);
						this.onEffectsRemoved(List.of(inst));
					}
				}
			}
		}
		if (this.effectsDirty) {
			this.updateInvisibilityStatus();
			this.updateGlowingStatus();
			this.effectsDirty = false;
		}
	}

	protected void updateInvisibilityStatus() {
		if (!this.activeEffects.isEmpty())
			this.setInvisible(this.hasEffect(MobEffects.INVISIBILITY));
		else
			this.setInvisible(false);
	}

	private void updateGlowingStatus() {
		// glowing from the effect is read live by isCurrentlyGlowing
	}

	@Override
	public boolean isCurrentlyGlowing() {
		return super.isCurrentlyGlowing() || this.hasEffect(MobEffects.GLOWING);
	}

	public boolean removeAllEffects() {
		if (this.level().isClientSide)
			return false;
		boolean removedAny = false;
		for (MobEffectInstance inst : new ArrayList<>(this.activeEffects.values())) {
			MobEffectEvent.Remove event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, inst));
			if (event.isCanceled())
				continue;
			this.activeEffects.remove(inst.getEffect().value());
			this.onEffectsRemoved(List.of(inst));
			removedAny = true;
		}
		return removedAny;
	}

	public Collection<MobEffectInstance> getActiveEffects() {
		return List.copyOf(this.activeEffects.values());
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return this.activeEffects.containsKey(effect.value());
	}

	@Nullable
	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return this.activeEffects.get(effect.value());
	}

	public final boolean addEffect(MobEffectInstance effectInstance) {
		return this.addEffect(effectInstance, null);
	}

	public boolean addEffect(MobEffectInstance effectInstance, @Nullable Entity entity) {
		if (!this.canBeAffected(effectInstance))
			return false;
		MobEffect key = effectInstance.getEffect().value();
		MobEffectInstance old = this.activeEffects.get(key);
		NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effectInstance, entity));
		boolean changed = false;
		if (old == null) {
			this.activeEffects.put(key, effectInstance);
			this.onEffectAdded(effectInstance, entity);
			changed = true;
			effectInstance.onEffectStarted(this);
		} else if (old.update(effectInstance)) {
			this.onEffectUpdated(old, true, entity);
			changed = true;
		}
		return changed;
	}

	public boolean canBeAffected(MobEffectInstance effectInstance) {
		// Minecraft refuses some effects for entity types tagged as immune, such as poison and
		// regeneration on types that ignore them; this stub accepts every effect.
		return true;
	}

	@Nullable
	public MobEffectInstance removeEffectNoUpdate(Holder<MobEffect> effect) {
		return this.activeEffects.remove(effect.value());
	}

	public boolean removeEffect(Holder<MobEffect> effect) {
		MobEffectInstance inst = this.getEffect(effect);
		if (inst == null)
			return false;
		MobEffectEvent.Remove event = NeoForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, inst));
		if (event.isCanceled())
			return false;
		MobEffectInstance removed = this.removeEffectNoUpdate(effect);
		if (removed != null) {
			this.onEffectsRemoved(List.of(removed));
			return true;
		}
		return false;
	}

	protected void onEffectAdded(MobEffectInstance effectInstance, @Nullable Entity entity) {
		this.effectsDirty = true;
		if (!this.level().isClientSide)
			effectInstance.getEffect().value().addAttributeModifiers(this.getAttributes(), effectInstance.getAmplifier());
	}

	protected void onEffectUpdated(MobEffectInstance effectInstance, boolean forced, @Nullable Entity entity) {
		this.effectsDirty = true;
		if (forced && !this.level().isClientSide) {
			MobEffect effect = effectInstance.getEffect().value();
			effect.removeAttributeModifiers(this.getAttributes());
			effect.addAttributeModifiers(this.getAttributes(), effectInstance.getAmplifier());
			this.refreshDirtyAttributes();
		}
	}

	protected void onEffectsRemoved(Collection<MobEffectInstance> effects) {
		this.effectsDirty = true;
		if (!this.level().isClientSide) {
			for (MobEffectInstance inst : effects)
				inst.getEffect().value().removeAttributeModifiers(this.getAttributes());
			this.refreshDirtyAttributes();
		}
	}

	private void refreshDirtyAttributes() {
		if (this.getHealth() > this.getMaxHealth())
			this.setHealth(this.getMaxHealth());
	}

	// ---------------------------------------------------------------- damage

	public boolean hurt(DamageSource source, float amount) {
		if (this.isInvulnerableTo(source))
			return false;
		if (this.level().isClientSide)
			return false;
		if (this.isDeadOrDying())
			return false;
		// Minecraft checks the whole is_fire damage type tag, which also covers sources such as
		// campfires and fireballs; this stub tests only these three types.
		if ((source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.LAVA)) && this.hasEffect(MobEffects.FIRE_RESISTANCE))
			return false;
		DamageContainer container = new DamageContainer(source, amount);
		LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container));
		if (event.isCanceled())
			return false;
		if (this.isSleeping() && !this.level().isClientSide)
			this.stopSleeping();
		this.noActionTime = 0;
		amount = container.getNewDamage();
		if (amount < 0.0F)
			amount = 0.0F;
		boolean fullHit = true;
		if ((float) this.invulnerableTime > 10.0F && !source.is(DamageTypes.GENERIC_KILL) && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
			if (amount <= this.lastHurt)
				return false;
			this.actuallyHurt(source, amount - this.lastHurt);
			this.lastHurt = amount;
			fullHit = false;
		} else {
			this.lastHurt = amount;
			this.invulnerableTime = 20;
			this.actuallyHurt(source, amount);
			this.hurtDuration = 10;
			this.hurtTime = this.hurtDuration;
		}
		Entity attacker = source.getEntity();
		if (attacker != null) {
			if (attacker instanceof LivingEntity living && !source.is(DamageTypes.MOB_ATTACK_NO_AGGRO))
				this.setLastHurtByMob(living);
			if (attacker instanceof Player player) {
				this.lastHurtByPlayerTime = 100;
				this.lastHurtByPlayer = player;
			}
		}
		if (fullHit) {
			if (attacker != null || source.getSourcePosition() != null) {
				Vec3 pos = source.getSourcePosition();
				if (pos != null) {
					double dx = pos.x - this.getX();
					double dz = pos.z - this.getZ();
					while (dx * dx + dz * dz < 1.0E-4) {
						dx = (Math.random() - Math.random()) * 0.01;
						dz = (Math.random() - Math.random()) * 0.01;
					}
					if (source.getDirectEntity() != null && !source.is(DamageTypes.FELL_OUT_OF_WORLD))
						this.knockback(0.4F, dx, dz);
				}
			}
			this.markHurt();
		}
		// Unlike Minecraft, no totem of undying is checked before the entity dies.
		if (this.isDeadOrDying()) {
			SoundEvent deathSound = this.getDeathSound();
			if (fullHit && deathSound != null)
				this.playSound(deathSound, this.getSoundVolume(), 1.0F);
			this.die(source);
		} else if (fullHit) {
			SoundEvent hurtSound = this.getHurtSound(source);
			if (hurtSound != null)
				this.playSound(hurtSound, this.getSoundVolume(), 1.0F);
		}
		this.lastDamageSource = source;
		this.lastDamageStamp = this.level().getGameTime();
		for (MobEffectInstance inst : this.getActiveEffects())
			inst.onMobHurt(this, source, amount);
		return true;
	}

	protected void actuallyHurt(DamageSource source, float amount) {
		if (this.isInvulnerableTo(source))
			return;
		amount = this.getDamageAfterArmorAbsorb(source, amount);
		amount = this.getDamageAfterMagicAbsorb(source, amount);
		float afterAbsorption = Math.max(amount - this.getAbsorptionAmount(), 0.0F);
		this.setAbsorptionAmount(this.getAbsorptionAmount() - (amount - afterAbsorption));
		if (afterAbsorption != 0.0F) {
			this.setHealth(this.getHealth() - afterAbsorption);
			this.gameEvent(GameEvent.ENTITY_DAMAGE);
		}
	}

	protected float getDamageAfterArmorAbsorb(DamageSource source, float amount) {
		// Minecraft skips armor for every type in the bypasses_armor tag and wears down the armor
		// pieces it uses; this stub tests a fixed list and damages no armor.
		if (source.is(DamageTypes.FELL_OUT_OF_WORLD) || source.is(DamageTypes.GENERIC_KILL) || source.is(DamageTypes.MAGIC) || source.is(DamageTypes.INDIRECT_MAGIC)
				|| source.is(DamageTypes.WITHER) || source.is(DamageTypes.ON_FIRE) || source.is(DamageTypes.FALL) || source.is(DamageTypes.FREEZE)
				|| source.is(DamageTypes.STARVE) || source.is(DamageTypes.DROWN))
			return amount;
		float armor = (float) this.getArmorValue();
		float toughness = (float) this.attributeOr(Attributes.ARMOR_TOUGHNESS, 0.0);
		float f = 2.0F + toughness / 4.0F;
		float g = Math.max(armor * 0.2F, Math.min(armor - amount / f, 20.0F));
		return amount * (1.0F - g / 25.0F);
	}

	protected float getDamageAfterMagicAbsorb(DamageSource source, float amount) {
		if (source.is(DamageTypes.FELL_OUT_OF_WORLD) || source.is(DamageTypes.GENERIC_KILL))
			return amount;
		// Minecraft also reduces damage by protection enchantments after the resistance step; this
		// stub applies Resistance only.
		MobEffectInstance resistance = this.getEffect(MobEffects.DAMAGE_RESISTANCE);
		if (resistance != null) {
			int reduce = (resistance.getAmplifier() + 1) * 5;
			amount = Math.max(amount * (float) (25 - reduce) / 25.0F, 0.0F);
		}
		return amount;
	}

	public void knockback(double strength, double x, double z) {
		// NeoForge posts LivingKnockBackEvent here, which may change or cancel the push; this stub
		// posts none.
		strength *= 1.0 - this.attributeOr(Attributes.KNOCKBACK_RESISTANCE, 0.0);
		if (!(strength <= 0.0)) {
			this.hasImpulse = true;
			Vec3 v = this.getDeltaMovement();
			while (x * x + z * z < 1.0E-5) {
				x = (Math.random() - Math.random()) * 0.01;
				z = (Math.random() - Math.random()) * 0.01;
			}
			Vec3 d = new Vec3(x, 0.0, z).normalize().scale(strength);
			this.setDeltaMovement(v.x / 2.0 - d.x, this.onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - d.z);
		}
	}

	public void die(DamageSource damageSource) {
		LivingDeathEvent event = NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, damageSource));
		if (event.isCanceled())
			return;
		if (!this.isRemoved() && !this.dead) {
			Entity killer = damageSource.getEntity();
			if (this.isSleeping())
				this.stopSleeping();
			this.dead = true;
			if (this.level() instanceof ServerLevel serverLevel) {
				if (killer == null || killer.killedEntity(serverLevel, this))
					this.gameEvent(GameEvent.ENTITY_DIE);
				this.dropAllDeathLoot(serverLevel, damageSource);
			}
			this.setPose(Pose.DYING);
		}
	}

	protected void dropAllDeathLoot(ServerLevel level, DamageSource damageSource) {
		// Minecraft also drops the loot table and experience, and NeoForge gathers the drops for
		// LivingDropsEvent; this stub only calls the two overridable drop hooks.
		boolean recentlyHit = this.lastHurtByPlayerTime > 0;
		this.dropCustomDeathLoot(level, damageSource, recentlyHit);
		this.dropEquipment();
	}

	protected void dropEquipment() {
	}

	protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean recentlyHit) {
	}

	@Nullable
	protected SoundEvent getHurtSound(DamageSource damageSource) {
		return null;
	}

	@Nullable
	protected SoundEvent getDeathSound() {
		return null;
	}

	protected float getSoundVolume() {
		return 1.0F;
	}

	@Nullable
	public LivingEntity getLastHurtByMob() {
		return this.lastHurtByMob;
	}

	public int getLastHurtByMobTimestamp() {
		return this.lastHurtByMobTimestamp;
	}

	public void setLastHurtByMob(@Nullable LivingEntity livingEntity) {
		this.lastHurtByMob = livingEntity;
		this.lastHurtByMobTimestamp = this.tickCount;
	}

	public void setLastHurtMob(Entity entity) {
		if (entity instanceof LivingEntity living)
			this.lastHurtMob = living;
		else
			this.lastHurtMob = null;
		this.lastHurtMobTimestamp = this.tickCount;
	}

	public int getNoActionTime() {
		return this.noActionTime;
	}

	public boolean doHurtTarget(Entity target) {
		this.setLastHurtMob(target);
		return false;
	}

	public boolean hasLineOfSight(Entity entity) {
		if (entity.level() != this.level())
			return false;
		Vec3 from = new Vec3(this.getX(), this.getEyeY(), this.getZ());
		Vec3 to = new Vec3(entity.getX(), entity.getEyeY(), entity.getZ());
		if (to.distanceTo(from) > 128.0)
			return false;
		return this.level().clip(new net.minecraft.world.level.ClipContext(from, to, net.minecraft.world.level.ClipContext.Block.COLLIDER,
				net.minecraft.world.level.ClipContext.Fluid.NONE, this)).getType() == net.minecraft.world.phys.HitResult.Type.MISS;
	}

	public void swing(InteractionHand hand) {
		this.swing(hand, false);
	}

	public void swing(InteractionHand hand, boolean updateSelf) {
		// updateSelf is ignored and no swing is sent to clients, while Minecraft also stretches
		// the six-tick duration for Haste and Mining Fatigue.
		if (!this.swinging || this.swingTime >= SWING_DURATION / 2 || this.swingTime < 0) {
			this.swingTime = -1;
			this.swinging = true;
			this.swingingArm = hand;
		}
	}

	// ---------------------------------------------------------------- rotation

	@Override
	public void setYHeadRot(float rotation) {
		this.yHeadRot = rotation;
	}

	@Override
	public void setYBodyRot(float offset) {
		this.yBodyRot = offset;
	}

	// ---------------------------------------------------------------- equipment

	public abstract Iterable<ItemStack> getArmorSlots();

	public abstract ItemStack getItemBySlot(EquipmentSlot slot);

	public abstract void setItemSlot(EquipmentSlot slot, ItemStack stack);

	public abstract HumanoidArm getMainArm();

	public ItemStack getMainHandItem() {
		return this.getItemBySlot(EquipmentSlot.MAINHAND);
	}

	public ItemStack getOffhandItem() {
		return this.getItemBySlot(EquipmentSlot.OFFHAND);
	}

	public boolean isHolding(Item item) {
		return this.isHolding(stack -> stack.is(item));
	}

	public boolean isHolding(Predicate<ItemStack> predicate) {
		return predicate.test(this.getMainHandItem()) || predicate.test(this.getOffhandItem());
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		if (hand == InteractionHand.MAIN_HAND)
			return this.getItemBySlot(EquipmentSlot.MAINHAND);
		if (hand == InteractionHand.OFF_HAND)
			return this.getItemBySlot(EquipmentSlot.OFFHAND);
		throw new IllegalArgumentException("Invalid hand " + hand);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		if (hand == InteractionHand.MAIN_HAND)
			this.setItemSlot(EquipmentSlot.MAINHAND, stack);
		else {
			if (hand != InteractionHand.OFF_HAND)
				throw new IllegalArgumentException("Invalid hand " + hand);
			this.setItemSlot(EquipmentSlot.OFFHAND, stack);
		}
	}

	public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
		// Minecraft also gives other wearables their slot, such as elytra to the chest and shields
		// to the off hand; here only an ArmorItem leaves the main hand.
		if (stack.getItem() instanceof ArmorItem armor)
			return armor.getEquipmentSlot();
		return EquipmentSlot.MAINHAND;
	}

	public void onEquipItem(EquipmentSlot slot, ItemStack oldItem, ItemStack newItem) {
	}

	/** Applies attribute modifiers of changed equipment and posts LivingEquipmentChangeEvent, as the real tick does. */
	protected void detectEquipmentUpdates() {
		if (this.level().isClientSide)
			return;
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack last = this.lastEquipment.getOrDefault(slot, ItemStack.EMPTY);
			ItemStack now = this.getItemBySlot(slot);
			if (!ItemStack.matches(now, last)) {
				NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, now));
				if (!last.isEmpty())
					last.forEachModifier(slot, (attr, mod) -> {
						AttributeInstance inst = this.getAttribute(attr);
						if (inst != null)
							inst.removeModifier(mod);
					});
				if (!now.isEmpty())
					now.forEachModifier(slot, (attr, mod) -> {
						AttributeInstance inst = this.getAttribute(attr);
						if (inst != null) {
							inst.removeModifier(mod.id());
							inst.addTransientModifier(mod);
						}
					});
				this.lastEquipment.put(slot, now.copy());
				this.refreshDirtyAttributes();
			}
		}
	}

	public boolean isUsingItem() {
		// Minecraft reads a synced flag set when item use starts; this stub has no way to start
		// use, so this stays false unless a subclass assigns useItem.
		return !this.useItem.isEmpty();
	}

	public ItemStack getUseItem() {
		return this.useItem;
	}

	// ---------------------------------------------------------------- saving

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		tag.putFloat("Health", this.getHealth());
		tag.putShort("HurtTime", (short) this.hurtTime);
		tag.putInt("HurtByTimestamp", this.lastHurtByMobTimestamp);
		tag.putShort("DeathTime", (short) this.deathTime);
		tag.putFloat("AbsorptionAmount", this.getAbsorptionAmount());
		tag.put("attributes", this.getAttributes().save());
		if (!this.activeEffects.isEmpty()) {
			ListTag list = new ListTag();
			for (MobEffectInstance inst : this.activeEffects.values())
				list.add(inst.save());
			tag.put("active_effects", list);
		}
		tag.putBoolean("FallFlying", this.isFallFlying());
		this.getSleepingPos().ifPresent(pos -> {
			tag.putInt("SleepingX", pos.getX());
			tag.putInt("SleepingY", pos.getY());
			tag.putInt("SleepingZ", pos.getZ());
		});
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		this.setAbsorptionAmount(tag.getFloat("AbsorptionAmount"));
		if (tag.contains("attributes", 9) && this.level() != null && !this.level().isClientSide)
			this.getAttributes().load(tag.getList("attributes", 10));
		if (tag.contains("active_effects", 9)) {
			ListTag list = tag.getList("active_effects", 10);
			for (int i = 0; i < list.size(); i++) {
				MobEffectInstance inst = MobEffectInstance.load(list.getCompound(i));
				if (inst != null)
					this.activeEffects.put(inst.getEffect().value(), inst);
			}
			this.effectsDirty = true;
		}
		if (tag.contains("Health", 99))
			this.setHealth(tag.getFloat("Health"));
		this.hurtTime = tag.getShort("HurtTime");
		this.deathTime = tag.getShort("DeathTime");
		this.lastHurtByMobTimestamp = tag.getInt("HurtByTimestamp");
		this.setSharedFlagFallFlying(tag.getBoolean("FallFlying"));
		if (tag.contains("SleepingX", 99) && tag.contains("SleepingY", 99) && tag.contains("SleepingZ", 99)) {
			BlockPos pos = new BlockPos(tag.getInt("SleepingX"), tag.getInt("SleepingY"), tag.getInt("SleepingZ"));
			this.setSleepingPos(pos);
			this.setPose(Pose.SLEEPING);
		}
	}
}
