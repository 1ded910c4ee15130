// Stand-in for the host: net.minecraft.world.entity.player.Player (abilities, inventory, cooldowns, food, chat record, tick events), written from the mod's calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public abstract class Player extends LivingEntity {
	public static final int MAX_HEALTH = 20;
	public static final float DEFAULT_EYE_HEIGHT = 1.62F;
	public static final EntityDimensions STANDING_DIMENSIONS = EntityDimensions.scalable(0.6F, 1.8F).withEyeHeight(DEFAULT_EYE_HEIGHT);
	final Inventory inventory = new Inventory(this);
	public final InventoryMenu inventoryMenu;
	public AbstractContainerMenu containerMenu;
	protected FoodData foodData = new FoodData();
	protected int jumpTriggerTime;
	public float oBob;
	public float bob;
	public int takeXpDelay;
	private int sleepCounter;
	protected boolean wasUnderwater;
	private final Abilities abilities = new Abilities();
	public int experienceLevel;
	public int totalExperience;
	public float experienceProgress;
	protected int enchantmentSeed;
	protected final float defaultFlySpeed = 0.02F;
	private final GameProfile gameProfile;
	private final ItemCooldowns cooldowns;
	/** Host-internal: every message shown to this player (system messages and action-bar/overlay messages), in order. */
	public final List<Component> receivedMessages = new ArrayList<>();

	public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
		super(EntityType.PLAYER, level);
		this.setUUID(gameProfile.getId());
		this.gameProfile = gameProfile;
		this.inventoryMenu = new InventoryMenu(this.inventory, !level.isClientSide, this);
		this.containerMenu = this.inventoryMenu;
		this.cooldowns = this.createItemCooldowns();
		this.moveTo((double) pos.getX() + 0.5, (double) (pos.getY() + 1), (double) pos.getZ() + 0.5, yRot, 0.0F);
	}

	public static AttributeSupplier.Builder createAttributes() {
		return LivingEntity.createLivingAttributes()
				.add(Attributes.ATTACK_DAMAGE, 1.0)
				.add(Attributes.MOVEMENT_SPEED, 0.1F)
				.add(Attributes.ATTACK_SPEED)
				.add(Attributes.LUCK)
				.add(Attributes.BLOCK_INTERACTION_RANGE, 4.5)
				.add(Attributes.ENTITY_INTERACTION_RANGE, 3.0);
	}

	protected ItemCooldowns createItemCooldowns() {
		return new ItemCooldowns();
	}

	// ---------------------------------------------------------------- ticking

	@Override
	public void tick() {
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
		this.noPhysics = this.isSpectator();
		if (this.isSpectator())
			this.setOnGround(false);
		if (this.takeXpDelay > 0)
			this.takeXpDelay--;
		// Unlike the game, this tick never wakes a sleeping player when sleep may not continue,
		// and it does not update the pose.
		if (this.isSleeping()) {
			this.sleepCounter++;
			if (this.sleepCounter > 100)
				this.sleepCounter = 100;
		} else if (this.sleepCounter > 0) {
			this.sleepCounter++;
			if (this.sleepCounter >= 110)
				this.sleepCounter = 0;
		}
		super.tick();
		if (!this.level().isClientSide && this.containerMenu != null && !this.containerMenu.stillValid(this)) {
			this.closeContainer();
			this.containerMenu = this.inventoryMenu;
		}
		if (!this.level().isClientSide)
			this.foodData.tick(this);
		this.cooldowns.tick();
		NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
	}

	@Override
	public void aiStep() {
		if (this.jumpTriggerTime > 0)
			this.jumpTriggerTime--;
		this.inventory.tick();
		this.oBob = this.bob;
		// Unlike the game, aiStep here does no peaceful-difficulty healing or food refill.
		super.aiStep();
		this.setSpeed((float) this.getAttributeValue(Attributes.MOVEMENT_SPEED));
		if (this.getHealth() > 0.0F && !this.isSpectator()) {
			AABB area = this.getBoundingBox().inflate(1.0, 0.5, 1.0);
			for (Entity entity : this.level().getEntities(this, area, e -> true)) {
				if (!entity.isRemoved())
					entity.playerTouch(this);
			}
		}
	}

	/**
	 * Host note: like the real server, the player's own movement is not simulated here (a real client would send it);
	 * the position changes through teleportTo/moveTo/setPos, and the motion stays readable with getDeltaMovement().
	 * onGround is worked out from the blocks right under the feet, as a client would report it.
	 */
	@Override
	public void travel(Vec3 travelVector) {
		this.yHeadRot = this.getYRot();
		this.yBodyRot = this.getYRot();
		if (this.abilities.flying || this.isPassenger()) {
			this.setOnGround(false);
			return;
		}
		AABB box = this.getBoundingBox();
		AABB below = new AABB(box.minX, box.minY - 0.05, box.minZ, box.maxX, box.minY, box.maxZ);
		boolean ground = !this.level().noCollision(this, below);
		this.setOnGround(ground);
		if (ground)
			this.resetFallDistance();
	}

	/**
	 * Empty here, while the game's player runs the living-entity step and advances its arm swing.
	 */
	@Override
	protected void serverAiStep() {
	}

	@Override
	public boolean isImmobile() {
		return super.isImmobile() || this.isSleeping();
	}

	@Override
	protected void tickDeath() {
		this.deathTime++;
		if (this.deathTime >= 20 && !this.level().isClientSide() && !this.isRemoved())
			this.remove(Entity.RemovalReason.KILLED);
	}

	// ---------------------------------------------------------------- identity

	public GameProfile getGameProfile() {
		return this.gameProfile;
	}

	@Override
	public Component getName() {
		return Component.literal(this.gameProfile.getName());
	}

	@Nullable
	private Component displayname;

	/** As NeoForge's Player: the name that PlayerEvent.NameFormat gives, kept until refreshDisplayName(). */
	@Override
	public Component getDisplayName() {
		if (this.displayname == null)
			this.refreshDisplayName();
		return this.displayname;
	}

	public void refreshDisplayName() {
		this.displayname = NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.NameFormat(this, this.getName())).getDisplayname();
	}

	public boolean isCreative() {
		// Read from instabuild, where the game asks the game mode, so setting instabuild alone
		// makes this true.
		return this.abilities.instabuild;
	}

	@Override
	public boolean isSpectator() {
		// Fixed false, unlike the game's game-mode check, so the spectator branches in tick,
		// aiStep and interactOn never run.
		return false;
	}

	public boolean hasInfiniteMaterials() {
		return this.abilities.instabuild;
	}

	@Override
	protected int getPermissionLevel() {
		// Fixed at 4 for every player; in the game the level follows the player's operator status.
		return 4;
	}

	@Override
	public SoundSource getSoundSource() {
		return SoundSource.PLAYERS;
	}

	// ---------------------------------------------------------------- messages

	@Override
	public void sendSystemMessage(Component component) {
		this.receivedMessages.add(component);
	}

	public void displayClientMessage(Component chatComponent, boolean actionBar) {
		this.receivedMessages.add(chatComponent);
	}

	// ---------------------------------------------------------------- abilities, food, cooldowns, experience

	public Abilities getAbilities() {
		return this.abilities;
	}

	public void onUpdateAbilities() {
	}

	public FoodData getFoodData() {
		return this.foodData;
	}

	public void causeFoodExhaustion(float exhaustion) {
		if (!this.abilities.invulnerable && !this.level().isClientSide)
			this.foodData.addExhaustion(exhaustion);
	}

	public ItemCooldowns getCooldowns() {
		return this.cooldowns;
	}

	// ---------------------------------------------------------------- inventory and items

	public Inventory getInventory() {
		return this.inventory;
	}

	@Override
	public Iterable<ItemStack> getArmorSlots() {
		return this.inventory.armor;
	}

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		if (slot == EquipmentSlot.MAINHAND)
			return this.inventory.getSelected();
		if (slot == EquipmentSlot.OFFHAND)
			return this.inventory.offhand.get(0);
		return slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR ? this.inventory.armor.get(slot.getIndex()) : ItemStack.EMPTY;
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		ItemStack old = this.getItemBySlot(slot);
		if (slot == EquipmentSlot.MAINHAND)
			this.inventory.setItem(this.inventory.selected, stack);
		else if (slot == EquipmentSlot.OFFHAND)
			this.inventory.offhand.set(0, stack);
		else if (slot.getType() == EquipmentSlot.Type.HUMANOID_ARMOR)
			this.inventory.armor.set(slot.getIndex(), stack);
		else
			return;
		this.onEquipItem(slot, old, stack);
	}

	@Override
	public HumanoidArm getMainArm() {
		return HumanoidArm.RIGHT;
	}

	@Nullable
	public ItemEntity drop(ItemStack itemStack, boolean includeThrowerName) {
		return this.drop(itemStack, false, includeThrowerName);
	}

	/** Creates the item entity in front of the player and (server side) adds it to the level. */
	@Nullable
	public ItemEntity drop(ItemStack droppedItem, boolean dropAround, boolean includeThrowerName) {
		if (droppedItem.isEmpty())
			return null;
		double y = this.getEyeY() - 0.3F;
		ItemEntity item = new ItemEntity(this.level(), this.getX(), y, this.getZ(), droppedItem);
		item.setPickUpDelay(40);
		if (includeThrowerName)
			item.setThrower(this);
		if (dropAround) {
			float f = this.random.nextFloat() * 0.5F;
			float g = this.random.nextFloat() * (float) (Math.PI * 2);
			item.setDeltaMovement((double) (-Math.sin(g) * f), 0.2F, (double) (Math.cos(g) * f));
		} else {
			// Unlike the game, which adds a small random spread, the aimed throw here has none.
			float sx = (float) Math.sin(this.getXRot() * (float) (Math.PI / 180.0));
			float cx = (float) Math.cos(this.getXRot() * (float) (Math.PI / 180.0));
			float sy = (float) Math.sin(this.getYRot() * (float) (Math.PI / 180.0));
			float cy = (float) Math.cos(this.getYRot() * (float) (Math.PI / 180.0));
			item.setDeltaMovement((double) (-sy * cx) * 0.3, (double) (-sx * 0.3F + 0.1F), (double) (cy * cx) * 0.3);
		}
		if (!this.level().isClientSide)
			this.level().addFreshEntity(item);
		return item;
	}

	public boolean canInteractWithEntity(Entity entity, double distance) {
		// Reach is tested by inflating the player's whole box, not by the distance from the eyes
		// as in the game, so it is longer on diagonals: with range 3 plus distance 4, a box 7
		// blocks off on both x and z still counts, about 9.9 blocks away.
		return entity.isRemoved() ? false : this.getBoundingBox().inflate(this.entityInteractionRange() + distance).intersects(entity.getBoundingBox());
	}

	public double entityInteractionRange() {
		return this.getAttributes().hasAttribute(Attributes.ENTITY_INTERACTION_RANGE) ? this.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE) : 3.0;
	}

	public boolean isSecondaryUseActive() {
		return this.isShiftKeyDown();
	}

	// ---------------------------------------------------------------- menus

	public void closeContainer() {
		if (this.containerMenu != this.inventoryMenu)
			this.containerMenu.removed(this);
		this.containerMenu = this.inventoryMenu;
	}

	public OptionalInt openMenu(@Nullable MenuProvider menu) {
		return OptionalInt.empty();
	}

	public OptionalInt openMenu(@Nullable MenuProvider menuProvider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
		return this.openMenu(menuProvider);
	}

	// ---------------------------------------------------------------- flying

	public void startFallFlying() {
		this.setSharedFlagFallFlying(true);
	}

	public void stopFallFlying() {
		this.setSharedFlagFallFlying(true);
		this.setSharedFlagFallFlying(false);
	}

	// ---------------------------------------------------------------- combat

	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (this.isInvulnerableTo(source))
			return false;
		if (this.abilities.invulnerable && !source.is(net.minecraft.world.damagesource.DamageTypes.FELL_OUT_OF_WORLD)
				&& !source.is(net.minecraft.world.damagesource.DamageTypes.GENERIC_KILL))
			return false;
		this.noActionTime = 0;
		if (this.isDeadOrDying())
			return false;
		// Damage is not scaled by difficulty here; the game gives 0 on peaceful, min(amount/2+1,
		// amount) on easy and 1.5 times on hard for sources that scale.
		return amount == 0.0F ? false : super.hurt(source, amount);
	}

	/** Attacks like the real player: AttackEntityEvent, Item.onLeftClickEntity, damage from ATTACK_DAMAGE, then the item's hurtEnemy hooks. */
	public void attack(Entity target) {
		AttackEntityEvent event = NeoForge.EVENT_BUS.post(new AttackEntityEvent(this, target));
		if (event.isCanceled())
			return;
		ItemStack weapon = this.getMainHandItem();
		if (!weapon.isEmpty() && weapon.getItem().onLeftClickEntity(weapon, this, target))
			return;
		if (!target.isAttackable() || target.skipAttackInteraction(this))
			return;
		// Raw ATTACK_DAMAGE is used with no attack-cooldown scaling, critical hit, sweep or
		// enchantment bonus, all of which the game applies.
		float damage = (float) this.getAttributeValue(Attributes.ATTACK_DAMAGE);
		if (damage <= 0.0F)
			return;
		DamageSource source = this.damageSources().playerAttack(this);
		boolean hurt = target.hurt(source, damage);
		if (hurt) {
			if (target instanceof LivingEntity living) {
				double sin = Math.sin(this.getYRot() * (Math.PI / 180.0));
				double cos = Math.cos(this.getYRot() * (Math.PI / 180.0));
				if (this.isSprinting())
					living.knockback(0.5, sin, -cos);
				this.setLastHurtMob(target);
				if (!weapon.isEmpty() && weapon.getItem().hurtEnemy(weapon, living, this))
					weapon.getItem().postHurtEnemy(weapon, living, this);
				if (weapon.isEmpty() && !this.getMainHandItem().isEmpty())
					weapon = this.getMainHandItem();
			}
			this.causeFoodExhaustion(0.1F);
		}
	}

	public boolean canHarmPlayer(Player other) {
		// Always true; the game refuses when both share a team with friendly fire off.
		return true;
	}

	public InteractionResult interactOn(Entity entityToInteractOn, InteractionHand hand) {
		if (this.isSpectator())
			return InteractionResult.PASS;
		ItemStack stack = this.getItemInHand(hand);
		ItemStack copy = stack.copy();
		// Unlike NeoForge, no entity-interact event is posted first, so listeners cannot cancel
		// this.
		InteractionResult result = entityToInteractOn.interact(this, hand);
		if (result.consumesAction()) {
			if (this.abilities.instabuild && stack == this.getItemInHand(hand) && stack.getCount() < copy.getCount())
				stack.setCount(copy.getCount());
			return result;
		}
		if (!stack.isEmpty() && entityToInteractOn instanceof LivingEntity living) {
			if (this.abilities.instabuild)
				stack = copy;
			InteractionResult itemResult = stack.interactLivingEntity(this, living, hand);
			if (itemResult.consumesAction()) {
				if (stack.isEmpty() && !this.abilities.instabuild)
					this.setItemInHand(hand, ItemStack.EMPTY);
				return itemResult;
			}
		}
		return InteractionResult.PASS;
	}

	@Override
	public void die(DamageSource cause) {
		super.die(cause);
		this.reapplyPosition();
		this.setSharedFlagOnFire(false);
	}

	@Override
	protected void dropEquipment() {
		super.dropEquipment();
		if (!this.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY))
			this.inventory.dropAll();
	}

	@Override
	public boolean canBeSeenAsEnemy() {
		return !this.abilities.invulnerable && super.canBeSeenAsEnemy();
	}

	@Override
	protected EntityDimensions getDefaultDimensions(Pose pose) {
		return switch (pose) {
			case SLEEPING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(0.2F);
			case FALL_FLYING, SWIMMING, SPIN_ATTACK -> EntityDimensions.scalable(0.6F, 0.6F).withEyeHeight(0.4F);
			case CROUCHING -> EntityDimensions.scalable(0.6F, 1.5F).withEyeHeight(1.27F);
			case DYING -> EntityDimensions.fixed(0.2F, 0.2F).withEyeHeight(DEFAULT_EYE_HEIGHT);
			default -> STANDING_DIMENSIONS;
		};
	}

	// ---------------------------------------------------------------- saving

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.put("Inventory", this.inventory.save(new ListTag()));
		tag.putInt("SelectedItemSlot", this.inventory.selected);
		tag.putShort("SleepTimer", (short) this.sleepCounter);
		tag.putFloat("XpP", this.experienceProgress);
		tag.putInt("XpLevel", this.experienceLevel);
		tag.putInt("XpTotal", this.totalExperience);
		tag.putInt("XpSeed", this.enchantmentSeed);
		this.foodData.addAdditionalSaveData(tag);
		this.abilities.addSaveData(tag);
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		super.readAdditionalSaveData(tag);
		this.setUUID(this.gameProfile.getId());
		this.inventory.load(tag.getList("Inventory", 10));
		this.inventory.selected = tag.getInt("SelectedItemSlot");
		this.sleepCounter = tag.getShort("SleepTimer");
		this.experienceProgress = tag.getFloat("XpP");
		this.experienceLevel = tag.getInt("XpLevel");
		this.totalExperience = tag.getInt("XpTotal");
		this.enchantmentSeed = tag.getInt("XpSeed");
		this.foodData.readAdditionalSaveData(tag);
		this.abilities.loadSaveData(tag);
	}
}
