/*
 * Defines a persistent tamed mob whose look depends on two synced values: a form string and a
 * scale. Each tick the server compares the form with the last one it applied. When they differ, it
 * looks the form up in NightmareEffectManager.FORM_TO_EFFECT_MAP and copies the entry's scale into
 * DATA_scale. Both values are saved and restored, and right-clicks go to
 * NightmareLadyRightClickedOnEntityProcedure after the base-class handling.
 */
package quavafen.entity;

import quavafen.client.NightmareEffectData;
import quavafen.client.NightmareEffectManager;
import quavafen.procedures.NightmareLadyRightClickedOnEntityProcedure;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * A tamed nightmare in a given form. Her owner stores her form in a chaos capsem by right-clicking
 * her with it; the renderer draws her by DATA_nightmare and DATA_scale like a nightmare.
 */
public class NightmareLadyEntity extends TamableAnimal {
	/**
	 * Synced so clients see the current form. Changing it on the server is enough to trigger a
	 * scale update on the next server tick.
	 */
	public static final EntityDataAccessor<String> DATA_nightmare = SynchedEntityData.defineId(NightmareLadyEntity.class, EntityDataSerializers.STRING);
	/**
	 * Derived from DATA_nightmare in baseTick. It is also saved, so a scale is present before the
	 * first tick runs.
	 */
	public static final EntityDataAccessor<Float> DATA_scale = SynchedEntityData.defineId(NightmareLadyEntity.class, EntityDataSerializers.FLOAT);

	/**
	 * Server-side memory of the form whose scale was last written. It starts as "" and is never
	 * saved, so the first server tick after creation or a reload always looks the form up again.
	 * That overwrites any DataScale read from the save.
	 */
	private String lastAppliedForm = "";

	public NightmareLadyEntity(EntityType<NightmareLadyEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		setNoAi(false);
		setPersistenceRequired();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Same default form as NightmareEntity.
		builder.define(DATA_nightmare, "gun");
		// 1F is the scale used until the first server tick replaces it.
		builder.define(DATA_scale, 1F);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		this.goalSelector.addGoal(1, new FloatGoal(this));
		// At speed 1.0, she starts following when the owner is more than 10 blocks away and stops
		// once within 2.
		this.goalSelector.addGoal(2, new FollowOwnerGoal(this, 1.0D, 10.0F, 2.0F));
		this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
	}

	@Override
	public InteractionResult mobInteract(Player sourceentity, InteractionHand hand) {
		// Fixed before anything else runs: SUCCESS on the client and CONSUME on the server, so the
		// click is reported as handled on both sides.
		InteractionResult retval = InteractionResult.sidedSuccess(this.level().isClientSide());
		// Only the side effects of the base class matter; its return value is dropped.
		super.mobInteract(sourceentity, hand);
		NightmareLadyRightClickedOnEntityProcedure.execute(this, sourceentity);
		return retval;
	}

	/**
	 * Her size follows her form's nightmare_effect scale, the same value a nightmare of that form
	 * gets; a form without one keeps scale 1.
	 */
	@Override
	public void baseTick() {
		super.baseTick();
		String currentForm = this.entityData.get(DATA_nightmare);
		// Only the server computes the scale, and clients receive it through sync. The comparison
		// limits the map lookup to ticks where the form changed: staying on gun does nothing,
		// while switching from gun to another form triggers one lookup.
		if (!this.level().isClientSide() && !currentForm.equals(lastAppliedForm)) {
			NightmareEffectData data = NightmareEffectManager.FORM_TO_EFFECT_MAP.get(currentForm);
			// A form missing from the map and an entry whose scale is null both give 1.0F. For
			// example, an entry with scale 2.0 sets DATA_scale to 2.0F.
			this.entityData.set(DATA_scale, data != null && data.scale != null ? data.scale.floatValue() : 1.0F);
			// Recorded even when no entry was found, so an unknown form is not looked up again on
			// every tick.
			lastAppliedForm = currentForm;
		}
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		// Distance from players never removes her.
		return false;
	}

	@Override
	public boolean isFood(ItemStack stack) {
		// No item counts as food, so feeding and breeding never start.
		return false;
	}

	@Override
	public AgeableMob getBreedOffspring(ServerLevel serverWorld, AgeableMob ageable) {
		// Breeding can never produce a child.
		return null;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// The form is saved under Datanightmare and the scale under DataScale. These keys must
		// match the ones read back below.
		compound.putString("Datanightmare", this.entityData.get(DATA_nightmare));
		compound.putFloat("DataScale", this.entityData.get(DATA_scale));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// Each key is checked on its own, so a save holding only the form keeps the default scale
		// until the first server tick recomputes it.
		if (compound.contains("Datanightmare"))
			this.entityData.set(DATA_nightmare, compound.getString("Datanightmare"));
		if (compound.contains("DataScale"))
			this.entityData.set(DATA_scale, compound.getFloat("DataScale"));
	}

	/**
	 * Registers no spawn placement.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 40);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 3);
		// The 32-block follow range is twice the 16 used by the CodeZeroider mobs.
		builder = builder.add(Attributes.FOLLOW_RANGE, 32);
		return builder;
	}
}
