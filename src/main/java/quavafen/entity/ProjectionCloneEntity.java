/*
 * Defines a tamable humanoid clone mob whose only custom state is one synced boolean, the
 * projection flag. The flag gets its default in defineSynchedData, is read and written through
 * isProjectionClone and setProjectionClone, and is saved to and loaded from the entity's NBT, so
 * it survives reloads and reaches clients. The goals only keep it afloat and turn its head.
 * Breeding and food are switched off, it never despawns, and createAttributes supplies the stats
 * that the entity registry hands to the game.
 */
package quavafen.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * A humanoid copy of its owner that wears armour. The owner is the taming player (TamableAnimal
 * syncs the owner's UUID, so getOwner() resolves on the client too). While isProjectionClone() is
 * true it is drawn as a projection; otherwise it wears the owner's skin.
 */
public class ProjectionCloneEntity extends TamableAnimal {
	/**
	 * Synced key, so a value set on the server reaches every tracking client.
	 */
	public static final EntityDataAccessor<Boolean> DATA_projection_clone = SynchedEntityData.defineId(ProjectionCloneEntity.class, EntityDataSerializers.BOOLEAN);

	public ProjectionCloneEntity(EntityType<ProjectionCloneEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		// No experience on death. AI stays on so the goals below run, and persistence plus
		// removeWhenFarAway returning false keep it from despawning.
		setNoAi(false);
		setPersistenceRequired();
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Default true: a fresh clone is a projection until setProjectionClone(false) is called.
		builder.define(DATA_projection_clone, true);
	}

	public boolean isProjectionClone() {
		return this.entityData.get(DATA_projection_clone);
	}

	public void setProjectionClone(boolean projectionClone) {
		this.entityData.set(DATA_projection_clone, projectionClone);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// The lower number wins: floating in water beats looking at a player within 8 blocks,
		// which beats idle looking about. None of these goals moves it over land.
		this.goalSelector.addGoal(1, new FloatGoal(this));
		this.goalSelector.addGoal(2, new LookAtPlayerGoal(this, Player.class, 8.0F));
		this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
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
		compound.putBoolean("DataProjectionClone", this.entityData.get(DATA_projection_clone));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		// Saves without the key keep the default true instead of reading false.
		if (compound.contains("DataProjectionClone"))
			this.entityData.set(DATA_projection_clone, compound.getBoolean("DataProjectionClone"));
	}

	/**
	 * Adds no spawn placement for this type.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		// Starts from the base mob attributes; the values added below are what
		// QuavaFenModEntities.registerAttributes builds for this type.
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 20);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 1);
		builder = builder.add(Attributes.FOLLOW_RANGE, 16);
		return builder;
	}
}
