/*
 * Defines a stationary tamed GeckoLib mob with a synced countdown and a one-shot animation
 * channel. A caller sets ANIMATION on the server through setAnimation. onSyncedDataUpdated then
 * records the request time on the server, and on clients it arms the procedure controller to
 * restart that clip. The server's baseTick clears ANIMATION back to empty on a later tick, so the
 * same name can be requested again. DATA_timer starts at 200 and is saved, and
 * PhantomVineOnInitialEntitySpawnProcedure runs when the vine's spawn is finalized.
 */
package quavafen.entity;

import javax.annotation.Nullable;

import quavafen.procedures.PhantomVineOnEntityTickUpdateProcedure;
import quavafen.procedures.PhantomVineOnInitialEntitySpawnProcedure;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A vine summoned by the lady gauntlet with the phantom capsem. It stays where it was summoned
 * and is removed by its tick procedure once DATA_timer has counted down to 0.
 */
public class PhantomVineEntity extends TamableAnimal implements GeoEntity {
	/**
	 * Public and synced so procedures can count it down and clients can read it.
	 */
	public static final EntityDataAccessor<Integer> DATA_timer = SynchedEntityData.defineId(PhantomVineEntity.class, EntityDataSerializers.INT);
	/**
	 * The animation a procedure asked for; "empty" when none is pending.
	 */
	public static final EntityDataAccessor<String> ANIMATION = SynchedEntityData.defineId(PhantomVineEntity.class, EntityDataSerializers.STRING);

	/**
	 * The base loop for the movement controller; the procedure controller plays its clips
	 * alongside it.
	 */
	private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	/**
	 * The client-side name of the clip the procedure controller is playing. "empty" means nothing
	 * is playing.
	 */
	private String procedureAnimation = "empty";
	/**
	 * Set on a client when a new request arrives and cleared by the controller's next pass, so
	 * each request resets the clip exactly once.
	 */
	private boolean procedureRestart;
	/**
	 * Server game time at which the current request was seen. baseTick clears ANIMATION only on a
	 * strictly later tick, which lets the name reach clients first.
	 */
	private long animationRequestTime;

	public PhantomVineEntity(EntityType<PhantomVineEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		setNoAi(false);
		setPersistenceRequired();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// 200 ticks is ten seconds; the tick procedure discards the vine when it reaches 0.
		builder.define(DATA_timer, 200);
		// "empty" is the no-request marker that every check below compares against.
		builder.define(ANIMATION, "empty");
	}

	public String getTexture() {
		return "phantomvine";
	}

	/**
	 * Plays the named animation once, on every side that renders the vine.
	 */
	public void setAnimation(String animation) {
		// On the server, the new value is sent to clients and the callback below records the time.
		// Setting the same name again before baseTick clears it is not a change, so no callback
		// fires and nothing replays.
		this.entityData.set(ANIMATION, animation);
	}

	@Override
	public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
		super.onSyncedDataUpdated(key);
		// Resets back to "empty" are ignored here, so clearing never cuts off a clip already
		// playing on clients.
		if (ANIMATION.equals(key) && !this.entityData.get(ANIMATION).equals("empty")) {
			if (this.level().isClientSide()) {
				this.procedureAnimation = this.entityData.get(ANIMATION);
				this.procedureRestart = true;
			} else {
				// The server only records when the request arrived; it plays nothing itself.
				this.animationRequestTime = this.level().getGameTime();
			}
		}
	}

	@Override
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty, MobSpawnType reason, @Nullable SpawnGroupData livingdata) {
		SpawnGroupData retval = super.finalizeSpawn(world, difficulty, reason, livingdata);
		// Runs after the base spawn setup. finalizeSpawn is part of spawning, not of loading, so a
		// reloaded vine does not run the procedure again.
		PhantomVineOnInitialEntitySpawnProcedure.execute(this);
		return retval;
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// For example, a request set at game time 500 is left in place through tick 500 and
		// cleared at 501, after it has been sent to clients.
		if (!this.level().isClientSide() && !this.entityData.get(ANIMATION).equals("empty") && this.level().getGameTime() > this.animationRequestTime)
			this.entityData.set(ANIMATION, "empty");
		// The procedure runs every tick on both sides, after the clear.
		PhantomVineOnEntityTickUpdateProcedure.execute(this);
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	/**
	 * A vine is rooted where it was summoned.
	 */
	@Override
	public boolean isPushable() {
		return false;
	}

	@Override
	public boolean isFood(ItemStack stack) {
		return false;
	}

	@Override
	public AgeableMob getBreedOffspring(ServerLevel serverWorld, AgeableMob ageable) {
		return null;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// Only the timer is saved. ANIMATION is not, so a reloaded vine starts with "empty".
		compound.putInt("Datatimer", this.entityData.get(DATA_timer));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// Without the key, the timer keeps its default of 200.
		if (compound.contains("Datatimer"))
			this.entityData.set(DATA_timer, compound.getInt("Datatimer"));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// Two controllers run together, each with 4 ticks of blending: the looping idle and the
		// one-shot procedure clip.
		controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
		controllers.add(new AnimationController<>(this, "procedure", 4, this::procedurePredicate));
	}

	private PlayState movementPredicate(AnimationState<PhantomVineEntity> event) {
		// The vine always plays idle here, since it has no movement clip.
		return event.setAndContinue(IDLE);
	}

	/**
	 * Plays the requested animation once; with no request this controller stays idle.
	 */
	private PlayState procedurePredicate(AnimationState<PhantomVineEntity> event) {
		// The restart flag is used up on the first pass after a request. forceAnimationReset then
		// replays the clip from its start, even when the name matches the previous request.
		if (this.procedureRestart) {
			this.procedureRestart = false;
			event.getController().forceAnimationReset();
		} else if (event.getController().hasAnimationFinished()) {
			this.procedureAnimation = "empty";
		}
		if (this.procedureAnimation.equals("empty"))
			return PlayState.STOP;
		// thenPlay runs the clip a single time rather than looping it.
		return event.setAndContinue(RawAnimation.begin().thenPlay(this.procedureAnimation));
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * No spawn placement is registered.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		// Zero movement speed, full knockback resistance and isPushable returning false together
		// keep the vine where it was placed.
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0);
		builder = builder.add(Attributes.MAX_HEALTH, 20);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 16);
		builder = builder.add(Attributes.KNOCKBACK_RESISTANCE, 1);
		return builder;
	}
}
