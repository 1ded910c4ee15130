/*
 * A pathfinding soldier mob that wears a fixed armour set and fights hostile monsters and mobs
 * whose type carries a tag, while never turning on its own kind. Construction rolls its loadout.
 * Usually it gets a rifle. One time in twenty it gets a launcher that the weapon swap goal trades
 * for a melee buster as the target comes close, and back again as it moves away. The held item
 * alone decides which goals run: the keep-distance and shooting goals need a ranged item, and the
 * melee goal needs none. The magazine count lives in the held item's custom data, and the loadout
 * flag is saved with the entity.
 */
package quavafen.entity;

import java.util.EnumSet;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModItems;
import quavafen.procedures.CODESoldiersOnInitialEntitySpawnProcedure;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;

public class CODESoldiersEntity extends PathfinderMob {

    /**
     * Tag in the "forge" namespace with path code_target; the tagged hunt goal only picks mobs
     * whose entity type is in it.
     */
    private static final TagKey<EntityType<?>> CODE_TARGET_TAG =
            TagKey.create(Registries.ENTITY_TYPE,
                    ResourceLocation.fromNamespaceAndPath("forge", "code_target"));

    /**
     * nextInt(20) yields 0 to 19, so the check against 0 passes for one value in twenty, a 5%
     * chance.
     */
    private static final int SPECIAL_LOADOUT_CHANCE = 20;
    /**
     * The gap between 4 and 7 stops the swap from flipping every tick. At a distance of 5 the
     * soldier keeps whichever item it holds, and it swaps only on crossing 4 inward or 7 outward.
     */
    private static final double MELEE_SWITCH_DIST   = 4.0;
    private static final double RANGED_SWITCH_DIST  = 7.0;

    /**
     * Set only by the loadout roll or by loading saved data; the weapon swap goal runs only when
     * this is true.
     */
    private boolean hasSpecialLoadout = false;

    /**
     * Each new instance rolls its gear here, including one about to be loaded from a save. Loading
     * then sets the flag again from the saved tag.
     */
    public CODESoldiersEntity(EntityType<CODESoldiersEntity> type, Level world) {
        super(type, world);
        xpReward = 5;
        setNoAi(false);
        // Together with removeWhenFarAway returning false, this keeps the soldier from despawning.
        setPersistenceRequired();
        equipInitialGear();
    }

    /**
     * A step height of 0.6 lets it walk up slabs but not full blocks without jumping.
     */
    public float maxUpStep() { return 0.6f; }

    private void equipInitialGear() {
        setItemSlot(EquipmentSlot.HEAD,      new ItemStack(QuavaFenModItems.CODE_SOLDIER_HELMET.get()));
        setItemSlot(EquipmentSlot.CHEST,     new ItemStack(QuavaFenModItems.CODE_SOLDIER_CHESTPLATE.get()));
        setItemSlot(EquipmentSlot.LEGS,      new ItemStack(QuavaFenModItems.CODE_SOLDIER_LEGGINGS.get()));
        setItemSlot(EquipmentSlot.FEET,      new ItemStack(QuavaFenModItems.CODE_SOLDIER_BOOTS.get()));

        // 20分の1で Breakam Buster Launcher、それ以外は一般兵
        if (random.nextInt(SPECIAL_LOADOUT_CHANCE) == 0) {
            hasSpecialLoadout = true;
            setItemSlot(EquipmentSlot.MAINHAND,
                    new ItemStack(QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get()));
        } else {
            setItemSlot(EquipmentSlot.MAINHAND,
                    new ItemStack(QuavaFenModItems.CODE_RIFLE.get()));
        }
    }

    /**
     * Read by the weapon swap goal to decide whether distance-based swapping applies to this
     * soldier.
     */
    public boolean hasSpecialLoadout() { return hasSpecialLoadout; }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Without this the flag would fall back to false on reload, and a launcher soldier would
        // lose its swapping.
        tag.putBoolean("HasSpecialLoadout", hasSpecialLoadout);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // getBoolean returns false for a missing key, so data saved without this entry loads as a
        // standard soldier.
        hasSpecialLoadout = tag.getBoolean("HasSpecialLoadout");
    }

    // ---- 射撃モード判定 ----
    public boolean hasRangedWeapon() {
        // Both the rifle and the launcher count as ranged, so launcher soldiers also use the
        // shooting and keep-distance goals.
        Item main = getItemInHand(InteractionHand.MAIN_HAND).getItem();
        return main == QuavaFenModItems.CODE_RIFLE.get()
                || main == QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get();
    }

    // ---- 近接モード判定 ----
    public boolean isInMeleeMode() {
        // Only the buster counts; an empty hand is neither melee mode nor ranged.
        return getItemInHand(InteractionHand.MAIN_HAND).getItem()
                == QuavaFenModItems.BREAKAM_BUSTER.get();
    }

    // ---- CODE兵アーマー装備チェック ----
    private boolean isWearingCodeArmor(LivingEntity entity) {
        // All four slots must hold the matching piece. A player missing any one piece fails the
        // check and can be retaliated against.
        return entity.getItemBySlot(EquipmentSlot.HEAD).getItem()
                == QuavaFenModItems.CODE_SOLDIER_HELMET.get()
                && entity.getItemBySlot(EquipmentSlot.CHEST).getItem()
                == QuavaFenModItems.CODE_SOLDIER_CHESTPLATE.get()
                && entity.getItemBySlot(EquipmentSlot.LEGS).getItem()
                == QuavaFenModItems.CODE_SOLDIER_LEGGINGS.get()
                && entity.getItemBySlot(EquipmentSlot.FEET).getItem()
                == QuavaFenModItems.CODE_SOLDIER_BOOTS.get();
    }

    // ---- Buster ↔ Launcher 切り替え ----
    // CustomData コンポーネントを引き継ぐ
    private void swapBusterMode() {
        // Swaps buster and launcher in place; with any other item the method returns without
        // change.
        ItemStack current = getItemInHand(InteractionHand.MAIN_HAND);
        ItemStack newItem;
        if (current.getItem() == QuavaFenModItems.BREAKAM_BUSTER.get()) {
            newItem = new ItemStack(QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get());
        } else if (current.getItem() == QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get()) {
            newItem = new ItemStack(QuavaFenModItems.BREAKAM_BUSTER.get());
        } else {
            return;
        }
        // CustomData をコピー
        CustomData data = current.get(DataComponents.CUSTOM_DATA);
        // The custom data, which holds MagazineAmmoNumber, moves to the new stack, so the ammo
        // count survives a round trip of swaps.
        if (data != null) newItem.set(DataComponents.CUSTOM_DATA, data);
        newItem.setCount(1);
        // The new stack replaces the held one, so goals that check the held item see the new mode
        // on their next check.
        setItemInHand(InteractionHand.MAIN_HAND, newItem);
        level().playSound(null, getX(), getY(), getZ(),
                SoundEvents.PISTON_CONTRACT, SoundSource.NEUTRAL, 0.5f, 1.2f);
    }

    // ---- Goal登録 ----
    @Override
    protected void registerGoals() {
        // Lower numbers win when goals share flags. The swap goal sets no flags, so it runs beside
        // the others. The keep-distance goal takes MOVE and the shooting goal takes LOOK, so a
        // soldier can retreat and aim at once.
        super.registerGoals();

        this.goalSelector.addGoal(0, new FloatGoal(this));

        // モード判定Goal：毎tick武器切り替えを管理
        this.goalSelector.addGoal(1, new WeaponSwapGoal(this));

        // 距離を取るGoal
        this.goalSelector.addGoal(1, new KeepDistanceGoal(this, 6.0, 10.0));

        // ライフル射撃Goal（射撃モード時のみ動作）
        this.goalSelector.addGoal(2, new ShootRifleGoal(this));

        // 近接攻撃Goal（遠距離武器を持っていない時のみ動作）
        this.goalSelector.addGoal(3, new CodeSoldierMeleeGoal(this, 1.2, false));

        // Idle looking sits below every combat goal, so it only runs when they leave the flags
        // free.
        this.goalSelector.addGoal(4, new LookAtPlayerGoal(this, Player.class, 6.0f));
        this.goalSelector.addGoal(5, new RandomLookAroundGoal(this));

        // ターゲット
        this.targetSelector.addGoal(1, new CodeSoldierHuntMobGoal<>(this, Monster.class));
        // Monsters are checked first, then tagged mobs, then whoever hurt the soldier.
        this.targetSelector.addGoal(2, new CodeSoldierHuntTaggedGoal(this));
        // setAlertOthers makes nearby soldiers take the same attacker as their target.
        this.targetSelector.addGoal(3, new CodeSoldierHurtByTargetGoal(this).setAlertOthers());
    }

    public boolean removeWhenFarAway(double d) { return false; }

    /**
     * Both sounds are looked up by id from the sound registry on each call.
     */
    public SoundEvent getHurtSound(DamageSource ds) {
        return BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.withDefaultNamespace("entity.generic.hurt"));
    }

    public SoundEvent getDeathSound() {
        return BuiltInRegistries.SOUND_EVENT.get(
                ResourceLocation.withDefaultNamespace("entity.generic.death"));
    }

    protected void playStepSound(BlockPos pos, BlockState blockIn) {
        this.playSound(SoundEvents.IRON_GOLEM_STEP, 0.5f, 1.0f);
    }

    @Override
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor world, DifficultyInstance difficulty,
                                        MobSpawnType reason, @Nullable SpawnGroupData livingdata) {
        // The vanilla spawn setup runs first, then the spawn procedure acts on this entity, and
        // the vanilla result is returned unchanged.
        SpawnGroupData retval = super.finalizeSpawn(world, difficulty, reason, livingdata);
        CODESoldiersOnInitialEntitySpawnProcedure.execute(world, this);
        return retval;
    }

    public static void init(RegisterSpawnPlacementsEvent event) { }

    /**
     * Armour 4 here adds to whatever the worn pieces give. Follow range 24 is wider than the
     * shooting range of 20, so a target can be tracked before it can be shot.
     */
    public static AttributeSupplier.Builder createAttributes() {
        AttributeSupplier.Builder b = Mob.createMobAttributes();
        b = b.add(Attributes.MOVEMENT_SPEED, 0.3);
        b = b.add(Attributes.MAX_HEALTH, 20);
        b = b.add(Attributes.ARMOR, 4);
        b = b.add(Attributes.ATTACK_DAMAGE, 3);
        b = b.add(Attributes.FOLLOW_RANGE, 24);
        return b;
    }

    // =====================================================================
    // Goal: 武器切り替え判定（毎tick距離でswapBusterMode呼び出し）
    // =====================================================================
    private static class WeaponSwapGoal extends Goal {
        /**
         * Holds no state of its own and only calls back into the soldier.
         */
        private final CODESoldiersEntity mob;

        public WeaponSwapGoal(CODESoldiersEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.noneOf(Flag.class));
        }

        /**
         * Applies only to launcher-loadout soldiers with a living target.
         */
        public boolean canUse() {
            return mob.hasSpecialLoadout()
                    && mob.getTarget() != null
                    && mob.getTarget().isAlive();
        }

        public boolean canContinueToUse() { return canUse(); }

        public void tick() {
            LivingEntity target = mob.getTarget();
            if (target == null) return;
            // Example: a target 3 blocks away while the soldier holds the launcher triggers a swap
            // to the buster. Once the target is 8 blocks away, the buster is swapped back.
            double dist = mob.distanceTo(target);

            if (dist <= MELEE_SWITCH_DIST && !mob.isInMeleeMode()) {
                mob.swapBusterMode();  // Launcher → Buster
            } else if (dist >= RANGED_SWITCH_DIST && mob.isInMeleeMode()) {
                mob.swapBusterMode();  // Buster → Launcher
            }
        }
    }

    // =====================================================================
    // Goal: 遠距離Goal（射撃モード時のみ動作・minDist以内に詰められたら距離を取る）
    // =====================================================================
    private static class KeepDistanceGoal extends Goal {
        private final CODESoldiersEntity mob;
        private final double minDist, maxDist;
        /**
         * The flee point is worked out in canUse and read in start, so start depends on canUse
         * having just returned true.
         */
        private double fleeX, fleeY, fleeZ;

        public KeepDistanceGoal(CODESoldiersEntity mob, double minDist, double maxDist) {
            this.mob     = mob;
            this.minDist = minDist;
            this.maxDist = maxDist;
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        public boolean canUse() {
            if (!mob.hasRangedWeapon()) return false;
            LivingEntity target = mob.getTarget();
            if (target == null) return false;
            double dist = mob.distanceTo(target);
            // Retreat triggers only when the target is within minDist, which is 6 here.
            if (dist > minDist) return false;
            // The away direction is normalised in 3D. Only its X and Z parts move the flee point,
            // and Y stays at the soldier's height. Example: a target 3 blocks due east at the same
            // height gives (-1,0,0), so the flee point is 8 blocks west.
            Vec3 away = mob.position().subtract(target.position()).normalize();
            fleeX = mob.getX() + away.x * 8.0;
            fleeY = mob.getY();
            fleeZ = mob.getZ() + away.z * 8.0;
            return true;
        }

        public boolean canContinueToUse() {
            if (!mob.hasRangedWeapon()) return false;
            LivingEntity target = mob.getTarget();
            if (target == null) return false;
            // Retreat ends once the target is no longer closer than minDist or the path is
            // finished, whichever comes first.
            return mob.distanceTo(target) < minDist
                    && mob.getNavigation().isInProgress();
        }

        public void start() {
            // Speed modifier 1.4 makes the retreat faster than normal walking.
            mob.getNavigation().moveTo(fleeX, fleeY, fleeZ, 1.4);
        }

        public void stop() {
            mob.getNavigation().stop();
        }
    }

    // =====================================================================
    // Goal: CODEライフル射撃（クールダウン式）
    // =====================================================================
    private static class ShootRifleGoal extends Goal {
        private final CODESoldiersEntity mob;
        /**
         * Starts at 0, so the first tick takes it below zero and fires at once.
         */
        private int    cooldown       = 0;
        private static final int    SHOOT_INTERVAL = 20;
        private static final double RANGE          = 20.0;

        public ShootRifleGoal(CODESoldiersEntity mob) {
            this.mob = mob;
            this.setFlags(EnumSet.of(Goal.Flag.LOOK));
        }

        public boolean canUse() {
            LivingEntity target = mob.getTarget();
            return mob.hasRangedWeapon()
                    && target != null && target.isAlive()
                    && mob.distanceTo(target) <= RANGE
                    && mob.getSensing().hasLineOfSight(target);
        }

        public boolean canContinueToUse() { return canUse(); }

        /**
         * Checks whether another soldier stands near the shot line from the soldier's eyes to the
         * target's eyes, searching a box stretched along that line.
         */
        private boolean isFriendlyInLineOfFire(LivingEntity target) {
            Vec3 start     = mob.getEyePosition();
            Vec3 end       = target.getEyePosition();
            Vec3 direction = end.subtract(start).normalize();
            double distance = mob.distanceTo(target);

            for (CODESoldiersEntity ally : mob.level().getEntitiesOfClass(
                    CODESoldiersEntity.class,
                    mob.getBoundingBox().expandTowards(direction.scale(distance)),
                    e -> e != mob)) {
                Vec3   toAlly  = ally.position().subtract(mob.position());
                // Projects the ally's offset onto the shot direction. Only allies between the
                // shooter and the target, with a projection between 0 and the distance, are
                // tested.
                double projLen = toAlly.dot(direction);
                if (projLen > 0 && projLen < distance) {
                    Vec3 closest = start.add(direction.scale(projLen));
                    // Example: an ally 5 blocks along the line whose eyes sit 1 block off it is
                    // closer than 1.5, so the shot is held.
                    if (closest.distanceTo(ally.getEyePosition()) < 1.5) return true;
                }
            }
            return false;
        }

        public void tick() {
            LivingEntity target = mob.getTarget();
            if (target == null) return;
            mob.getLookControl().setLookAt(target, 30.0f, 30.0f);
            // The cooldown counts down on every tick. After a reset to 20 it reaches zero on the
            // twentieth tick, giving one shot per 20 goal ticks while in range.
            if (--cooldown > 0) return;

            cooldown = SHOOT_INTERVAL;
            // The cooldown is reset before this check, so the client side keeps the same timing
            // without firing.
            if (mob.level().isClientSide()) return;

            if (isFriendlyInLineOfFire(target)) {
                // A blocked shot is retried after 5 ticks instead of a full interval.
                cooldown = 5;
                return;
            }

            ItemStack gun  = mob.getItemInHand(InteractionHand.MAIN_HAND);
            // copyTag returns a copy, so every change is written back with gun.set to take effect.
            CompoundTag tag = gun.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
            int ammo = tag.getInt("MagazineAmmoNumber");

            // A missing ammo key reads as 0. A new gun therefore reloads to 250 first and fires
            // after a 30-tick pause.
            if (ammo <= 0) {
                tag.putInt("MagazineAmmoNumber", 250);
                gun.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                        SoundEvents.IRON_DOOR_OPEN, SoundSource.HOSTILE, 1.0f, 2.0f);
                cooldown = 30;
                return;
            }

            // The held gun is passed as the weapon stack of the arrow.
            Arrow arrow = new Arrow(mob.level(), mob, new ItemStack(Items.ARROW), gun);
            double dx   = target.getX() - mob.getX();
            // Aims at one third of the target's height.
            double dy   = target.getY(0.3333333333333333) - arrow.getY();
            double dz   = target.getZ() - mob.getZ();
            double dist = Math.sqrt(dx * dx + dz * dz);
            // Adds a fifth of the horizontal distance to the vertical aim to arc the shot.
            // Example: at 10 blocks the aim is raised by 2. The velocity is 1.6 and the inaccuracy
            // is 1.0.
            arrow.shoot(dx, dy + dist * 0.2, dz, 1.6f, 1.0f);
            mob.level().playSound(null, mob.getX(), mob.getY(), mob.getZ(),
                    SoundEvents.ARROW_SHOOT, SoundSource.HOSTILE, 1.0f,
                    1.0f / (mob.getRandom().nextFloat() * 0.4f + 0.8f));
            mob.level().addFreshEntity(arrow);

            // Each shot spends one round, so a full magazine lasts 250 shots before the next
            // reload.
            tag.putInt("MagazineAmmoNumber", ammo - 1);
            gun.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        }
    }

    // =====================================================================
    // Goal: 近接攻撃（遠距離武器を持っている時は無効）
    // =====================================================================
    private static class CodeSoldierMeleeGoal extends MeleeAttackGoal {
        private final CODESoldiersEntity mob;

        public CodeSoldierMeleeGoal(CODESoldiersEntity mob, double speed, boolean checkSight) {
            super(mob, speed, checkSight);
            this.mob = mob;
        }

        /**
         * Gating on the held item makes melee and shooting mutually exclusive. The swap goal
         * changing the item is enough to switch between them.
         */
        public boolean canUse() {
            return !mob.hasRangedWeapon() && super.canUse();
        }

        public boolean canContinueToUse() {
            return !mob.hasRangedWeapon() && super.canContinueToUse();
        }

        protected boolean canPerformAttack(LivingEntity target) {
            // Reach squared is (2 × width)² plus the target's width. Example: with both widths
            // 0.6, that is 1.44 + 0.6 = 2.04, about 1.43 blocks.
            double reachSqr = mob.getBbWidth() * 2.0f * mob.getBbWidth() * 2.0f + target.getBbWidth();
            return mob.distanceToSqr(target) <= reachSqr;
        }
    }

    // =====================================================================
    // Goal: 襲われたら報復（CODE兵・CODEアーマー装備プレイヤーには反撃しない）
    // =====================================================================
    private static class CodeSoldierHurtByTargetGoal extends HurtByTargetGoal {
        private final CODESoldiersEntity soldier;

        public CodeSoldierHurtByTargetGoal(CODESoldiersEntity mob) {
            // An empty class array passes no entity types to the parent goal.
            super(mob, new Class[0]);
            this.soldier = mob;
        }

        public boolean canUse() {
            // Retaliation is skipped when the attacker is another soldier or a player in the full
            // armour set.
            LivingEntity attacker = soldier.getLastHurtByMob();
            if (attacker instanceof CODESoldiersEntity) return false;
            if (attacker instanceof Player && soldier.isWearingCodeArmor(attacker)) return false;
            return super.canUse();
        }

        public boolean canContinueToUse() {
            LivingEntity target = soldier.getTarget();
            // The same exclusions drop a target already held. A player who puts on the full set
            // mid-fight stops being chased by this goal.
            if (target instanceof CODESoldiersEntity) return false;
            if (target instanceof Player && soldier.isWearingCodeArmor(target)) return false;
            return super.canContinueToUse();
        }
    }

    // =====================================================================
    // Goal: Monster（CODESoldiersEntity以外）を狩る
    // =====================================================================
    private static class CodeSoldierHuntMobGoal<T extends LivingEntity>
            extends NearestAttackableTargetGoal<T> {

        public CodeSoldierHuntMobGoal(CODESoldiersEntity mob, Class<T> targetClass) {
            // The 10 sets how often the search is rolled. true requires line of sight and false
            // skips the reachability check, while the predicate excludes soldiers.
            super(mob, targetClass, 10, true, false,
                    entity -> !(entity instanceof CODESoldiersEntity));
        }
    }

    // =====================================================================
    // Goal: code_targetタグのエンティティを追う
    // =====================================================================
    private static class CodeSoldierHuntTaggedGoal extends NearestAttackableTargetGoal<Mob> {

        public CodeSoldierHuntTaggedGoal(CODESoldiersEntity soldier) {
            // Searches all Mob types but keeps only those whose entity type is in the tag, and
            // never soldiers.
            super(soldier, Mob.class, 10, true, false,
                    entity -> entity.getType().is(CODE_TARGET_TAG)
                            && !(entity instanceof CODESoldiersEntity));
        }
    }
}
