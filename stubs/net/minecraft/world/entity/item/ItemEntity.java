// Stand-in for the host: net.minecraft.world.entity.item.ItemEntity (dropped stack with age, lifespan and pickup delay), written from the mod's calls.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.TraceableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity implements TraceableEntity {
	private static final int LIFETIME = 6000;
	private static final int INFINITE_PICKUP_DELAY = 32767;
	private static final int INFINITE_LIFETIME = -32768;
	private ItemStack item = ItemStack.EMPTY;
	private int age;
	private int pickupDelay;
	private int health = 5;
	@Nullable
	private UUID thrower;
	@Nullable
	private Entity cachedThrower;
	@Nullable
	private UUID target;
	public final float bobOffs;
	/** The maximum age of this item entity before it is removed (NeoForge field). */
	public int lifespan = LIFETIME;

	public ItemEntity(EntityType<? extends ItemEntity> entityType, Level level) {
		super(entityType, level);
		this.bobOffs = this.random.nextFloat() * (float) Math.PI * 2.0F;
		this.setYRot(this.random.nextFloat() * 360.0F);
	}

	public ItemEntity(Level level, double posX, double posY, double posZ, ItemStack itemStack) {
		this(level, posX, posY, posZ, itemStack, level.getRandom().nextDouble() * 0.2 - 0.1, 0.2, level.getRandom().nextDouble() * 0.2 - 0.1);
	}

	public ItemEntity(Level level, double posX, double posY, double posZ, ItemStack itemStack, double deltaX, double deltaY, double deltaZ) {
		this(EntityType.ITEM, level);
		this.setPos(posX, posY, posZ);
		this.setDeltaMovement(deltaX, deltaY, deltaZ);
		this.setItem(itemStack);
		this.lifespan = LIFETIME;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected double getDefaultGravity() {
		return 0.04;
	}

	@Override
	public void tick() {
		if (this.getItem().isEmpty()) {
			this.discard();
			return;
		}
		super.tick();
		if (this.pickupDelay > 0 && this.pickupDelay != INFINITE_PICKUP_DELAY)
			this.pickupDelay--;
		this.applyGravity();
		this.move(MoverType.SELF, this.getDeltaMovement());
		float friction = this.onGround() ? 0.6F * 0.98F : 0.98F;
		Vec3 v = this.getDeltaMovement();
		this.setDeltaMovement(v.multiply((double) friction, 0.98, (double) friction));
		if (this.onGround() && v.y < 0.0)
			this.setDeltaMovement(this.getDeltaMovement().multiply(1.0, -0.5, 1.0));
		if (this.age != INFINITE_LIFETIME)
			this.age++;
		// Expiry is a plain discard here, while NeoForge first posts an expire event that may
		// lengthen lifespan; nor does this stub merge with nearby item entities as the game does.
		if (!this.level().isClientSide && this.age >= this.lifespan)
			this.discard();
	}

	/**
	 * Unlike the game, item-based immunity is not checked, so a fire-resistant stack still loses
	 * health to fire.
	 */
	@Override
	public boolean hurt(DamageSource source, float amount) {
		if (this.isInvulnerableTo(source))
			return false;
		if (!this.getItem().isEmpty() && this.level().isClientSide)
			return false;
		this.markHurt();
		this.health = (int) ((float) this.health - amount);
		if (this.health <= 0)
			this.discard();
		return true;
	}

	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		tag.putShort("Health", (short) this.health);
		tag.putShort("Age", (short) this.age);
		tag.putShort("PickupDelay", (short) this.pickupDelay);
		tag.putInt("Lifespan", this.lifespan);
		if (this.thrower != null)
			tag.putUUID("Thrower", this.thrower);
		if (this.target != null)
			tag.putUUID("Owner", this.target);
		if (!this.getItem().isEmpty())
			tag.put("Item", this.getItem().save(this.registryAccess()));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag tag) {
		this.health = tag.getShort("Health");
		this.age = tag.getShort("Age");
		if (tag.contains("PickupDelay"))
			this.pickupDelay = tag.getShort("PickupDelay");
		if (tag.contains("Lifespan"))
			this.lifespan = tag.getInt("Lifespan");
		if (tag.hasUUID("Owner"))
			this.target = tag.getUUID("Owner");
		if (tag.hasUUID("Thrower")) {
			this.thrower = tag.getUUID("Thrower");
			this.cachedThrower = null;
		}
		if (tag.contains("Item", 10))
			this.setItem(ItemStack.parseOptional(this.registryAccess(), tag.getCompound("Item")));
		else
			this.setItem(ItemStack.EMPTY);
		if (this.getItem().isEmpty())
			this.discard();
	}

	@Override
	public void playerTouch(Player player) {
		if (this.level().isClientSide)
			return;
		if (this.pickupDelay > 0)
			return;
		ItemStack stack = this.getItem();
		int count = stack.getCount();
		// Unlike the game, no pickup event, take animation or pickup statistic happens here.
		if ((this.target == null || this.target.equals(player.getUUID())) && player.getInventory().add(stack)) {
			if (stack.isEmpty()) {
				this.discard();
				stack.setCount(count);
			}
		}
	}

	@Override
	public Component getName() {
		Component custom = this.getCustomName();
		return custom != null ? custom : this.getItem().getHoverName();
	}

	@Override
	public boolean isAttackable() {
		return false;
	}

	public ItemStack getItem() {
		return this.item;
	}

	public void setItem(ItemStack stack) {
		this.item = stack;
	}

	public void setTarget(@Nullable UUID target) {
		this.target = target;
	}

	public void setThrower(Entity thrower) {
		this.thrower = thrower.getUUID();
		this.cachedThrower = thrower;
	}

	@Nullable
	@Override
	public Entity getOwner() {
		// Only the cached entity is returned, so after loading from a tag this is null; the game
		// looks the thrower up by its saved UUID.
		return this.cachedThrower;
	}

	public int getAge() {
		return this.age;
	}

	public void setDefaultPickUpDelay() {
		this.pickupDelay = 10;
	}

	public void setPickUpDelay(int pickupDelay) {
		this.pickupDelay = pickupDelay;
	}
}
