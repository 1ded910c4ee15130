/*
 * Defines a hostile, persistent melee mob that starts holding the Breakam Buster in its main hand
 * and never drops it. It hunts players the same way NoxEntity does: retaliation first, then the
 * nearest player, with wandering and looking around when idle. On death, after the base handling,
 * it calls NoxKnightEntityDiesProcedure with its level, position and itself.
 */
package quavafen.entity;

import quavafen.init.QuavaFenModItems;
import quavafen.procedures.NoxKnightEntityDiesProcedure;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

/**
 * The knight a Nox may turn into. It fights players in melee with the Breakam Buster, which its
 * renderer draws in hand; its death settles the nightmare mission of the player hunting it.
 */
public class NoxKnightEntity extends Monster {
	public NoxKnightEntity(EntityType<NoxKnightEntity> type, Level world) {
		super(type, world);
		xpReward = 0;
		setNoAi(false);
		// Together with removeWhenFarAway returning false, this keeps the knight from despawning.
		setPersistenceRequired();
		// Set in the constructor, so every instance starts holding the item. For a knight loaded
		// from a save, the stored equipment read afterwards takes its place.
		this.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(QuavaFenModItems.BREAKAM_BUSTER.get()));
		// A drop chance of 0 keeps the held item from dropping when the knight dies.
		this.setDropChance(EquipmentSlot.MAINHAND, 0);
	}

	@Override
	public float maxUpStep() {
		// Steps up 0.6 blocks without jumping.
		return 0.6f;
	}

	@Override
	protected void registerGoals() {
		super.registerGoals();
		this.goalSelector.addGoal(0, new FloatGoal(this));
		// Chases at 1.2 times its speed and gives up once the target is out of sight.
		this.goalSelector.addGoal(1, new MeleeAttackGoal(this, 1.2D, false));
		this.goalSelector.addGoal(2, new RandomStrollGoal(this, 1.0D));
		this.goalSelector.addGoal(3, new RandomLookAroundGoal(this));
		// Striking back at an attacker outranks the nearest-player goal below.
		this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
		// With both flags false, it may target a player it cannot see or reach.
		this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false, false));
	}

	@Override
	public boolean removeWhenFarAway(double distanceToClosestPlayer) {
		return false;
	}

	@Override
	public SoundEvent getHurtSound(DamageSource ds) {
		// The generic hurt sound, looked up by id each time.
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.hurt"));
	}

	@Override
	public SoundEvent getDeathSound() {
		return BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.parse("entity.generic.death"));
	}

	@Override
	public void die(DamageSource source) {
		super.die(source);
		// The coordinates are read after super.die, so they are where the knight died.
		NoxKnightEntityDiesProcedure.execute(this.level(), this.getX(), this.getY(), this.getZ(), this);
	}

	public static void init(RegisterSpawnPlacementsEvent event) {
	}

	public static AttributeSupplier.Builder createAttributes() {
		AttributeSupplier.Builder builder = Mob.createMobAttributes();
		builder = builder.add(Attributes.MOVEMENT_SPEED, 0.3);
		builder = builder.add(Attributes.MAX_HEALTH, 40);
		builder = builder.add(Attributes.ARMOR, 0);
		// 6 base attack damage, plus any attack modifiers the held item carries.
		builder = builder.add(Attributes.ATTACK_DAMAGE, 6);
		// A 48-block follow range, the widest of these mobs, sets how far away it picks a player
		// to target.
		builder = builder.add(Attributes.FOLLOW_RANGE, 48);
		return builder;
	}
}
