/*
 * Defines a tamable GeckoLib mob that never despawns. On its own it only floats and looks around,
 * and it passes each tick and its death to the shared CodeZeroider procedures. It keeps no synced
 * or saved fields of its own, so its owner is only what TamableAnimal already saves. Its one
 * animation controller swaps between a looping idle and a looping move, depending on whether the
 * entity is moving.
 */
package quavafen.entity;

import quavafen.procedures.CodeZeroiderEntityDiesProcedure;
import quavafen.procedures.CodeZeroiderOnEntityTickUpdateProcedure;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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
 * The Code Zeroider parked in the command centre, spawned from the bike block and tamed by the
 * player who unlocked it. It shares the zeroider procedures: the tick removes it once the owner's
 * zeroider_alive is false (the zeroider_summon check applies to CodeZeroiderEntity only), and its
 * death marks the owner's zeroider as dead.
 */
public class CodeZeroiderDroneEntity extends TamableAnimal implements GeoEntity {
	/**
	 * Both clips loop, so the controller only ever swaps one for the other.
	 */
	private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
	private static final RawAnimation MOVE = RawAnimation.begin().thenLoop("move");
	/**
	 * GeckoLib stores this entity's controller state here, and getAnimatableInstanceCache returns
	 * this same object.
	 */
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);

	public CodeZeroiderDroneEntity(EntityType<CodeZeroiderDroneEntity> type, Level world) {
		super(type, world);
		// No experience is dropped when it dies.
		xpReward = 0;
		setNoAi(false);
		// Marks it persistent. Together with removeWhenFarAway returning false, this stops it from
		// being despawned for distance.
		setPersistenceRequired();
	}

	public String getTexture() {
		return "zeroider_bike";
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// FloatGoal at priority 1 keeps it swimming up in water. Neither goal registered here
		// walks it anywhere.
		this.goalSelector.addGoal(1, new FloatGoal(this));
		this.goalSelector.addGoal(2, new RandomLookAroundGoal(this));
	}

	@Override
	public void baseTick() {
		super.baseTick();
		// There is no side check, so the procedure runs on client and server alike, after the base
		// tick.
		CodeZeroiderOnEntityTickUpdateProcedure.execute(this);
	}

	@Override
	public void die(DamageSource source) {
		// super.die runs first, so the procedure sees an entity already marked dead.
		// source.getEntity() is null when no entity caused the damage, for example a fall.
		super.die(source);
		CodeZeroiderEntityDiesProcedure.execute(this, source.getEntity());
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	/**
	 * Nothing feeds or breeds it.
	 */
	@Override
	public boolean isFood(ItemStack stack) {
		return false;
	}

	@Override
	public AgeableMob getBreedOffspring(ServerLevel serverWorld, AgeableMob ageable) {
		// Returning null means breeding can never produce a child.
		return null;
	}

	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		// A single controller named movement, with 4 ticks of blending whenever it switches clips.
		controllers.add(new AnimationController<>(this, "movement", 4, this::movementPredicate));
	}

	private PlayState movementPredicate(AnimationState<CodeZeroiderDroneEntity> event) {
		// Picks MOVE while GeckoLib reports the entity as moving and IDLE otherwise.
		return event.setAndContinue(event.isMoving() ? MOVE : IDLE);
	}

	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return this.cache;
	}

	/**
	 * Registers nothing, so this type keeps whatever spawn placement the game uses when none is
	 * registered.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		// 40 health is twenty hearts. Attack damage 3 and a 16-block follow range complete the
		// stats.
		builder = builder.add(Attributes.MAX_HEALTH, 40);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 3);
		builder = builder.add(Attributes.FOLLOW_RANGE, 16);
		return builder;
	}
}
