// Stand-in for the host: net.minecraft.world.entity.Mob (goal selectors, target, controls, navigation, equipment with drop chances), written from the mod's calls.
package net.minecraft.world.entity;

import java.util.Arrays;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;

public abstract class Mob extends LivingEntity {
	public static final float MAX_WEARING_ARMOR_CHANCE = 0.15F;
	public static final float DEFAULT_EQUIPMENT_DROP_CHANCE = 0.085F;
	public static final int PRESERVE_ITEM_DROP_CHANCE = 2;
	private static final double DEFAULT_ATTACK_REACH = Math.sqrt(2.04F) - 0.6F;
	public int ambientSoundTime;
	protected int xpReward;
	protected LookControl lookControl;
	protected MoveControl moveControl;
	protected JumpControl jumpControl;
	protected PathNavigation navigation;
	public final GoalSelector goalSelector;
	public final GoalSelector targetSelector;
	@Nullable
	private LivingEntity target;
	private final Sensing sensing;
	private final NonNullList<ItemStack> handItems = NonNullList.withSize(2, ItemStack.EMPTY);
	protected final float[] handDropChances = new float[2];
	private final NonNullList<ItemStack> armorItems = NonNullList.withSize(4, ItemStack.EMPTY);
	protected final float[] armorDropChances = new float[4];
	private ItemStack bodyArmorItem = ItemStack.EMPTY;
	protected float bodyArmorDropChance;
	private boolean canPickUpLoot;
	private boolean persistenceRequired;
	private boolean noAi;
	private boolean leftHanded;
	private boolean aggressive;
	private BlockPos restrictCenter = BlockPos.ZERO;
	private float restrictRadius = -1.0F;

	protected Mob(EntityType<? extends Mob> entityType, Level level) {
		super(entityType, level);
		this.goalSelector = new GoalSelector();
		this.targetSelector = new GoalSelector();
		this.lookControl = new LookControl(this);
		this.moveControl = new MoveControl(this);
		this.jumpControl = new JumpControl(this);
		this.navigation = this.createNavigation(level);
		this.sensing = new Sensing(this);
		Arrays.fill(this.armorDropChances, DEFAULT_EQUIPMENT_DROP_CHANCE);
		Arrays.fill(this.handDropChances, DEFAULT_EQUIPMENT_DROP_CHANCE);
		this.bodyArmorDropChance = DEFAULT_EQUIPMENT_DROP_CHANCE;
		if (level != null && !level.isClientSide)
			this.registerGoals();
	}

	protected void registerGoals() {
	}

	public static AttributeSupplier.Builder createMobAttributes() {
		return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0).add(Attributes.ATTACK_KNOCKBACK);
	}

	protected PathNavigation createNavigation(Level level) {
		return new GroundPathNavigation(this, level);
	}

	public LookControl getLookControl() {
		return this.lookControl;
	}

	public MoveControl getMoveControl() {
		return this.moveControl;
	}

	public JumpControl getJumpControl() {
		return this.jumpControl;
	}

	public PathNavigation getNavigation() {
		return this.navigation;
	}

	public Sensing getSensing() {
		return this.sensing;
	}

	@Nullable
	public LivingEntity getTarget() {
		return this.target;
	}

	public void setTarget(@Nullable LivingEntity target) {
		this.target = target;
	}

	public boolean isWithinMeleeAttackRange(LivingEntity entity) {
		return this.getAttackBoundingBox().intersects(entity.getBoundingBox());
	}

	/**
	 * Always inflates the mob's own box; when the mob is riding, the game widens the box to also
	 * cover the vehicle's box, which this stub skips.
	 */
	protected AABB getAttackBoundingBox() {
		AABB box = this.getBoundingBox();
		return box.inflate(DEFAULT_ATTACK_REACH, 0.0, DEFAULT_ATTACK_REACH);
	}

	/**
	 * Damage and knockback come straight from attributes here; the game also lets the held
	 * weapon's enchantments adjust damage and knockback and runs their post-attack effects.
	 */
	@Override
	public boolean doHurtTarget(Entity target) {
		float damage = this.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE) ? (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE) : 0.0F;
		DamageSource source = this.damageSources().mobAttack(this);
		boolean hurt = target.hurt(source, damage);
		if (hurt) {
			float knockback = this.getAttributes().hasAttribute(Attributes.ATTACK_KNOCKBACK) ? (float) this.getAttributeValue(Attributes.ATTACK_KNOCKBACK) : 0.0F;
			if (knockback > 0.0F && target instanceof LivingEntity living) {
				double sin = Math.sin(this.getYRot() * (Math.PI / 180.0));
				double cos = Math.cos(this.getYRot() * (Math.PI / 180.0));
				living.knockback((double) (knockback * 0.5F), sin, -cos);
				this.setDeltaMovement(this.getDeltaMovement().multiply(0.6, 1.0, 0.6));
			}
			this.setLastHurtMob(target);
		}
		return hurt;
	}

	// ---------------------------------------------------------------- ticking

	@Override
	public void tick() {
		// Only ticks the parent; on the server, the game's version also refreshes the goal control
		// flags every fifth tick.
		super.tick();
	}

	@Override
	public boolean isEffectiveAi() {
		return super.isEffectiveAi() && !this.isNoAi();
	}

	@Override
	public boolean isControlledByLocalInstance() {
		return this.isEffectiveAi();
	}

	@Override
	public void aiStep() {
		// Only runs the parent step; the game's version also picks up nearby items when
		// canPickUpLoot is set and mob griefing is allowed.
		super.aiStep();
	}

	@Override
	protected final void serverAiStep() {
		this.noActionTime++;
		this.sensing.tick();
		int phase = this.tickCount + this.getId();
		if (phase % 2 != 0 && this.tickCount > 1) {
			this.targetSelector.tickRunningGoals(false);
			this.goalSelector.tickRunningGoals(false);
		} else {
			this.targetSelector.tick();
			this.goalSelector.tick();
		}
		this.navigation.tick();
		this.customServerAiStep();
		this.moveControl.tick();
		this.lookControl.tick();
		this.jumpControl.tick();
	}

	protected void customServerAiStep() {
	}

	@Override
	public void setSpeed(float speed) {
		super.setSpeed(speed);
		this.setZza(speed);
	}

	public int getMaxHeadXRot() {
		return 40;
	}

	public int getHeadRotSpeed() {
		return 10;
	}

	// ---------------------------------------------------------------- flags

	public void setNoAi(boolean noAi) {
		this.noAi = noAi;
	}

	public boolean isNoAi() {
		return this.noAi;
	}

	public void setLeftHanded(boolean leftHanded) {
		this.leftHanded = leftHanded;
	}

	public boolean isLeftHanded() {
		return this.leftHanded;
	}

	public void setAggressive(boolean aggressive) {
		this.aggressive = aggressive;
	}

	@Override
	public HumanoidArm getMainArm() {
		return this.isLeftHanded() ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
	}

	public boolean canPickUpLoot() {
		return this.canPickUpLoot;
	}

	public void setCanPickUpLoot(boolean canPickUpLoot) {
		this.canPickUpLoot = canPickUpLoot;
	}

	public void setPersistenceRequired() {
		this.persistenceRequired = true;
	}

	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return true;
	}

	public boolean isWithinRestriction() {
		return this.isWithinRestriction(this.blockPosition());
	}

	public boolean isWithinRestriction(BlockPos pos) {
		return this.restrictRadius == -1.0F ? true : this.restrictCenter.distSqr(pos) < (double) (this.restrictRadius * this.restrictRadius);
	}

	// ---------------------------------------------------------------- spawning and interaction

	@Nullable
	public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData spawnGroupData) {
		// Only rolls handedness; the game also gives follow range a permanent random spawn-bonus
		// modifier, which this stub leaves out.
		this.setLeftHanded(this.getRandom().nextFloat() < 0.05F);
		return spawnGroupData;
	}

	/**
	 * Goes straight to mobInteract; the game first handles leash removal and its built-in item
	 * uses, such as name tags and leads.
	 */
	@Override
	public final InteractionResult interact(Player player, InteractionHand hand) {
		if (!this.isAlive())
			return InteractionResult.PASS;
		InteractionResult result = this.mobInteract(player, hand);
		if (result.consumesAction()) {
			this.gameEvent(net.minecraft.world.level.gameevent.GameEvent.ENTITY_INTERACT);
			return result;
		}
		return super.interact(player, hand);
	}

	protected InteractionResult mobInteract(Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	// ---------------------------------------------------------------- equipment

	@Override
	public Iterable<ItemStack> getArmorSlots() {
		return this.armorItems;
	}

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return switch (slot.getType()) {
			case HAND -> this.handItems.get(slot.getIndex());
			case HUMANOID_ARMOR -> this.armorItems.get(slot.getIndex());
			case ANIMAL_ARMOR -> this.bodyArmorItem;
		};
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		ItemStack old = this.getItemBySlot(slot);
		switch (slot.getType()) {
			case HAND -> this.handItems.set(slot.getIndex(), stack);
			case HUMANOID_ARMOR -> this.armorItems.set(slot.getIndex(), stack);
			case ANIMAL_ARMOR -> this.bodyArmorItem = stack;
		}
		this.onEquipItem(slot, old, stack);
	}

	public void setDropChance(EquipmentSlot slot, float chance) {
		switch (slot.getType()) {
			case HAND -> this.handDropChances[slot.getIndex()] = chance;
			case HUMANOID_ARMOR -> this.armorDropChances[slot.getIndex()] = chance;
			case ANIMAL_ARMOR -> this.bodyArmorDropChance = chance;
		}
	}

	public float getEquipmentDropChance(EquipmentSlot slot) {
		return switch (slot.getType()) {
			case HAND -> this.handDropChances[slot.getIndex()];
			case HUMANOID_ARMOR -> this.armorDropChances[slot.getIndex()];
			case ANIMAL_ARMOR -> this.bodyArmorDropChance;
		};
	}

	/**
	 * Drops with the bare chance; the game also lets the killer's enchantments raise the chance,
	 * skips items that forbid dropping, and gives non-guaranteed damageable drops random wear.
	 */
	@Override
	protected void dropCustomDeathLoot(ServerLevel level, DamageSource damageSource, boolean recentlyHit) {
		super.dropCustomDeathLoot(level, damageSource, recentlyHit);
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = this.getItemBySlot(slot);
			float chance = this.getEquipmentDropChance(slot);
			if (chance != 0.0F) {
				boolean guaranteed = chance > 1.0F;
				if (!stack.isEmpty() && (recentlyHit || guaranteed) && this.random.nextFloat() < chance) {
					this.spawnAtLocation(stack);
					this.setItemSlot(slot, ItemStack.EMPTY);
				}
			}
		}
	}

	// ---------------------------------------------------------------- saving

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putBoolean("CanPickUpLoot", this.canPickUpLoot());
		tag.putBoolean("PersistenceRequired", this.persistenceRequired);
		ListTag armor = new ListTag();
		for (ItemStack stack : this.armorItems)
			armor.add(stack.isEmpty() ? new CompoundTag() : stack.save(this.registryAccess()));
		tag.put("ArmorItems", armor);
		ListTag armorChances = new ListTag();
		for (float f : this.armorDropChances)
			armorChances.add(FloatTag.valueOf(f));
		tag.put("ArmorDropChances", armorChances);
		ListTag hands = new ListTag();
		for (ItemStack stack : this.handItems)
			hands.add(stack.isEmpty() ? new CompoundTag() : stack.save(this.registryAccess()));
		tag.put("HandItems", hands);
		ListTag handChances = new ListTag();
		for (float f : this.handDropChances)
			handChances.add(FloatTag.valueOf(f));
		tag.put("HandDropChances", handChances);
		if (!this.bodyArmorItem.isEmpty()) {
			tag.put("body_armor_item", this.bodyArmorItem.save(this.registryAccess()));
			tag.putFloat("body_armor_drop_chance", this.bodyArmorDropChance);
		}
		tag.putBoolean("LeftHanded", this.isLeftHanded());
		if (this.isNoAi())
			tag.putBoolean("NoAI", this.isNoAi());
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		if (tag.contains("CanPickUpLoot", 1))
			this.setCanPickUpLoot(tag.getBoolean("CanPickUpLoot"));
		this.persistenceRequired = tag.getBoolean("PersistenceRequired");
		if (tag.contains("ArmorItems", 9)) {
			ListTag list = tag.getList("ArmorItems", 10);
			for (int i = 0; i < this.armorItems.size() && i < list.size(); i++)
				this.armorItems.set(i, ItemStack.parseOptional(this.registryAccess(), list.getCompound(i)));
		}
		if (tag.contains("ArmorDropChances", 9)) {
			ListTag list = tag.getList("ArmorDropChances", 5);
			for (int i = 0; i < list.size() && i < this.armorDropChances.length; i++)
				this.armorDropChances[i] = list.getFloat(i);
		}
		if (tag.contains("HandItems", 9)) {
			ListTag list = tag.getList("HandItems", 10);
			for (int i = 0; i < this.handItems.size() && i < list.size(); i++)
				this.handItems.set(i, ItemStack.parseOptional(this.registryAccess(), list.getCompound(i)));
		}
		if (tag.contains("HandDropChances", 9)) {
			ListTag list = tag.getList("HandDropChances", 5);
			for (int i = 0; i < list.size() && i < this.handDropChances.length; i++)
				this.handDropChances[i] = list.getFloat(i);
		}
		if (tag.contains("body_armor_item", 10)) {
			this.bodyArmorItem = ItemStack.parseOptional(this.registryAccess(), tag.getCompound("body_armor_item"));
			this.bodyArmorDropChance = tag.getFloat("body_armor_drop_chance");
		} else {
			this.bodyArmorItem = ItemStack.EMPTY;
		}
		this.setLeftHanded(tag.getBoolean("LeftHanded"));
		this.setNoAi(tag.getBoolean("NoAI"));
	}

	/**
	 * Always null here; the game returns the first passenger when that passenger is a mob that can
	 * steer and this mob has AI.
	 */
	@Nullable
	@Override
	public LivingEntity getControllingPassenger() {
		return null;
	}
}
