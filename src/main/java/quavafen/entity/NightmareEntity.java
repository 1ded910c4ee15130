/*
 * A persistent hostile mob whose synced "form" string decides its scale, name, attributes and
 * whether it flies. On each base tick the form is compared with the last one applied; when it
 * differs, the form's data is looked up in NightmareEffectManager's map, with fixed defaults as
 * fallback, and stats, movement control and navigation are rebuilt. The no-gravity flag serves as
 * the flying marker that rider steering, the stroll goal and the attack goal read to choose aerial
 * behaviour. A hit with a held item that the manager maps to a conversion swaps that item and
 * removes the entity instead of dealing damage. Form, scale and rideable flag persist through NBT,
 * and external procedures hook into spawn, tick, interaction and death.
 */
package quavafen.entity;

import javax.annotation.Nullable;

import quavafen.client.NightmareEffectData;
import quavafen.client.NightmareEffectManager;
import quavafen.procedures.NightmareEntityDiesProcedure;
import quavafen.procedures.NightmareOnEntityTickUpdateProcedure;
import quavafen.procedures.NightmareOnInitialEntitySpawnProcedure;
import quavafen.procedures.NightmareOnUpdateTickProcedure;
import quavafen.procedures.NightmareRightClickedOnEntityProcedure;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NightmareEntity extends Monster {

	/**
	 * Used only to log conversion hits in hurt.
	 */
	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Form key, defaulting to "gun"; read by hurt and baseTick and saved under "Datanightmare".
	 */
	public static final EntityDataAccessor<String> DATA_nightmare =
SynchedEntityData.defineId(NightmareEntity.class, EntityDataSerializers.STRING);
	/**
	 * Synced so clients also resize the hitbox through onSyncedDataUpdated.
	 */
	public static final EntityDataAccessor<Float> DATA_scale = SynchedEntityData.defineId(NightmareEntity.class,
			EntityDataSerializers.FLOAT);
	/**
	 * Saved and loaded with the other two keys; applyFormStats resets it to false on every form
	 * change.
	 */
	public static final EntityDataAccessor<Boolean> DATA_rideable =
SynchedEntityData.defineId(NightmareEntity.class, EntityDataSerializers.BOOLEAN);

	/**
	 * Per-instance, neither synced nor saved; because it starts out different from any real form,
	 * the first tick on each side applies stats, and after loading the saved form is applied
	 * again.
	 */
	private String lastAppliedForm = "";

	public NightmareEntity(EntityType<NightmareEntity> type, Level world) {
		super(type, world);
		// No experience drop; together with setPersistenceRequired and removeWhenFarAway, the mob
		// never despawns on its own.
		xpReward = 0;
		setPersistenceRequired();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_nightmare, "gun");
		builder.define(DATA_scale, 1F);
		builder.define(DATA_rideable, false);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		this.goalSelector.addGoal(0, new FloatGoal(this));
		// Speed multiplier 1.2; the false argument stops it chasing a target it can no longer see.
		this.goalSelector.addGoal(1, new NightmareEntity.NightmareAttackGoal(this, 1.2D, false));
		this.goalSelector.addGoal(2, new NightmareMoveGoal(this));
		this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
	}

	@Override
	public InteractionResult mobInteract(Player player, InteractionHand hand) {
		// Result is fixed before the procedure runs, and the superclass result is discarded.
		InteractionResult retval = InteractionResult.sidedSuccess(this.level().isClientSide());
		super.mobInteract(player, hand);
		NightmareRightClickedOnEntityProcedure.execute(this.level(), getX(), getY(), getZ(), this, player);
		return retval;
	}

	@Override
	public void travel(Vec3 travelVector) {
		// Ridden branch: the rider's look and movement input steer the mob instead of its AI.
		if (this.isAlive() && this.isVehicle() && this.getControllingPassenger() != null) {
			LivingEntity passenger = this.getControllingPassenger();
			this.setYRot(passenger.getYRot());
			this.yRotO = this.getYRot();
			// Pitch is halved so the mob tilts less than the rider looks.
			this.setXRot(passenger.getXRot() * 0.5F);
			this.setRot(this.getYRot(), this.getXRot());
			this.yBodyRot = this.getYRot();
			this.yHeadRot = this.yBodyRot;
			// Strafe is halved and backward input is quartered, e.g. zza -1 gives -0.25; zero
			// input stays 0.
			float strafe = passenger.xxa * 0.5F;
			float forward = passenger.zza;

			if (forward <= 0.0F) {
				forward *= 0.25F;
			}

			float vertical = 0.0F;
			if (this.isNoGravity()) {
				// Only no-gravity (flying) forms climb: pitch -45 gives +0.25, pitch 90 gives
				// -0.5, and sneaking forces -0.5.
				vertical = -passenger.getXRot() / 90.0F * 0.5F;
				if (passenger.isShiftKeyDown()) {
					vertical = -0.5F;
				}
			}

			// Uses the per-form movement speed set by applyFormStats.
			this.setSpeed((float) this.getAttributeValue(Attributes.MOVEMENT_SPEED));
			super.travel(new Vec3(strafe, vertical, forward));
		} else {
			super.travel(travelVector);
		}
	}

	@Nullable
	public LivingEntity getControllingPassenger() {
		// Only the first passenger counts, and only if it is a living entity.
		return this.getFirstPassenger() instanceof LivingEntity living ? living : null;
	}

	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
		// getDimensions multiplies the default box by getScale, so scale 2 gives 1.2 by 3.6;
		// without this refresh the hitbox would keep its old size.
		if (DATA_scale.equals(key))
			this.refreshDimensions();
		super.onSyncedDataUpdated(key);
	}

	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		return EntityDimensions.scalable(0.6F, 1.8F);
	}

	public float getScale() {
		return this.entityData.get(DATA_scale);
	}

	// Hitting with a matching capsem swaps it for the converted one and removes this nightmare
	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Conversion runs only on the server; clients fall through to normal damage handling.
		if (!this.level().isClientSide) {
			Entity attacker = source.getEntity();

			if (attacker instanceof LivingEntity living) {
				ItemStack heldItem = living.getMainHandItem();

				if (!heldItem.isEmpty()) {
					ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(heldItem.getItem());

					if (itemId != null) {
						String currentForm = this.entityData.get(DATA_nightmare);
						// A non-null result is the item id of the converted form, keyed by the
						// current form and the held item's id.
						String convertTo = NightmareEffectManager.getConversion(currentForm, itemId.toString());

						if (convertTo != null) {
							LOGGER.info("[NightmareEntity] Capsem hit: '{}' -> '{}'", currentForm, convertTo);

							Item newItem = BuiltInRegistries.ITEM.get(ResourceLocation.parse(convertTo));

							// The held item is consumed only when the target id is registered; the
							// entity still converts and vanishes otherwise.
							if (newItem != null && BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(convertTo))) {
								heldItem.shrink(1);

								ItemStack newCapsemStack = new ItemStack(newItem);
								if (living instanceof Player player) {
									// When the inventory is full, the new item drops at the
									// player.
									if (!player.getInventory().add(newCapsemStack)) {
										player.drop(newCapsemStack, false);
									}
								} else {
									// Non-player attackers get the new item dropped at the mob's
									// position.
									this.spawnAtLocation(newCapsemStack);
								}
							}

							// Returning true skips super.hurt, so no damage is taken, die does not
							// run and the death procedure never fires.
							this.entityData.set(DATA_nightmare, convertTo);
							this.discard();
							return true;
						}
					}
				}
			}
		}

		return super.hurt(source, amount);
	}

	@Override
	public void baseTick() {
		super.baseTick();

		// baseTick runs on client and server, so both sides reapply stats when the synced form
		// changes.
		String currentForm = this.entityData.get(DATA_nightmare);
		if (!currentForm.equals(lastAppliedForm)) {
			applyFormStats(currentForm);
			lastAppliedForm = currentForm;
		}

		NightmareOnEntityTickUpdateProcedure.execute(this.level(), this);
		NightmareOnUpdateTickProcedure.execute(this.level(), this.getX(), this.getY(), this.getZ(), this);
	}

	private void applyFormStats(String form) {
		NightmareEffectData data = NightmareEffectManager.FORM_TO_EFFECT_MAP.get(form);

		// Underscores become spaces, e.g. "big_gun" gives "big gun nightmare"; the name stays
		// hidden.
		this.setCustomName(Component.literal(form.replace('_', ' ') + " nightmare"));
		this.setCustomNameVisible(false);
		this.entityData.set(DATA_rideable, false);
		// Scale changes on both sides, which triggers the dimension refresh.
		this.entityData.set(DATA_scale, data != null && data.scale != null ? data.scale.floatValue() : 1.0F);

		if (!this.level().isClientSide) {
			// Fallbacks match createAttributes, so forms missing from the map or missing a field
			// keep base stats.
			setAttribute(Attributes.MAX_HEALTH,      data != null && data.hp != null ? data.hp.doubleValue() : 40.0D);
			setAttribute(Attributes.ATTACK_DAMAGE,   data != null && data.attack != null ? data.attack.doubleValue() : 3.0D);
			setAttribute(Attributes.MOVEMENT_SPEED,  data != null && data.speed != null ? data.speed.doubleValue() : 0.3D);
			setAttribute(Attributes.ARMOR,           data != null && data.armor != null ? data.armor.doubleValue() : 0.0D);
			setAttribute(Attributes.FOLLOW_RANGE,    data != null && data.followRange != null ? data.followRange.doubleValue() : 32.0D);

			// Flying speed reuses the movement speed value.
			double flySpeed = data != null && data.speed != null ? data.speed.doubleValue() : 0.3D;
			setAttribute(Attributes.FLYING_SPEED, flySpeed);

			// Heals fully on every form change, after the new maximum is set.
			this.setHealth(this.getMaxHealth());

			// Flyers get a hovering flying controller and navigation, and no gravity; the other
			// code reads that flag as "flying".
			if (data != null && data.canFly) {
				this.moveControl = new FlyingMoveControl(this, 20, true);
				FlyingPathNavigation flyNav = new FlyingPathNavigation(this, this.level());
				flyNav.setCanOpenDoors(false);
				flyNav.setCanFloat(true);
				flyNav.setCanPassDoors(false);
				this.navigation = flyNav;
				this.setNoGravity(true);
			} else {
				// Ground forms get fresh default control and navigation, so switching from a
				// flying form restores gravity.
				this.moveControl = new MoveControl(this);
				GroundPathNavigation groundNav = new GroundPathNavigation(this, this.level());
				groundNav.setCanOpenDoors(true);
				groundNav.setCanFloat(true);
				this.navigation = groundNav;
				this.setNoGravity(false);
			}

			// Swimming is set once per form change, not on every tick.
			this.setSwimming(data != null && data.canSwim);
		}
	}

	private void setAttribute(Holder<Attribute> attribute, double value) {
		AttributeInstance inst = this.getAttribute(attribute);
		// Attributes the mob lacks are skipped silently.
		if (inst != null)
			inst.setBaseValue(value);
	}

	private boolean isPositionClear(Vec3 pos) {
		// Tests the standing box, which is already scaled, at the candidate point against block
		// and entity collisions.
		AABB box = this.getDimensions(Pose.STANDING).makeBoundingBox(pos);
		return this.level().noCollision(this, box);
	}

	static class NightmareMoveGoal extends RandomStrollGoal {
		private final NightmareEntity nightmare;
		private static final int MAX_ATTEMPTS = 10;

		public NightmareMoveGoal(NightmareEntity entity) {
			super(entity, 1.0D);
			this.nightmare = entity;
		}

		@Nullable
		@Override
		protected Vec3 getPosition() {
			// Flyers try up to 10 random offsets: -8..7 horizontally and -4..3 vertically, clamped
			// 2 blocks inside the build limits. The first collision-free point is used; null skips
			// strolling this time. Ground forms use the standard stroll.
			if (this.nightmare.isNoGravity()) {
				for (int i = 0; i < MAX_ATTEMPTS; i++) {
					Vec3 candidate = this.nightmare.position().add(
							this.nightmare.getRandom().nextInt(16) - 8,
							this.nightmare.getRandom().nextInt(8) - 4,
							this.nightmare.getRandom().nextInt(16) - 8);

					double minY = this.nightmare.level().getMinBuildHeight() + 2;
					double maxY = this.nightmare.level().getMaxBuildHeight() - 2;
					candidate = new Vec3(candidate.x, Math.max(minY, Math.min(maxY, candidate.y)), candidate.z);

					if (this.nightmare.isPositionClear(candidate))
						return candidate;
				}
				return null;
			}
			return super.getPosition();
		}
	}

	static class NightmareAttackGoal extends MeleeAttackGoal {
		private final NightmareEntity nightmare;
		private final double speed;

		public NightmareAttackGoal(NightmareEntity mob, double speed, boolean pause) {
			super(mob, speed, pause);
			this.nightmare = mob;
			this.speed = speed;
		}

		@Override
		public void tick() {
			super.tick();
			LivingEntity target = this.nightmare.getTarget();

			// After the normal melee tick, a flyer flies straight at the target's position
			// whenever its box would fit there, replacing the path-based move target.
			if (target != null && this.nightmare.isNoGravity()) {
				Vec3 targetPos = target.position();
				if (this.nightmare.isPositionClear(targetPos))
					this.nightmare.getMoveControl().setWantedPosition(targetPos.x, targetPos.y, targetPos.z, this.speed);
			}
		}
	}

	@Override
	public boolean removeWhenFarAway(double distanceSq) {
		// Distance never causes despawning.
		return false;
	}

	public SoundEvent getHurtSound(DamageSource ds) {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.hurt"));
	}

	public SoundEvent getDeathSound() {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.death"));
	}

	@Override
	public void die(DamageSource damagesource) {
		// Vanilla death handling runs first; the killer passed to the procedure may be null.
		super.die(damagesource);
		NightmareEntityDiesProcedure.execute(this, damagesource.getEntity());
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata) {
		SpawnGroupData retval = super.finalizeSpawn(world, difficulty, reason, livingdata);
		// Runs after vanilla spawn setup, and the superclass spawn data is passed back unchanged.
		NightmareOnInitialEntitySpawnProcedure.execute(world, this);
		return retval;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// The keys must match those read in readAdditionalSaveData.
		compound.putString("Datanightmare", this.entityData.get(DATA_nightmare));
		compound.putFloat("DataScale", this.entityData.get(DATA_scale));
		compound.putBoolean("DataRideable", this.entityData.get(DATA_rideable));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// Each key is applied only when present, so data missing a key keeps its defaults.
		if (compound.contains("Datanightmare"))
			this.entityData.set(DATA_nightmare, compound.getString("Datanightmare"));
		if (compound.contains("DataScale"))
			this.entityData.set(DATA_scale, compound.getFloat("DataScale"));
		if (compound.contains("DataRideable"))
			this.entityData.set(DATA_rideable, false);
	}

	public static void init(RegisterSpawnPlacementsEvent event) {}

	/**
	 * Base attributes equal the fallbacks in applyFormStats; FLYING_SPEED must exist here for
	 * flying forms to set it.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		return Mob.createMobAttributes()
				.add(Attributes.MOVEMENT_SPEED, 0.3)
				.add(Attributes.MAX_HEALTH, 40)
				.add(Attributes.ARMOR, 0)
				.add(Attributes.ATTACK_DAMAGE, 3)
				.add(Attributes.FOLLOW_RANGE, 32)
				.add(Attributes.FLYING_SPEED, 0.3);
	}
}
