/*
 * A hostile mob that fights at range or in melee depending on how far its target is, and swaps its
 * held weapon to match. With the synced alt-forms flag off it trades between two buster items.
 * With the flag on it trades between a bow and a netherite sword and records a "gun" or "wolf"
 * form. The two attack goals only run while their matching item is held, so the swap in aiStep
 * decides which goal runs. When stuck, or when its target is close and above it, it clears a rough
 * sphere of blocks on a cooldown. On death it may reward one player whose nightmare target matches
 * its UUID.
 */
package quavafen.entity;

import java.util.Iterator;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.KamenRiderNoxOnEntityTickUpdateProcedure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

public class KamenRiderNoxEntity extends Monster implements RangedAttackMob {

	/**
	 * Synced flag that selects which weapon-swap branch aiStep takes. It defaults to false and is
	 * saved and reloaded with the entity.
	 */
	public static final EntityDataAccessor<Boolean> DATA_allowtousealtforms = SynchedEntityData.defineId(KamenRiderNoxEntity.class, EntityDataSerializers.BOOLEAN);
	/**
	 * Synced form name read through getCurrentForm. The shown code only ever writes "base", "gun"
	 * or "wolf", starting from "base".
	 */
	public static final EntityDataAccessor<String> DATA_form_state = SynchedEntityData.defineId(KamenRiderNoxEntity.class, EntityDataSerializers.STRING);
	/**
	 * Ticks left before the erase action may run again. It counts down once per server aiStep and
	 * is set to 100 after each erase. It is not saved, so it restarts at 0 after a reload.
	 */
	private int eraseCooldown = 0;

	/**
	 * Drop chances are kept per slot, so the zero main-hand chance still holds after aiStep swaps
	 * in other weapons. Persistence, together with removeWhenFarAway, keeps the mob from
	 * despawning.
	 */
	public KamenRiderNoxEntity(EntityType<KamenRiderNoxEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		setNoAi(false);
		setPersistenceRequired();
		//設置手上物品
		this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(QuavaFenModItems.BREAKAM_BUSTER.get()));
		//設置掉在的機率為0
		this.setDropChance(EquipmentSlot.MAINHAND, 0);
	}

	@Override
	public float maxUpStep() {
		return 0.6f;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_allowtousealtforms, false);
		builder.define(DATA_form_state, "base");
	}

	public String getCurrentForm() {
		return this.entityData.get(DATA_form_state);
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		// 近距離格鬥行動
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false) {
			@Override
			public boolean canUse() {
				ItemStack handItem = KamenRiderNoxEntity.this.getMainHandItem();
				return super.canUse() && (handItem.getItem() == QuavaFenModItems.BREAKAM_BUSTER.get() || handItem.getItem() == Items.NETHERITE_SWORD);
			}

			@Override
			public boolean canContinueToUse() {
				ItemStack handItem = KamenRiderNoxEntity.this.getMainHandItem();
				return super.canContinueToUse() && (handItem.getItem() == QuavaFenModItems.BREAKAM_BUSTER.get() || handItem.getItem() == Items.NETHERITE_SWORD);
			}
		});
		// 遠距離攻擊行動
		this.goalSelector.addGoal(1, new RangedAttackGoal(this, 1.0D, 25, 25.0F) {
			@Override
			public boolean canUse() {
				ItemStack handItem = KamenRiderNoxEntity.this.getMainHandItem();
				return super.canUse() && (handItem.getItem() == QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get() || handItem.getItem() == Items.BOW);
			}

			@Override
			public boolean canContinueToUse() {
				ItemStack handItem = KamenRiderNoxEntity.this.getMainHandItem();
				return super.canContinueToUse() && (handItem.getItem() == QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get() || handItem.getItem() == Items.BOW);
			}
		});
		// 四處巡邏
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
		// 受到傷害時 找出攻擊者
		this.targetSelector.addGoal(3, new HurtByTargetGoal(this));
		// 四處觀看
		this.goalSelector.addGoal(4, new RandomLookAroundGoal(this));
		// 跳入水中會游向水面
		this.goalSelector.addGoal(5, new FloatGoal(this));
		// 尋找最接近的玩家為目標 (打架對象)
		this.targetSelector.addGoal(6, new NearestAttackableTargetGoal<Player>(this, Player.class, false, false));
	}

	@Override
	public void aiStep() {
		super.aiStep();
		if (!level().isClientSide && this.isAlive()) {
			if (eraseCooldown > 0)
				eraseCooldown--;

			LivingEntity target = this.getTarget();
			if (target != null) {
				double distanceSq = this.distanceToSqr(target);
				// Flag off: the form is forced back to "base" and only the two buster items are
				// used.
				if (!this.entityData.get(DATA_allowtousealtforms)) {
					if (!getCurrentForm().equals("base"))
						this.entityData.set(DATA_form_state, "base");
					// Squared distances: more than 144 means beyond 12 blocks and less than 64
					// means within 8. Between them nothing changes, so the current weapon is kept;
					// for example a target at 10 blocks gives 100, which triggers no swap.
					if (distanceSq > 144 && this.getMainHandItem().getItem() != QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get())
						this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get()));
					else if (distanceSq < 64 && this.getMainHandItem().getItem() != QuavaFenModItems.BREAKAM_BUSTER.get())
						this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(QuavaFenModItems.BREAKAM_BUSTER.get()));
				} else {
					// Flag on: the form and weapon change only when the form actually differs, so
					// the transform sound plays once per switch and not every tick.
					if (distanceSq > 144) {
						if (!getCurrentForm().equals("gun")) {
							this.entityData.set(DATA_form_state, "gun");
							this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
							this.level().playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:gun_transform")), SoundSource.HOSTILE, 1.0F, 1.0F);
						}
					} else if (distanceSq < 64) {
						if (!getCurrentForm().equals("wolf")) {
							this.entityData.set(DATA_form_state, "wolf");
							this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.NETHERITE_SWORD));
							this.level().playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:wolf_transform")), SoundSource.HOSTILE, 1.0F, 1.0F);
						}
					}
				}

				//卡住或玩家在上方時清除周圍方塊
				boolean playerIsAbove = target.getY() > this.getY() + 2.5;
				// The cooldown is checked first, so this path erases at most once every 100 ticks.
				if (eraseCooldown <= 0) {
					// Triggers when pathfinding is stuck, or when the target stands more than 2.5
					// blocks higher and within 8 blocks.
					if (this.getNavigation().isStuck() || (playerIsAbove && distanceSq < 64)) {
						performEraseAction();
						eraseCooldown = 100;
					}
				}
			}
		}
	}

	/**
	 * Clears blocks within distance 3 of the block above the mob's feet. A y offset of 4 never
	 * passes the distance test, so the cleared range runs from feet level to 4 blocks above the
	 * feet, and the floor stays. For example (2,2,1) gives sqrt 9 = 3 and is cleared, while
	 * (2,2,2) gives sqrt 12 and is kept. Blocks with a negative destroy speed are skipped, and
	 * flag 3 sends each change to clients.
	 */
	private void performEraseAction() {
		this.level().playSound(null, this.blockPosition(), BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("kamen_rider_zeztz:erase")), SoundSource.HOSTILE, 1.0F, 1.0F);
		BlockPos center = this.blockPosition().above();

		for (int x = -3; x <= 3; x++) {
			for (int y = -1; y <= 4; y++) {
				for (int z = -3; z <= 3; z++) {
					BlockPos pos = center.offset(x, y, z);
					//是否在半徑3的球形範圍內
					if (Math.sqrt(x * x + y * y + z * z) <= 3) {
						//是否可破壞
						if (level().getBlockState(pos).getDestroySpeed(level(), pos) >= 0) {
							//刪除
							level().setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
						}
					}
				}
			}
		}
	}

	// 遠距離攻擊方式
	@Override
	public void performRangedAttack(LivingEntity target, float patValue) {
		// The arrow is aimed at one third of the target's height. Its vertical aim is raised by
		// 15% of the horizontal distance d3 to offset the drop, and it is shot at speed 2 with
		// inaccuracy 2.
		AbstractArrow arrow = ProjectileUtil.getMobArrow(this, new ItemStack(Items.ARROW), patValue, this.getItemInHand(InteractionHand.MAIN_HAND));
		double d0 = target.getX() - this.getX();
		double d1 = target.getY(0.33) - arrow.getY();
		double d2 = target.getZ() - this.getZ();
		double d3 = Math.sqrt(d0 * d0 + d2 * d2);
		arrow.shoot(d0, d1 + d3 * 0.15, d2, 2, 2);
		this.playSound(SoundEvents.SKELETON_SHOOT, 1, 0.7f);
		this.level().addFreshEntity(arrow);
	}

	@Override
	public void die(DamageSource cause) {
		// Runs only on the server. The loop breaks after the first matching player, so at most one
		// player has the mission cleared and the reward paid.
		super.die(cause);
		String deadEntityUUID = this.getStringUUID();

		if (this.level() instanceof ServerLevel serverLevel) {
			for (Player player : serverLevel.players()) {
				QuavaFenModVariables.PlayerVariables vars = player.getData(QuavaFenModVariables.PLAYER_VARIABLES);

				if (vars.nightmare_target.equals(deadEntityUUID)) {
					vars.dream_mission = "";
					vars.nightmare_target = "";
					vars.syncPlayerVariables(player);

					double currentRolls = vars.capsem_rolls;
					// Mth.nextInt includes both bounds, so the reward is 1 to 5 rolls.
					double reward = Mth.nextInt(RandomSource.create(), 1, 5);

					vars.capsem_rolls = currentRolls + reward;
					vars.syncPlayerVariables(player);
					break;
				}
			}
		}
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent getHurtSound(DamageSource ds) {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.hurt"));
	}

	@Override
	public SoundEvent getDeathSound() {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.death"));
	}

	@Override
	public void addAdditionalSaveData(CompoundTag compound) {
		super.addAdditionalSaveData(compound);
		// Reading checks each key first, so saves without these keys keep the defaults from
		// defineSynchedData.
		compound.putBoolean("Dataallowtousealtforms", entityData.get(DATA_allowtousealtforms));
		compound.putString("DataFormState", entityData.get(DATA_form_state));
	}

	@Override
	public void readAdditionalSaveData(CompoundTag compound) {
		super.readAdditionalSaveData(compound);
		if (compound.contains("Dataallowtousealtforms"))
			entityData.set(DATA_allowtousealtforms, compound.getBoolean("Dataallowtousealtforms"));
		if (compound.contains("DataFormState"))
			entityData.set(DATA_form_state, compound.getString("DataFormState"));
	}

	@Override
	public void baseTick() {
		// The procedure runs after the vanilla base tick, every tick, on whichever side ticks the
		// entity.
		super.baseTick();
		KamenRiderNoxOnEntityTickUpdateProcedure.execute(this.level(), this);
	}

	/**
	 * The body is empty, so no spawn placement rule is registered here.
	 */
	public static void init(RegisterSpawnPlacementsEvent event) {
		// 生成控制事件
	}

	/**
	 * A follow range of 48 keeps targets tracked well past the 8- and 12-block weapon-switch
	 * distances used in aiStep.
	 */
	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 40);
		builder = builder.add(Attributes.ARMOR, 0);
		builder = builder.add(Attributes.ATTACK_DAMAGE, 6);
		builder = builder.add(Attributes.FOLLOW_RANGE, 48);
		return builder;
	}
}
