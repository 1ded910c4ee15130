/*
 * Runs a right-click with a weapon item on the server side. It reads three slots from the item's
 * NeoForge item-handler capability, picks an attack from the registry IDs of the items in them,
 * and runs that attack. Each attack spawns particles, damages, heals or moves entities, or removes
 * or lifts blocks, then puts a cooldown on every non-empty slot item; while any slot item is
 * cooling down, execute does nothing. Two attacks defer their block and damage work by two server
 * ticks through a TickTask, using the position, direction and feet block captured at the click.
 * Any combination that matches no attack fires a plain arrow instead, with a cooldown on the
 * weapon item itself.
 */
package quavafen.procedures;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * All members are static; execute dispatches to one fire method per slot combination, and the
 * helpers at the bottom handle cooldowns, item IDs and the exempt block column under the player.
 */
public class TripleZeztzerRightClickedProcedure {

    // =====================================================================
    // capsem アイテムID
    // =====================================================================
    private static final ResourceLocation IMPACT = id("impact_capsem");
    /**
     * Each ID is compared with equals against a slot item's registry key, so the path must match
     * exactly, including the irregular ones such as panic_capsem_amb and lord_booster.
     */
    private static final ResourceLocation STREAM = id("stream_capsem");
    private static final ResourceLocation PLASMA = id("plasma_capsem");
    private static final ResourceLocation GRAVITY = id("gravity_capsem");
    private static final ResourceLocation WONDER = id("wonder_capsem");
    private static final ResourceLocation DUALMARE = id("dualmare_capsem");
    private static final ResourceLocation CLEAR = id("clear_capsem");
    private static final ResourceLocation PROJECTION = id("projection_capsem");
    private static final ResourceLocation PANIC = id("panic_capsem_amb");
    private static final ResourceLocation LORD_BOOSTER = id("lord_booster");
    private static final ResourceLocation EXTRA = id("extra_capsem");
    private static final ResourceLocation BOOSTER = id("booster_capsem");
    private static final ResourceLocation TRANSFORM = id("transform_capsem");
    private static final ResourceLocation RECOVERY = id("recovery_capsem");
    private static final ResourceLocation BARRIER = id("barrier_capsem");

    /**
     * Ticks at 20 per second, so 1200 is 60 seconds; the lighter attacks use COOLDOWN / 3 = 400
     * ticks.
     */
    private static final int COOLDOWN = 1200;
    /**
     * TB_RANGE is the beam length in blocks, sampled at 1-block steps along the unit look vector;
     * Ultimate Over Finish also uses it for its particle spacing. TB_RADIUS bounds the carve loop,
     * though the squared-distance test against 27 trims it further.
     */
    private static final int TB_RANGE = 50;
    private static final int TB_RADIUS = 5;
    /**
     * TB_DMG lands once per entity per cast; TB_BLAST is the explosion power at the beam tip.
     */
    private static final float TB_DMG = 25.0f;
    private static final float TB_BLAST = 8.0f;

    // 2. グラビティフィニッシュ (Gravity Finale)
    private static final int GF_RANGE = 30;
    /**
     * Both damages hit the same target in the same call; GF_PULL_DIST is the distance in blocks
     * from the player that the target is teleported to, and GF_LAUNCH_Y is the upward velocity it
     * is given.
     */
    private static final float GF_BEAM_DMG = 15.0f;
    private static final float GF_UPPER_DMG = 20.0f;
    private static final float GF_PULL_DIST = 3.0f;
    private static final float GF_LAUNCH_Y = 2.2f;

    // 6. デラシネイトウェイ (Dualmare)
    private static final int UOF_RANGE = 50;
    /**
     * The crater radius also sets the half-size of the damage box and the particle spread at
     * impact.
     */
    private static final int UOF_CRATER_RADIUS = 10;
    private static final float UOF_DMG = 40.0f;
    private static final float UOF_BLAST = 8.0f;

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", path);
    }

    /**
     * Returns silently for null, non-player, client-side or sneaking users, so all later work runs
     * only on the server.
     */
    public static void execute(Entity entity, ItemStack itemstack) {
        if (entity == null || !(entity instanceof Player player)) return;
        if (entity.level().isClientSide()) return;
        if (entity.isShiftKeyDown()) return;
        // Any open container screen is closed before the slots are read and the attack fires.
        player.closeContainer(); // コンテナをかっちり閉じる

        Level level = entity.level();
        // Same stack reference, not a copy; it is handed to fireDefaultArrow so that the cooldown
        // lands on the weapon item.
        ItemStack original = itemstack;

        // If the item exposes no handler capability, nothing happens at all, not even the fallback
        // arrow.
        Optional.ofNullable((IItemHandler) original.getCapability(Capabilities.ItemHandler.ITEM))
                .ifPresent(handler -> {
                    ItemStack cs0 = handler.getStackInSlot(0);
                    ItemStack cs1 = handler.getStackInSlot(1);
                    ItemStack cs2 = handler.getStackInSlot(2);

                    // Only the three slot items are checked here; the weapon's own cooldown, set
                    // by fireDefaultArrow, is not consulted.
                    if (anyCapsemOnCooldown(player, cs0, cs1, cs2)) return;

                    // getItemId gives null for an empty slot; every comparison below calls equals
                    // on a constant, so null simply never matches.
                    ResourceLocation slot0 = getItemId(cs0);
                    ResourceLocation slot1 = getItemId(cs1);
                    ResourceLocation slot2 = getItemId(cs2);

                    // 6. デラシネイトウェイ 優先
                    if (DUALMARE.equals(slot1)) {
                        fireUltimateOverFinish(player, level, cs0, cs1, cs2);
                    } // 1. トリプルバスター
                    else if (IMPACT.equals(slot0) && STREAM.equals(slot1) && PLASMA.equals(slot2)) {
                        fireTripleBuster(player, level, cs0, cs1, cs2);
                    } // 2. グラビティフィニッシュ (Dualmare以外)
                    else if (IMPACT.equals(slot0) && GRAVITY.equals(slot1) && WONDER.equals(slot2)) {
                        fireGravityFinale(player, level, cs0, cs1, cs2);
                    } // 3. ホーミングトラッカー
                    else if (CLEAR.equals(slot0) && PROJECTION.equals(slot1) && PANIC.equals(slot2)) {
                        fireHomingTracker(player, level, cs0, cs1, cs2);
                    } // 4. アンチグラビティ・ランチ (Clear Lord Booster Extra)
                    else if (CLEAR.equals(slot0) && LORD_BOOSTER.equals(slot1) && EXTRA.equals(slot2)) {
                        fireAntiGravityLaunch(player, level, cs0, cs1, cs2);
                    } // 5. ヒーリング・ウェーブ (Booster Transform Recovery)
                    else if (BOOSTER.equals(slot0) && TRANSFORM.equals(slot1) && RECOVERY.equals(slot2)) {
                        fireHealingWave(player, level, cs0, cs1, cs2);
                    }
                    // 7. 一般攻撃 (その他の組み合わせ)
                    else {
                        // Reached for every other combination, including three empty slots.
                        fireDefaultArrow(player, level, original);
                    }
                });
    }

    // =====================================================================
    // 1. TRIPLE BUSTER (Impact + Stream + Plasma)
    // =====================================================================
    private static void fireTripleBuster(Player player, Level level,
            ItemStack cs0, ItemStack cs1, ItemStack cs2) {
        // The cast holds because execute has already returned on the client side.
        ServerLevel srv = (ServerLevel) level;
        Vec3 start = player.getEyePosition();
        Vec3 dir = player.getLookAngle().normalize();
        // Captured now, so the exempt column follows where the player stood at the click, even if
        // they move during the two-tick delay.
        BlockPos playerFeet = player.blockPosition();

        // ── クライアント表示予告（Impact=大火炎 / Stream=電流 / Plasma=水滴）──
        for (int i = 1; i <= TB_RANGE; i += 3) {
            Vec3 pos = start.add(dir.scale(i));
            srv.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 6, 0.6, 0.6, 0.6, 0.04);
            srv.sendParticles(ParticleTypes.ELECTRIC_SPARK, pos.x, pos.y, pos.z, 6, 0.6, 0.6, 0.6, 0.04);
            srv.sendParticles(ParticleTypes.FALLING_WATER, pos.x, pos.y, pos.z, 6, 0.6, 0.6, 0.6, 0.04);
        }

        // Block and damage work run two server ticks later, along the start and direction fixed at
        // the click.
        srv.getServer().tell(new TickTask(srv.getServer().getTickCount() + 2, () -> {
            // The sample points are 1 block apart and each box is 10 blocks wide, so an entity can
            // fall inside about ten boxes; this set limits it to one hit.
            Set<Entity> hurt = new HashSet<>();

            // ── ビーム軸上: ブロック破壊 + ダメージ ──────────────────────
            for (int i = 1; i <= TB_RANGE; i++) {
                Vec3 pos = start.add(dir.scale(i));
                BlockPos center = BlockPos.containing(pos);

                for (int dx = -TB_RADIUS; dx <= TB_RADIUS; dx++)
                    for (int dy = -TB_RADIUS; dy <= TB_RADIUS; dy++)
                        for (int dz = -TB_RADIUS; dz <= TB_RADIUS; dz++) {
                            // Keeps offsets within a sphere of radius √27 ≈ 5.2: (3,3,3) and
                            // (5,1,1) give 27 and are carved, while (5,2,0) gives 29 and is
                            // skipped.
                            if (dx * dx + dy * dy + dz * dz > 27) continue;
                            BlockPos bp = center.offset(dx, dy, dz);
                            // Blocks in the 3×3 column at or below the player's feet are never
                            // removed.
                            if (isSafeZone(bp, playerFeet)) continue;
                            BlockState st = level.getBlockState(bp);
                            // A negative destroy speed marks unbreakable blocks, which are
                            // skipped; destroyBlock with false removes a block without drops.
                            if (!st.isAir() && st.getDestroySpeed(level, bp) >= 0)
                                level.destroyBlock(bp, false);
                        }

                float r = 5.0f;
                AABB box = new AABB(pos.x - r, pos.y - r, pos.z - r,
                        pos.x + r, pos.y + r, pos.z + r);
                // Passing the player as the excluded entity keeps the caster out of the damage.
                for (Entity t : level.getEntities(player, box)) {
                    if (t instanceof LivingEntity le && !hurt.contains(t)) {
                        le.hurt(level.damageSources().playerAttack(player), TB_DMG);
                        hurt.add(t);
                    }
                }
            }

            // ── 着弾点: 爆発 ──────────────────────────────────
            Vec3 tip = start.add(dir.scale(TB_RANGE));
            level.explode(null, tip.x, tip.y, tip.z, TB_BLAST,
                    net.minecraft.world.level.Level.ExplosionInteraction.TNT);
            srv.sendParticles(ParticleTypes.EXPLOSION_EMITTER, tip.x, tip.y, tip.z,
                    3, 1.0, 1.0, 1.0, 0.1);

        }));

        // Cooldown is applied at once, before the delayed task runs.
        applyCapsemCooldown(player, COOLDOWN, cs0, cs1, cs2);
    }

    // =====================================================================
    // 2. GRAVITY FINALE (Impact + Gravity + Wonder)
    //    Phase1: ひきよせビーム  Phase2: グラビティパンチ
    // =====================================================================
    private static void fireGravityFinale(Player player, Level level,
            ItemStack cs0, ItemStack cs1, ItemStack cs2) {
        ServerLevel srv = (ServerLevel) level;
        Vec3 eye = player.getEyePosition();
        Vec3 dir = player.getLookAngle().normalize();

        // ── ターゲット検索 ──────────────────────────────────────────────
        LivingEntity target = null;
        // Steps 1 block at a time with a 2×2×2 box and stops at the first sample holding a living
        // entity; blocks do not stop the search.
        for (int i = 1; i <= GF_RANGE; i++) {
            Vec3 pos = eye.add(dir.scale(i));
            // ビームの演出（2マスごと）
            if (i % 2 == 0) {
                srv.sendParticles(ParticleTypes.DRAGON_BREATH, pos.x, pos.y, pos.z, 4, 0.2, 0.2, 0.2, 0.01);
                srv.sendParticles(ParticleTypes.REVERSE_PORTAL, pos.x, pos.y, pos.z, 2, 0.15, 0.15, 0.15, 0.01);
            }
            AABB box = new AABB(pos.x - 1, pos.y - 1, pos.z - 1,
                    pos.x + 1, pos.y + 1, pos.z + 1);
            for (Entity e : level.getEntities(player, box)) {
                if (e instanceof LivingEntity le) {
                    target = le;
                    break;
                }
            }
            if (target != null) break;
        }
        // No target: there is no damage, and only the light 400-tick cooldown is applied.
        if (target == null) {
            applyCapsemCooldown(player, COOLDOWN / 3, cs0, cs1, cs2);
            return;
        }

        // ── Phase1: ひきよせビーム ────────────────────────────────────
        target.hurt(level.damageSources().playerAttack(player), GF_BEAM_DMG);
        Vec3 pPos = player.position();
        Vec3 toTarget = target.position().subtract(pPos);
        // Only targets farther than 3 blocks are pulled, straight along the line to the player,
        // vertical offset included; with the player at (0,64,0) and the target at (10,64,0), the
        // target lands at (3,64,0).
        if (toTarget.length() > GF_PULL_DIST) {
            Vec3 dest = pPos.add(toTarget.normalize().scale(GF_PULL_DIST));
            target.teleportTo(dest.x, dest.y, dest.z);
        }
        // 重力渦の演出
        srv.sendParticles(ParticleTypes.PORTAL,
                target.getX(), target.getY() + 1.0, target.getZ(), 30, 0.4, 0.5, 0.4, 0.1);

        // ── Phase2: グラビティパンチ ────────────────────────────────────
        target.invulnerableTime = 0;
        target.hurt(level.damageSources().playerAttack(player), GF_UPPER_DMG);
        Vec3 cur = target.getDeltaMovement();
        // Horizontal motion keeps 20% of its value, while vertical motion is set outright to 2.2.
        target.setDeltaMovement(cur.x * 0.2, GF_LAUNCH_Y, cur.z * 0.2);
        // Flags the entity so the server sends the new velocity to clients.
        target.hurtMarked = true;

        srv.sendParticles(ParticleTypes.EXPLOSION,
                target.getX(), target.getY(), target.getZ(), 5, 0.3, 0.3, 0.3, 0.1);
        srv.sendParticles(ParticleTypes.CRIT,
                target.getX(), target.getY() + 1.0, target.getZ(), 20, 0.5, 0.5, 0.5, 0.2);

        applyCapsemCooldown(player, COOLDOWN, cs0, cs1, cs2);
    }

    // =====================================================================
    // 6. ULTIMATE OVER FINISH (スロット1が Dualmare)
    //    Stage1: 多属性パーティクル演出
    //    Stage2: 2tick後に着弾点でクレーター破壊・ダメージ・爆発
    // =====================================================================
    private static void fireUltimateOverFinish(Player player, Level level,
            ItemStack cs0, ItemStack cs1, ItemStack cs2) {
        ServerLevel srv = (ServerLevel) level;
        Vec3 start = player.getEyePosition();
        Vec3 dir = player.getLookAngle().normalize();
        BlockPos playerFeet = player.blockPosition();

        // ── ① 玉が弾ける瞬間の多属性バースト ──────────────────────────────────
        // 火炎・水・コンポスター・龍・墨を原点に散らして「多属性開放」を視覚化
        srv.sendParticles(ParticleTypes.FLAME, start.x, start.y, start.z, 15, 0.4, 0.4, 0.4, 0.08);
        srv.sendParticles(ParticleTypes.FALLING_WATER, start.x, start.y, start.z, 15, 0.4, 0.4, 0.4, 0.08);
        srv.sendParticles(ParticleTypes.COMPOSTER, start.x, start.y, start.z, 15, 0.4, 0.4, 0.4, 0.08);
        srv.sendParticles(ParticleTypes.DRAGON_BREATH, start.x, start.y, start.z, 15, 0.4, 0.4, 0.4, 0.08);
        srv.sendParticles(ParticleTypes.SQUID_INK, start.x, start.y, start.z, 20, 0.5, 0.5, 0.5, 0.05);

        // ── ② ビーム軸上に3マスごとに弾幕を表示 ──────────────────────
        // 火炎(主) + 龍ブレス(副) + 墨粒子(アクセント)の三色重ね
        for (int i = 1; i <= TB_RANGE; i += 3) {
            Vec3 pos = start.add(dir.scale(i));
            srv.sendParticles(ParticleTypes.FLAME, pos.x, pos.y, pos.z, 4, 0.25, 0.25, 0.25, 0.06);
            srv.sendParticles(ParticleTypes.DRAGON_BREATH, pos.x, pos.y, pos.z, 4, 0.25, 0.25, 0.25, 0.06);
            srv.sendParticles(ParticleTypes.SQUID_INK, pos.x, pos.y, pos.z, 3, 0.2, 0.2, 0.2, 0.03);
        }

        // ── 着弾点を先に計算（最初に空気以外のブロックに当たった位置）────────────────────────────
        Vec3 impact = start.add(dir.scale(UOF_RANGE));
        for (int i = 1; i <= UOF_RANGE; i++) {
            Vec3 pos = start.add(dir.scale(i));
            if (!level.getBlockState(BlockPos.containing(pos)).isAir()) {
                impact = pos;
                break;
            }
        }
        // Effectively-final copy so the lambda can capture it.
        final Vec3 impactFinal = impact;

        // ── Stage2: 2tick後に着弾処理（座標は impactFinal で固定）──
        srv.getServer().tell(new TickTask(srv.getServer().getTickCount() + 2, () -> {

            // 周囲破壊（クレーター）
            BlockPos impactBp = BlockPos.containing(impactFinal);
            int r = UOF_CRATER_RADIUS;
            for (int dx = -r; dx <= r; dx++)
                for (int dy = -r; dy <= r; dy++)
                    for (int dz = -r; dz <= r; dz++) {
                        // Sphere of radius 10, since r * r = 100.
                        if (dx * dx + dy * dy + dz * dz > r * r) continue;
                        BlockPos bp = impactBp.offset(dx, dy, dz);
                        if (isSafeZone(bp, playerFeet)) continue;
                        BlockState st = level.getBlockState(bp);
                        if (!st.isAir() && st.getDestroySpeed(level, bp) >= 0)
                            level.destroyBlock(bp, false);
                    }

            // 着弾ダメージ
            double rd = (double) r;
            AABB craterBox = new AABB(
                    impactFinal.x - rd, impactFinal.y - rd, impactFinal.z - rd,
                    impactFinal.x + rd, impactFinal.y + rd, impactFinal.z + rd);
            for (Entity t : level.getEntities(player, craterBox)) {
                if (t instanceof LivingEntity le)
                    le.hurt(level.damageSources().playerAttack(player), UOF_DMG);
            }

            // 巨大爆発
            level.explode(null, impactFinal.x, impactFinal.y, impactFinal.z,
                    UOF_BLAST, Level.ExplosionInteraction.TNT);

            srv.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
                    impactFinal.x, impactFinal.y, impactFinal.z, 5, 1.5, 1.5, 1.5, 0.15);

            // 多属性着弾パーティクル — 火炎・龍・墨
            srv.sendParticles(ParticleTypes.FLAME,
                    impactFinal.x, impactFinal.y, impactFinal.z, 60, rd, rd, rd, 0.2);
            srv.sendParticles(ParticleTypes.DRAGON_BREATH,
                    impactFinal.x, impactFinal.y, impactFinal.z, 60, rd, rd, rd, 0.15);
            srv.sendParticles(ParticleTypes.SQUID_INK,
                    impactFinal.x, impactFinal.y, impactFinal.z, 50, rd, rd, rd, 0.1);
        }));

        // Cooldown starts at the click, two ticks before the impact.
        applyCapsemCooldown(player, COOLDOWN, cs0, cs1, cs2);
    }

    // =====================================================================
    // 3. HOMING TRACKER (Clear + Projection + Panic Amb)
    // =====================================================================
    private static void fireHomingTracker(Player player, Level level,
            ItemStack cs0, ItemStack cs1, ItemStack cs2) {
        // Searches 30 blocks in every direction around the player's bounding box.
        AABB searchBox = player.getBoundingBox().inflate(30);
        List<Mob> targets = level.getEntitiesOfClass(Mob.class, searchBox,
                mob -> mob instanceof Enemy || mob.getTarget() == player);
        if (!targets.isEmpty()) {
            for (Mob target : targets) {
                Arrow arrow = new Arrow(EntityType.ARROW, level);
                arrow.setOwner(player); // ★プレイヤーが撃った矢だと認識させる
                arrow.setBaseDamage(15.0);
                // Each arrow appears 3 blocks above its target and is shot straight down at speed
                // 3 with zero spread; owning it makes the hit count as the player's.
                arrow.setPos(target.getX(), target.getY() + 3, target.getZ()); // ★相手の頭上3ブロックに召喚
                arrow.shoot(0, -1, 0, 3.0f, 0.0f); // ★「下」に向かって超速度(3.0f)で撃ち込む！
                level.addFreshEntity(arrow);
            }
        }
        // The 400-tick cooldown applies even when no target is found.
        applyCapsemCooldown(player, COOLDOWN / 3, cs0, cs1, cs2); // 軽めのCT
    }

    // =====================================================================
    // 4. ANTI-GRAVITY LAUNCH (Clear + Lord Booster + Extra)
    // =====================================================================
    private static void fireAntiGravityLaunch(Player player, Level level,
            ItemStack cs0, ItemStack cs1, ItemStack cs2) {
        // 着弾点周囲のブロックを落下ブロックにして打ち上げる
        final int finalRadius = 8;
        // Block-only ray of 50 blocks that ignores fluids; on MISS no blocks move and there is no
        // explosion, but the full cooldown still applies.
        HitResult ray = player.pick(50.0, 0.0f, false);
        if (ray.getType() != HitResult.Type.MISS) {
            Vec3 hitVec = ray.getLocation();
            int radius = finalRadius;
            BlockPos center = BlockPos.containing(hitVec);
            for (int x = -radius; x <= radius; x++) {
                for (int y = -radius; y <= radius; y++) {
                    for (int z = -radius; z <= radius; z++) {
                        // Sphere of radius 8, since radius * radius = 64.
                        if (x * x + y * y + z * z <= radius * radius) {
                            BlockPos targetPos = center.offset(x, y, z);
                            BlockState state = level.getBlockState(targetPos);
                            if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
                                // Blocks carrying a block entity, and unbreakable blocks, stay in
                                // place.
                                if (level.getBlockEntity(targetPos) == null) {
                                    // Flag 3 updates neighbours and syncs clients; the falling
                                    // entity carries the state read before the block was cleared.
                                    level.setBlock(targetPos, Blocks.AIR.defaultBlockState(), 3);
                                    FallingBlockEntity fallingBlock = FallingBlockEntity.fall(level, targetPos, state);
                                    // Random launch: x and z each in [-0.4, 0.4), y in [0.8, 2.3).
                                    fallingBlock.setDeltaMovement(
                                            (level.random.nextDouble() - 0.5) * 0.8,
                                            0.8 + (level.random.nextDouble() * 1.5),
                                            (level.random.nextDouble() - 0.5) * 0.8);
                                    fallingBlock.time = 1;
                                    // With dropItem false, a falling block that cannot place
                                    // itself leaves no item.
                                    fallingBlock.dropItem = false;
                                }
                            }
                        }
                    }
                }
            }
            // ブロックを壊さない着弾爆発
            level.explode(null, hitVec.x, hitVec.y, hitVec.z, 8.0f, Level.ExplosionInteraction.NONE);
        }

        applyCapsemCooldown(player, COOLDOWN, cs0, cs1, cs2);
    }

    // =====================================================================
    // 5. HEALING WAVE (Booster + Transform + Recovery)
    // =====================================================================
    private static void fireHealingWave(Player player, Level level,
            ItemStack cs0, ItemStack cs1, ItemStack cs2) {
        ServerLevel srv = (ServerLevel) level;
        Vec3 start = player.getEyePosition();
        Vec3 look = player.getLookAngle();
        Vec3 end = start.add(look.scale(25));
        
        // 前方のビームの軌道上にいる生物すべてに有効
        AABB beamBox = new AABB(start, end).inflate(2.0);
        // Any living entity except the caster is included, hostile mobs too.
        List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, beamBox, 
            e -> e != player && e.isAlive());
        
        for (LivingEntity target : targets) {
            target.setHealth(target.getMaxHealth());
            // リジェネレーションと満腹効果（サチュレーション）を付与
            target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 400, 1, false, true));
            target.addEffect(new MobEffectInstance(MobEffects.SATURATION, 400, 1, false, true));
            // 視覚効果（緑のキラキラ・音符）
            srv.sendParticles(ParticleTypes.HAPPY_VILLAGER, target.getX(), target.getY() + 1.0, target.getZ(), 15, 0.5, 0.5, 0.5, 0.1);
            srv.sendParticles(ParticleTypes.NOTE, target.getX(), target.getY() + 1.2, target.getZ(), 10, 0.5, 0.5, 0.5, 1.0);
        }
        
        // The light 400-tick cooldown applies even when nobody was in range.
        applyCapsemCooldown(player, COOLDOWN / 3, cs0, cs1, cs2);
    }

    // =====================================================================
    // 8. DOME BARRIER (未使用)
    // ・プレイヤーを覆う半球型のバリアを展開
    // ・1分(1200tick)経過後に自然消滅する一時構造物
    // =====================================================================
    private static void fireDomeBarrier(Player player, Level level,
            ItemStack cs0, ItemStack cs1, ItemStack cs2) {
        // The pattern match both guards the side and binds srv for the particle and scheduler
        // calls.
        if (!(level instanceof ServerLevel srv)) return;

        int radius = 15; // ★半径15
        BlockPos center = player.blockPosition();
        
        // 透明バリア・ブロック取得
        Block barrierBlock = BuiltInRegistries.BLOCK.get(
                ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "barrier_blocks"));
        
        BlockState barrierState = barrierBlock.defaultBlockState();

        // Records only the positions actually changed, so removal later touches nothing else.
        List<BlockPos> placedBlocks = new java.util.ArrayList<>();

        // ── ドーム（半球の殻 + 床）──────────────────────
        for (int x = -radius; x <= radius; x++)
            for (int y = -1; y <= radius; y++) // 床も少しカバー
                for (int z = -radius; z <= radius; z++) {
                    double dist3D = Math.sqrt(x * x + y * y + z * z);
                    double dist2D = Math.sqrt(x * x + z * z);
                    
                    // 殻 (半球) または 地面の円
                    boolean isShell = (Math.round(dist3D) == radius) && (y >= 0);
                    // The floor layer one block below the feet is a filled disc of rounded
                    // horizontal radius up to 15.
                    boolean isFloor = (y == -1) && (Math.round(dist2D) <= radius);
                    
                    if (isShell || isFloor) {
                        BlockPos pos = center.offset(x, y, z);
                        BlockState currentState = level.getBlockState(pos);
                        // 空気ブロック、水、草などを上書き
                        if (currentState.isAir() || !currentState.getFluidState().isEmpty() || currentState.getDestroySpeed(level, pos) == 0) {
                            level.setBlock(pos, barrierState, 3); 
                            placedBlocks.add(pos);
                        }
                    }
                }

        // 展開時のパーティクル
        srv.sendParticles(ParticleTypes.ENCHANT, center.getX(), center.getY() + radius / 2.0, center.getZ(), 200, radius, radius, radius, 0.1);

        // ── 1分(1200tick)後に消す処理 ───────────
        srv.getServer().tell(new TickTask(srv.getServer().getTickCount() + 1200, () -> {
            for (BlockPos pos : placedBlocks) {
                // 置いたバリアが残っていれば空気に戻す
                if (level.getBlockState(pos).getBlock() == barrierState.getBlock()) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
            // 消滅時エフェクト
            srv.sendParticles(ParticleTypes.POOF, center.getX(), center.getY(), center.getZ(), 100, radius, radius, radius, 0.1);
        }));

        // 1800 ticks is 90 seconds on each slot item.
        applyCapsemCooldown(player, 1800, cs0, cs1, cs2);
    }

    // =====================================================================
    // フォールバック: その他の組み合わせのときの一般弾
    // =====================================================================
    private static void fireDefaultArrow(Player player, Level level, ItemStack itemstack) {
        Arrow arrow = new Arrow(EntityType.ARROW, level);
        arrow.setOwner(player);
        arrow.setBaseDamage(5);
        // Spawns at the player's eye height less 0.1 and flies along the look vector at speed 3
        // with no spread.
        arrow.setPos(player.getX(), player.getEyeY() - 0.1, player.getZ());
        Vec3 look = player.getLookAngle();
        arrow.shoot(look.x, look.y, look.z, 3f, 0f);
        level.addFreshEntity(arrow);
        // 40 ticks (2 seconds) on the weapon item, not on the slot items.
        player.getCooldowns().addCooldown(itemstack.getItem(), 40);
    }

    // =====================================================================
    // ユーティリティ
    // =====================================================================

    /** プレイヤー足元から XZ ±1 マス以内、かつ足元以下の Y にあるブロックは破壊対象外 */
    private static boolean isSafeZone(BlockPos bp, BlockPos playerFeet) {
        // With feet at (0,64,0), (1,60,-1) is exempt, while (2,64,0) and (0,65,0) are not.
        return Math.abs(bp.getX() - playerFeet.getX()) <= 1
                && Math.abs(bp.getZ() - playerFeet.getZ()) <= 1
                && bp.getY() <= playerFeet.getY();
    }

    /**
     * Empty stacks are skipped; true as soon as any one slot item is cooling down.
     */
    private static boolean anyCapsemOnCooldown(Player player, ItemStack... stacks) {
        for (ItemStack cs : stacks)
            if (!cs.isEmpty() && player.getCooldowns().isOnCooldown(cs.getItem()))
                return true;
        return false;
    }

    /**
     * Cooldowns are keyed by item type, so every other stack of the same item is locked too.
     */
    private static void applyCapsemCooldown(Player player, int ticks, ItemStack... stacks) {
        for (ItemStack cs : stacks)
            if (!cs.isEmpty()) player.getCooldowns().addCooldown(cs.getItem(), ticks);
    }

    /**
     * Null for empty stacks, which no ID constant will equal.
     */
    private static ResourceLocation getItemId(ItemStack stack) {
        if (stack.isEmpty()) return null;
        return BuiltInRegistries.ITEM.getKey(stack.getItem());
    }
}
