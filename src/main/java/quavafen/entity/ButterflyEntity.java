/*
 * Defines a flying, harmless mob that carries one synced string and hands its per-tick behaviour,
 * right-click handling and natural-spawn check to procedures. The string lives in
 * DATA_nightmare_essence. It reaches clients through synced entity data and is saved and restored
 * under the key Datanightmare_essence. Flight comes from the FlyingMoveControl and
 * FlyingPathNavigation pair, two overrides turn off fall damage, and GeckoLib plays a looping fly
 * animation the whole time.
 */
package quavafen.entity;

import quavafen.init.QuavaFenModEntities;
import quavafen.procedures.ButterflyNaturalEntitySpawningConditionProcedure;
import quavafen.procedures.ButterflyOnEntityTickUpdateProcedure;
import quavafen.procedures.ButterflyRightClickOn3CustomProcedure;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.FlyingMoveControl;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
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
 * A butterfly carrying the essence of a nightmare. The tick procedure steers it and despawns it;
 * this class only gives it flight, the synced essence and the right-click hook.
 */
public class ButterflyEntity extends PathfinderMob implements GeoEntity {
	/**
	 * Public so procedures can read and write the essence. Because it is a synced STRING, clients
	 * see the value the server sets.
	 */
	public static final EntityDataAccessor<String> DATA_nightmare_essence = SynchedEntityData.defineId(ButterflyEntity.class, EntityDataSerializers.STRING);

	/**
	 * Built once and shared by every butterfly. thenLoop repeats the clip for as long as it stays
	 * selected.
	 */
	private static final RawAnimation FLY = RawAnimation.begin().thenLoop("fly");
	/**
	 * GeckoLib keeps this instance's controller state here, so getAnimatableInstanceCache has to
	 * keep returning this same object.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public ButterflyEntity(EntityType<ButterflyEntity> type, Level world) {
		super(type, world);
		// With xpReward at 0, killing a butterfly drops no experience.
		xpReward = 0;
		setNoAi(false);
		// Not hovering in place: once a wanted position is reached, gravity takes over again and
		// the tick procedure slows the fall.
		this.moveControl = new FlyingMoveControl(this, 10, false);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Empty until the death of a nightmare or the tick procedure gives it an essence.
		builder.define(DATA_nightmare_essence, "");
	}

	/**
	 * Returns the same key for every butterfly, whatever its essence.
	 */
	public String getTexture() {
		return "butterfly";
	}

	@Override
	protected PathNavigation createNavigation(Level world) {
		// Flying navigation plans paths through the air rather than along the ground, matching the
		// flying move control set in the constructor.
		return new FlyingPathNavigation(this, world);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// Movement comes from the tick procedure, which sets the wanted position directly.
		this.goalSelector.addGoal(1, new FloatGoal(this));
	}

	@Override
	public InteractionResult mobInteract(Player sourceentity, InteractionHand hand) {
		// The result is fixed before anything runs: SUCCESS on the client and CONSUME on the
		// server. The click therefore counts as handled on both sides, whatever follows.
		InteractionResult retval = InteractionResult.sidedSuccess(this.level().isClientSide());
		// The base class's result is discarded; only its side effects remain.
		super.mobInteract(sourceentity, hand);
		// Nothing checks the side first, so this runs on both the client and the server.
		ButterflyRightClickOn3CustomProcedure.execute(this, sourceentity);
		return retval;
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// Called after super.baseTick, so the procedure sees this tick's base updates, such as
		// fire and air supply, already applied.
		ButterflyOnEntityTickUpdateProcedure.execute(this);
	}

	/**
	 * The tick procedure decides when a butterfly goes away, so distance alone never removes it.
	 */
	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
		// Returning false cancels any fall damage the game would otherwise apply.
		return false;
	}

	/**
	 * Left empty, so fallDistance is never built up or reset, and blocks never get their landing
	 * callback.
	 */
	@Override
	protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// Saved even when empty, so a reload restores exactly the string the entity held.
		compound.putString("Datanightmare_essence", this.entityData.get(DATA_nightmare_essence));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// The contains check keeps the default "" when a save has no essence key.
		if (compound.contains("Datanightmare_essence"))
			this.entityData.set(DATA_nightmare_essence, compound.getString("Datanightmare_essence"));
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// The 4 is the number of transition ticks used to blend into the fly loop.
		controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
	}

	private PlayState movementPredicate(AnimationState<ButterflyEntity> event) {
		// The same loop is returned every time, so the butterfly shows its flying animation even
		// when resting on the ground.
		return event.setAndContinue(FLY);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Natural spawns go through ButterflyNaturalEntitySpawningConditionProcedure; where they may
	 * happen at all is up to biome modifiers.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
		// REPLACE discards any placement already registered for this type. ON_GROUND with
		// MOTION_BLOCKING_NO_LEAVES puts spawns on the highest surface, ignoring leaves. The
		// predicate ignores all of its inputs (type, world, reason, position and random) and lets
		// the procedure alone decide.
		event.register(QuavaFenModEntities.BUTTERFLY.get(), SpawnPlacementTypes.ON_GROUND, Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				(entityType, world, reason, pos, random) -> ButterflyNaturalEntitySpawningConditionProcedure.execute(), RegisterSpawnPlacementsEvent.Operation.REPLACE);
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the base mob attributes. Each add returns the builder, so reassigning it is
		// just chaining.
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		// 4 health is two hearts.
		builder = builder.add(Attributes.MAX_HEALTH, 4);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 0);
		builder = builder.add(Attributes.FOLLOW_RANGE, 16);
		// FLYING_SPEED is the value the flying move control uses in the air, and it is set equal
		// to MOVEMENT_SPEED.
		builder = builder.add(Attributes.FLYING_SPEED, 0.3);
		return builder;
	}
}
