/*
 * Defines a single-stack weapon item that, on the server, loads one tagged item from the off hand
 * into its own custom data, ejects it again when the player sneaks, and otherwise fires it as a
 * moving point that acts on the first living entity it reaches. The effect name and damage come
 * from resolveCapsemData, which looks the stored item's registry id up in a fixed map or, for one
 * id, reads the effect from that item's own custom data. Fired shots, and the delayed explosions
 * that some hits schedule, are held in two static lists. Per-level tick subscribers advance and
 * prune those lists, and each entry is bound to one ServerLevel and dropped when that level
 * unloads. On the client a custom renderer draws a separate base model, then draws the stored item
 * twice, back to back, at a quarter of its size.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import quavafen.procedures.BreakamZeztzerGunModeRightclickedProcedure;
import quavafen.procedures.BreakamZeztzerSwordModeToolInInventoryTickProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

public class BreakamZeztzerGunModeItem extends Item {
	/**
	 * Off-hand items carrying this tag are the only ones use() will load into the weapon; any item
	 * can be tagged, but only ids that resolveCapsemData recognises will later fire.
	 */
	public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));
	public BreakamZeztzerGunModeItem() {
		// A stack size of 1 keeps the stored item, which lives in this stack's custom data, tied
		// to exactly one weapon.
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}

	/**
	 * Result of resolving a stored item. extraDamage is the whole amount applyEffect passes to
	 * hurt, and 0 skips the hit damage. effect selects both the trail colour in rgbForEffect and
	 * the branch in applyEffect.
	 */
	public record CapsemData(float extraDamage, String effect) {}

	/**
	 * Keyed by the full registry id string as produced by ResourceLocation.toString(). It is
	 * filled once by the static block below and afterwards only read, by resolveCapsemData. An id
	 * missing from this map resolves to null, so the weapon treats that stored item as unable to
	 * fire.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();

	static {
		// Several ids share one effect and damage pair; only that pair matters downstream, so such
		// entries behave identically when fired.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0f, "pink_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0f, "pink_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0f, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster",   new CapsemData(4.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0f, "gravity_lift"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem",  new CapsemData(4.0f, "purple_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem", new CapsemData(0.0f, "recovery_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem", new CapsemData(1.0f, "green_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem",    new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem",   new CapsemData(2.0f, "yellow_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem",  new CapsemData(2.0f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem", new CapsemData(2.0f, "black_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem", new CapsemData(2.0f, "orange_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem",   new CapsemData(2.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem", new CapsemData(2.0f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem", new CapsemData(2.0f, "blue_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem", new CapsemData(2.0f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem",  new CapsemData(2.0f, "orange_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(2.0f, "grey_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2.0f, "purple_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2.0f, "magenta_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(2.0f, "burn_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2.0f, "black_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2.0f, "white_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2.2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(4.0f, "rainbow"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(4.0f, "rainbow"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem", new CapsemData(2.0f, "pink_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem", new CapsemData(4.0f, "yellow_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem", new CapsemData(2.0f, "purple_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem", new CapsemData(2.0f, "black_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem", new CapsemData(2.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem", new CapsemData(2.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem", new CapsemData(2.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem", new CapsemData(2.0f, "red_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem", new CapsemData(1.0f, "push"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem", new CapsemData(2.0f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem", new CapsemData(2.0f, "blue_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem", new CapsemData(0.0f, "recovery_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem", new CapsemData(1.0f, "green_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem", new CapsemData(2.0f, "purple_strike"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem", new CapsemData(2.0f, "gravity_lift"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem", new CapsemData(3.0f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem", new CapsemData(4.0f, "rainbow"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem", new CapsemData(4.2f, "orange_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem", new CapsemData(3.0f, "light_grey_strike"));
	}

	/**
	 * Checked only against a custom item's effect string; entries of the map above are never
	 * tested against it. Names such as shock_strike, freeze_strike, dual_break_strike,
	 * engine_strike and cyan_strike appear here but in no map entry, so they can be reached only
	 * through a custom item's data.
	 */
	private static final Set<String> VALID_EFFECTS = Set.of(
			"push",
			"lightning",
			"rainbow",
			"gravity_lift",
			"recovery_strike",
			"shock_strike",
			"burn_strike",
			"freeze_strike",
			"dual_break_strike",
			"engine_strike",
			"red_strike",
			"orange_strike",
			"yellow_strike",
			"lime_strike",
			"green_strike",
			"cyan_strike",
			"light_blue_strike",
			"blue_strike",
			"purple_strike",
			"magenta_strike",
			"pink_strike",
			"brown_strike",
			"black_strike",
			"grey_strike",
			"light_grey_strike",
			"white_strike"
			);

	/**
	 * Every accepted custom item deals this fixed damage, whatever effect it names.
	 */
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;

	/**
	 * Returns null when the item is empty, has no registry key or has an unknown id, or when it is
	 * a custom item whose effect is missing or not allowed. For example, a custom item whose
	 * weaponability2 string is freeze_strike yields damage 2.0 with freeze_strike, while any
	 * string outside VALID_EFFECTS yields null.
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty()) return null;

		ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		if (rl == null) return null;

		String id = rl.toString();

		// Custom capsems carry their effect in custom data
		if (id.equals("kamen_rider_zeztz:custom_capsem")) {
			// copyTag gives a detached copy, so reading it here cannot alter the stored item.
			CompoundTag tag = capsem.has(DataComponents.CUSTOM_DATA)
					? capsem.get(DataComponents.CUSTOM_DATA).copyTag()
							: null;
					if (tag == null || !tag.contains("weaponability2")) return null;
					String effect = tag.getString("weaponability2");
					if (!VALID_EFFECTS.contains(effect)) return null;
					return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, effect);
		}

		// Every other id goes to the fixed map, and an unknown id returns null.
		return ALLOWED_REGISTRY_CAPSEMS.get(id);
	}

	/**
	 * One in-flight shot. Its position advances by a fixed direction on every tick of its own
	 * level. ticksAlive counts ticks survived without a hit and serves both as the lifetime
	 * counter and as the phase for colour-cycling trails.
	 */
	public static class CapsemBall {
		public final ServerLevel level;
		public final BreakamZeztzerGunModeItem item;
		public final LivingEntity shooter;
		public final String effect;
		public final float damage;
		public double x, y, z;
		/**
		 * Taken from the shooter's look vector, which has length 1, so each tick moves the shot
		 * SPEED blocks.
		 */
		public final double dirX, dirY, dirZ;
		public int ticksAlive = 0;

		public CapsemBall(ServerLevel level, BreakamZeztzerGunModeItem item, LivingEntity shooter, String effect, float damage, double x, double y, double z, double dirX, double dirY, double dirZ) {
			this.level = level;
			this.item = item;
			this.shooter = shooter;
			this.effect = effect;
			this.damage = damage;
			this.x = x;
			this.y = y;
			this.z = z;
			this.dirX = dirX;
			this.dirY = dirY;
			this.dirZ = dirZ;
		}
	}

	/**
	 * use() adds shots to this list and CapsemBallTicker removes them in the middle of its loop.
	 * The copy-on-write list lets that loop iterate a snapshot, so removing the current shot does
	 * not throw ConcurrentModificationException.
	 */
	public static final List<CapsemBall> PENDING_CAPSEM_BALLS = new CopyOnWriteArrayList<>();

	/**
	 * Distance moved per tick; combined with MAX_TICKS, the longest flight is 60 × 0.9 = 54
	 * blocks.
	 */
	private static final double SPEED = 0.9;
	private static final int MAX_TICKS = 60;
	/**
	 * Half-width of the cube around the shot's point used to find targets, which gives a cube 1.2
	 * blocks wide.
	 */
	private static final double HIT_RADIUS = 0.6;

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		// Base behaviour runs first; then, on each inventory tick, the holder and this stack are
		// passed to the procedure named below.
		super.inventoryTick(itemstack, world, entity, slot, selected);
		BreakamZeztzerSwordModeToolInInventoryTickProcedure.execute(entity, itemstack);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon = entity.getItemInHand(hand);

		// The client reports success without changing anything, so every stack edit happens on the
		// server alone.
		if (world.isClientSide())
			return InteractionResultHolder.sidedSuccess(weapon, true);

		ItemStack offhandStack = entity.getItemInHand(InteractionHand.OFF_HAND);
		// The tag is a copy. Every branch that changes it writes it back with weapon.set; without
		// that write the change would be lost.
		CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		// Sneaking ejects the stored capsem; otherwise a slot item in the off hand is inserted
		if (entity.isSecondaryUseActive()) {
			if (tag.contains("stored_capsem")) {
				// The ejected item goes into the inventory, or is dropped at the player when add
				// reports there is no room.
				ItemStack returned = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
				if (!entity.getInventory().add(returned))
					entity.drop(returned, false);
				tag.remove("stored_capsem");
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				return InteractionResultHolder.success(weapon);
			}
		} else {
			// Loading takes priority over firing: while a tagged item is in the off hand, use
			// always loads it and never shoots.
			if (!offhandStack.isEmpty() && offhandStack.is(TRIPLE_ZEZTZER_SLOTS)) {
				// The previously stored item is decoded before the tag is overwritten, so it can
				// be handed back afterwards.
				ItemStack oldCapsem = tag.contains("stored_capsem")
						? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"))
								: ItemStack.EMPTY;

				ItemStack toStore = offhandStack.copy();
				// Exactly one item is stored, even if the off-hand stack holds several.
				toStore.setCount(1);
				tag.put("stored_capsem", toStore.save(world.registryAccess()));
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

				// The off hand loses that one item only after the weapon has been updated.
				offhandStack.shrink(1);

				// If the off hand is now empty, the old item takes its place, so holding a single
				// item swaps the two. With 3 in the off hand, 2 remain and the old item goes to
				// the inventory or the ground.
				if (!oldCapsem.isEmpty()) {
					if (offhandStack.isEmpty()) {
						entity.setItemInHand(InteractionHand.OFF_HAND, oldCapsem);
					} else {
						if (!entity.getInventory().add(oldCapsem))
							entity.drop(oldCapsem, false);
					}
				}

				return InteractionResultHolder.success(weapon);
			}
		}

		// Firing decodes the stored item from the tag again. An empty or air stack leaves data
		// null and leads to the fallback.
		CapsemData data = null;
		if (tag.contains("stored_capsem")) {
			ItemStack capsem = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
			if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem())
				data = resolveCapsemData(capsem);
		}

		if (data != null && data.effect() != null) {
			// Fires only when shift is not held, the level is a ServerLevel and this item has no
			// active cooldown; a blocked shot also ends in the fallback below.
			if (!entity.isShiftKeyDown() && world instanceof ServerLevel serverLevel) {
				if (!entity.getCooldowns().isOnCooldown(this)) {
					// The shot starts at the player's horizontal position, 0.1 below eye height.
					// The ticker moves it one step before its first block or entity check, so the
					// first point tested is 0.9 blocks along the look vector.
					double startX = entity.getX();
					double startY = entity.getEyeY() - 0.1;
					double startZ = entity.getZ();
					Vec3 look = entity.getLookAngle();

					PENDING_CAPSEM_BALLS.add(new CapsemBall(
							serverLevel, this, entity, data.effect(), data.extraDamage(),
							startX, startY, startZ,
							look.x, look.y, look.z));

					// This sets a 10-tick cooldown between shots. Hits with recovery_strike,
					// shock_strike or engine_strike later set longer cooldowns on the same item.
					entity.getCooldowns().addCooldown(this, 10);
					return InteractionResultHolder.success(weapon);
				}
			}
		}

		// Reached when nothing is stored, the item does not resolve, shift is held or the item is
		// cooling down. The base result is kept and the procedure runs after it.
		InteractionResultHolder<ItemStack> result = super.use(world, entity, hand);
		BreakamZeztzerGunModeRightclickedProcedure.execute(entity, weapon);
		return result;
	}

	/**
	 * Advances every shot once per post-tick of each server level, skipping shots bound to other
	 * levels. For each shot the order is move, trail particle, block check, entity check, then
	 * ageing. A shot that enters a non-air block is therefore removed before it can hit anything
	 * there.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class CapsemBallTicker {
		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
			for (CapsemBall ball : PENDING_CAPSEM_BALLS) {
				if (ball.level != serverLevel) continue;
				ball.x += ball.dirX * SPEED;
				ball.y += ball.dirY * SPEED;
				ball.z += ball.dirZ * SPEED;
				float[] rgb = rgbForEffect(ball.effect, ball.ticksAlive);
				ball.level.sendParticles(new DustParticleOptions(new Vector3f(rgb[0], rgb[1], rgb[2]), 0.7f), ball.x, ball.y, ball.z, 1, 0, 0, 0, 0);
				BlockPos currentPos = BlockPos.containing(ball.x, ball.y, ball.z);
				// Any non-air block state stops the shot, fluids and plants included, and no
				// effect is applied.
				if (!ball.level.getBlockState(currentPos).isAir()) {
					PENDING_CAPSEM_BALLS.remove(ball);
					continue;
				}

				// A zero-size box at the shot's point, grown by HIT_RADIUS on every side.
				AABB hitBox = new AABB(ball.x, ball.y, ball.z, ball.x, ball.y, ball.z).inflate(HIT_RADIUS);

				LivingEntity hitEntity = null;
				// getEntities already leaves out the shooter. The first live LivingEntity returned
				// is the only one hit, so one shot affects at most one target.
				for (Entity candidate : ball.level.getEntities(ball.shooter, hitBox)) {
					if (candidate instanceof LivingEntity living && living.isAlive() && living != ball.shooter) {
						hitEntity = living;
						break;
					}
				}

				// A hit applies the effect and ends the shot. Otherwise the shot ages, and after
				// its 60th tick without a hit it is removed.
				if (hitEntity != null) {
					applyEffect(ball.item, ball.effect, hitEntity, ball.shooter, ball.damage);
					PENDING_CAPSEM_BALLS.remove(ball);
				} else {
					ball.ticksAlive++;
					if (ball.ticksAlive >= MAX_TICKS)
						PENDING_CAPSEM_BALLS.remove(ball);
				}
			}
		}
	}

	/**
	 * A pending explosion scheduled by the engine_strike effect. pos and x, y, z are captured when
	 * the shot hits, so the blast happens where the target was at that moment. The 8 damage,
	 * however, goes to the target wherever it is at detonation.
	 */
	public static class DelayedExplosion {
		public final ServerLevel level;
		public final LivingEntity attacker;
		public final LivingEntity target;
		public final double x, y, z;
		public final BlockPos pos;
		public int ticksRemaining;

		public DelayedExplosion(ServerLevel level, LivingEntity attacker, LivingEntity target, double x, double y, double z, BlockPos pos, int delayTicks) {
			this.level = level;
			this.attacker = attacker;
			this.target = target;
			this.x = x;
			this.y = y;
			this.z = z;
			this.pos = pos;
			this.ticksRemaining = delayTicks;
		}

		/**
		 * Plays the particle and sound, then removes every breakable non-air block whose offset
		 * (ix, iy, iz) from pos satisfies ix² + iy² + iz² ≤ 25. For example, (3, 4, 0) gives 25
		 * and is destroyed, while (3, 4, 1) gives 26 and is kept.
		 */
		public void detonate() {
			level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1.0, z, 1, 0.0, 0.0, 0.0, 0.0);
			level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0f, 1.0f);

			int radius = 5;

			// Destroy breakable blocks within a sphere around the impact point
			for (int ix = -radius; ix <= radius; ix++) {
				for (int iy = -radius; iy <= radius; iy++) {
					for (int iz = -radius; iz <= radius; iz++) {
						if (ix * ix + iy * iy + iz * iz <= radius * radius) {
							BlockPos targetPos = pos.offset(ix, iy, iz);
							BlockState state = level.getBlockState(targetPos);
							// A negative destroy speed marks an unbreakable block, which is
							// skipped; destroyBlock with true drops the broken block's items.
							if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0.0f)
								level.destroyBlock(targetPos, true);
						}
					}
				}
			}

			// Only the stored target is damaged; this code does not hurt other entities near the
			// blast.
			if (target != null && target.isAlive()) {
				target.hurt(level.damageSources().mobAttack(attacker), 8.0f);
			}
		}
	}

	/**
	 * Filled by applyEffect and drained by ExplosionTicker, and copy-on-write for the same reason
	 * as the shot list.
	 */
	public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

	/**
	 * Counts each pending explosion down once per post-tick of its own level and detonates it at
	 * zero or below. With the 20 ticks set by engine_strike, it goes off about a second after the
	 * hit.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class ExplosionTicker {
		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
			for (DelayedExplosion exp : PENDING_EXPLOSIONS) {
				if (exp.level != serverLevel) continue;
				exp.ticksRemaining--;
				if (exp.ticksRemaining <= 0) {
					exp.detonate();
					PENDING_EXPLOSIONS.remove(exp);
				}
			}
		}

		/**
		 * Matches entries by identity against the unloading level and clears both lists, shots
		 * included, even though it sits in the explosion ticker.
		 */
		@SubscribeEvent
		public static void onLevelUnload(LevelEvent.Unload event) {
			// Entries bound to an unloaded level can never tick again, so they are dropped here.
			PENDING_CAPSEM_BALLS.removeIf(b -> b.level == event.getLevel());
			PENDING_EXPLOSIONS.removeIf(e -> e.level == event.getLevel());
		}
	}

	/**
	 * Six colours used in two ways: a rainbow shot's trail picks one per tick by ticksAlive modulo
	 * 6, and the rainbow impact burst emits all six.
	 */
	private static final float[][] RAINBOW_COLORS = {
			{1.0f, 0.0f, 0.0f},
			{1.0f, 0.5f, 0.0f},
			{1.0f, 1.0f, 0.0f},
			{0.0f, 1.0f, 0.0f},
			{0.0f, 0.6f, 1.0f},
			{0.6f, 0.0f, 1.0f},
	};

	/**
	 * Returns a new array for each fixed colour, but for rainbow it returns a row of
	 * RAINBOW_COLORS itself, so callers must not modify the result. Unknown names fall back to
	 * white.
	 */
	private static float[] rgbForEffect(String effect, int ticksAlive) {
		return switch (effect) {
		case "red_strike" -> new float[]{ 1.0f, 0.0f, 0.0f };
		case "orange_strike" -> new float[]{ 1.0f, 0.5f, 0.0f };
		case "yellow_strike" -> new float[]{ 1.0f, 1.0f, 0.0f };
		case "lime_strike" -> new float[]{ 0.0f, 1.0f, 0.0f };
		case "green_strike" -> new float[]{ 0.0f, 0.5f, 0.0f };
		case "cyan_strike" -> new float[]{ 0.0f, 1.0f, 1.0f };
		case "light_blue_strike" -> new float[]{ 0.3f, 0.8f, 1.0f };
		case "blue_strike" -> new float[]{ 0.0f, 0.0f, 1.0f };
		case "purple_strike" -> new float[]{ 0.63f, 0.0f, 1.0f };
		case "magenta_strike" -> new float[]{ 1.0f, 0.0f, 1.0f };
		case "pink_strike" -> new float[]{ 1.0f, 0.4f, 0.7f };
		case "brown_strike" -> new float[]{ 0.6f, 0.3f, 0.0f };
		case "black_strike" -> new float[]{ 0.0f, 0.0f, 0.0f };
		case "grey_strike" -> new float[]{ 0.5f, 0.5f, 0.5f };
		case "light_grey_strike" -> new float[]{ 0.75f, 0.75f, 0.75f };
		case "white_strike" -> new float[]{ 1.0f, 1.0f, 1.0f };

		case "push" -> new float[]{ 0.0f, 0.8f, 1.0f };
		case "gravity_lift" -> new float[]{ 0.4f, 0.4f, 0.4f };
		case "recovery_strike" -> new float[]{ 0.0f, 1.0f, 0.0f };

		case "freeze_strike" -> new float[]{ 0.55f, 0.85f, 1.0f };
		case "burn_strike" -> new float[]{ 1.0f, 0.35f, 0.0f };

		// Alternates each tick: an even ticksAlive uses the first colour and an odd one the
		// second.
		case "dual_break_strike" -> ticksAlive % 2 == 0 ? new float[]{ 1.0f, 0.35f, 0.0f } : new float[]{ 0.55f, 0.85f, 1.0f };

		case "lightning" -> new float[]{ 1.0f, 0.9f, 0.0f };

		// At ticksAlive 7 the index is 7 % 6 = 1, which selects the second row.
		case "rainbow" -> RAINBOW_COLORS[ticksAlive % RAINBOW_COLORS.length];
		case "shock_strike" -> new float[]{ 1.0f, 1.0f, 0.0f };

		case "engine_strike" -> new float[]{ 0.85f, 0.85f, 0.9f };
		default -> new float[]{ 1.0f, 1.0f, 1.0f };
		};
	}

	/**
	 * Called from the shot ticker with a live target. Damage comes first, as a mob attack by the
	 * attacker and only when damage is above 0. The effect branch then adds its behaviour and
	 * particles. Effects without a branch of their own, including every plain colour strike, get
	 * only the coloured burst.
	 */
	private static void applyEffect(BreakamZeztzerGunModeItem item, String effect, LivingEntity target, LivingEntity attacker, float damage) {
		Level level = attacker.level();

		if (target != null && target.isAlive() && damage > 0)
			target.hurt(level.damageSources().mobAttack(attacker), damage);

		switch (effect) {
		case "push" -> {
			// knockback moves the target away from the given x and z, so negating the attacker's
			// look vector pushes the target the way the attacker faces.
			target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
			spawnImpactBurst(level, target, rgbForEffect("push", 0));
		}

		case "recovery_strike" -> {
			// The heal comes after any damage, so the target always ends at full health. For a
			// player attacker this effect also sets a 60-tick cooldown.
			target.setHealth(target.getMaxHealth());
			spawnImpactBurst(level, target, rgbForEffect("recovery_strike", 0));
			if (attacker instanceof Player player) {
				player.getCooldowns().addCooldown(item, 60);
			}
		}

		case "lightning" -> {
			spawnImpactBurst(level, target, rgbForEffect("lightning", 0));
		}

		case "rainbow" -> {
			spawnRainbowImpactBurst(level, target);
		}

		case "gravity_lift" -> {
			// Adds 0.5 upward to the target's current velocity rather than replacing it.
			target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
			spawnImpactBurst(level, target, rgbForEffect("gravity_lift", 0));
		}

		case "freeze_strike" -> {
			// Setting frozen ticks to the required amount freezes the target fully at once.
			target.setTicksFrozen(target.getTicksRequiredToFreeze());
			spawnImpactBurst(level, target, rgbForEffect("freeze_strike", 0));
		}

		case "burn_strike" -> {
			// 100 ticks of fire, which is five seconds at the normal 20 ticks per second.
			target.setRemainingFireTicks(100);
			spawnImpactBurst(level, target, rgbForEffect("burn_strike", 0));
		}

		case "dual_break_strike" -> {
			target.setRemainingFireTicks(100);
			target.setTicksFrozen(target.getTicksRequiredToFreeze());
			spawnDualImpactBurst(level, target);
		}

		case "shock_strike" -> {
			// Looks the shock effect up by id at hit time. If no such effect is registered, the
			// target gets none, but the particles and the 80-tick cooldown still apply.
			Holder.Reference<MobEffect> shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
			if (shockEffect != null)
				target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
			spawnImpactBurst(level, target, rgbForEffect("shock_strike", 0));
			if (attacker instanceof Player player) player.getCooldowns().addCooldown(item, 80);
		}

		case "engine_strike" -> {
			// Only a ServerLevel can hold a DelayedExplosion. The target's current position fixes
			// the blast centre, the blast goes off 20 ticks later, and a player attacker gets a
			// 100-tick cooldown.
			if (level instanceof ServerLevel serverLevel) {
				spawnEngineImpact(serverLevel, target);
				PENDING_EXPLOSIONS.add(new DelayedExplosion(serverLevel, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));
				if (attacker instanceof Player player) player.getCooldowns().addCooldown(item, 100);
			}
		}

		default -> spawnImpactBurst(level, target, rgbForEffect(effect, 0));
		}
	}

	/**
	 * Sends ten dust particles at the target's mid-height with a 0.25 spread; on a client level
	 * nothing is sent.
	 */
	private static void spawnImpactBurst(Level level, LivingEntity target, float[] rgb) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particle = new DustParticleOptions(new Vector3f(rgb[0], rgb[1], rgb[2]), 1.0f);
			double x = target.getX();
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ();
			serverLevel.sendParticles(particle, x, y, z, 10, 0.25, 0.25, 0.25, 0.02);
		}
	}

	/**
	 * Uses the burn_strike and freeze_strike colours from rgbForEffect, five particles each, which
	 * are the same two colours dual_break_strike alternates in flight.
	 */
	private static void spawnDualImpactBurst(Level level, LivingEntity target) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions orange = new DustParticleOptions(new Vector3f(1.0f, 0.35f, 0.0f), 1.0f);
			DustParticleOptions cyan = new DustParticleOptions(new Vector3f(0.55f, 0.85f, 1.0f), 1.0f);
			double x = target.getX();
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ();
			serverLevel.sendParticles(orange, x, y, z, 5, 0.25, 0.25, 0.25, 0.02);
			serverLevel.sendParticles(cyan, x, y, z, 5, 0.25, 0.25, 0.25, 0.02);
		}
	}

	/**
	 * Two particles per rainbow colour, twelve in all.
	 */
	private static void spawnRainbowImpactBurst(Level level, LivingEntity target) {
		if (level instanceof ServerLevel serverLevel) {
			double x = target.getX();
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ();
			for (float[] rgb : RAINBOW_COLORS) {
				DustParticleOptions particle = new DustParticleOptions(new Vector3f(rgb[0], rgb[1], rgb[2]), 1.0f);
				serverLevel.sendParticles(particle, x, y, z, 2, 0.25, 0.25, 0.25, 0.02);
			}
		}
	}

	/**
	 * Sends twelve particles in the engine_strike colour with a wider spread than the other
	 * bursts; the caller has already checked for a ServerLevel.
	 */
	private static void spawnEngineImpact(ServerLevel serverLevel, LivingEntity target) {
		DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.9f), 1.0f);
		double x = target.getX();
		double y = target.getY() + target.getBbHeight() / 2.0;
		double z = target.getZ();
		serverLevel.sendParticles(particle, x, y, z, 12, 0.3, 0.3, 0.3, 0.03);
	}

	/**
	 * True for either left-hand context; it is passed to the display transforms so they mirror for
	 * the left hand.
	 */
	private static boolean isLeftHand(ItemDisplayContext displayContext) {
	    return displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
	        || displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	/**
	 * Applies the display transform for the context about the model's centre, by translating to
	 * (0.5, 0.5, 0.5) and back. Push and pop must stay paired so the caller's pose is unchanged
	 * afterwards.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext displayContext,
	                                    boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource,
	                                    int light, int overlay, ItemRenderer itemRenderer) {
	    poseStack.pushPose();
	    poseStack.translate(0.5f, 0.5f, 0.5f);

	    if (model.getTransforms().getTransform(displayContext) != null)
	        model.getTransforms().getTransform(displayContext).apply(leftHand, poseStack);

	    poseStack.translate(-0.5f, -0.5f, -0.5f);

	    // Cutout render type, with the foil glint when the stack has one.
	    VertexConsumer vertexConsumer = ItemRenderer.getFoilBufferDirect(
	        bufferSource, RenderType.cutout(), true, stack.hasFoil());

	    itemRenderer.renderModelLists(model, stack, light, overlay, poseStack, vertexConsumer);
	    poseStack.popPose();
	}

	/**
	 * Supplies the client extension whose renderer replaces the normal item model. The renderer is
	 * built once per extension object, from the running Minecraft instance's dispatcher and entity
	 * models.
	 */
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
	    consumer.accept(new IClientItemExtensions() {

	        private final BlockEntityWithoutLevelRenderer RENDERER =
	            new BlockEntityWithoutLevelRenderer(
	                Minecraft.getInstance().getBlockEntityRenderDispatcher(),
	                Minecraft.getInstance().getEntityModels()) {

	            @Override
	            public void renderByItem(ItemStack stack, ItemDisplayContext displayContext,
	                                     PoseStack poseStack, MultiBufferSource bufferSource,
	                                     int light, int overlay) {

	                Minecraft mc = Minecraft.getInstance();

	                // The base model is fetched by its standalone location on every render call.
	                BakedModel base = mc.getModelManager().getModel(
	                    ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath(
	                        "kamen_rider_zeztz", "item/breakam_zeztzer_gun_mode2")));

	                renderBaseModel(base, stack, displayContext, isLeftHand(displayContext),
	                                poseStack, bufferSource, light, overlay, mc.getItemRenderer());

	                // The same custom data that use() writes on the server, read here to find the
	                // stored item.
	                CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA)
	                    ? stack.get(DataComponents.CUSTOM_DATA).copyTag()
	                    : null;

	                // Draw the stored capsem on both sides of the gun
	                if (tag != null && tag.contains("stored_capsem")) {
	                    ItemStack capsem = ItemStack.parseOptional(
	                        mc.level.registryAccess(), tag.getCompound("stored_capsem"));

	                    // The two calls differ only in z, 0.5 − 0.00625 and 0.5 + 0.00625, and in
	                    // the flip, so the copies sit at the same x and y just either side of the
	                    // model's centre plane.
	                    if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
	                        renderPlane(capsem, displayContext, isLeftHand(displayContext),
	                                base, poseStack, bufferSource, light, overlay,
	                                0.44375f, 0.55f, 0.49375f, false);

	                        renderPlane(capsem, displayContext, isLeftHand(displayContext),
	                                base, poseStack, bufferSource, light, overlay,
	                                0.44375f, 0.55f, 0.50625f, true);
	                    }
	                }
	            }

	            // Repeats the base model's transform so the item follows the gun in every display
	            // context. It then moves to (x, y, z) in model units, turns the flipped copy 180
	            // degrees about Y so it faces the other way, and scales to a quarter.
	            private void renderPlane(ItemStack capsem, ItemDisplayContext displayContext,
	                                     boolean leftHand, BakedModel base,
	                                     PoseStack poseStack, MultiBufferSource bufferSource,
	                                     int light, int overlay, float x, float y, float z,
	                                     boolean flipped) {
	                poseStack.pushPose();
	                poseStack.translate(0.5f, 0.5f, 0.5f);

	                if (base.getTransforms().getTransform(displayContext) != null)
	                    base.getTransforms().getTransform(displayContext).apply(leftHand, poseStack);

	                poseStack.translate(-0.5f, -0.5f, -0.5f);
	                poseStack.translate(x, y, z);
	                // A zero-degree turn about Z leaves the pose unchanged.
	                poseStack.mulPose(Axis.ZP.rotationDegrees(0f));

	                if (flipped)
	                    poseStack.mulPose(Axis.YP.rotationDegrees(180f));

	                poseStack.scale(0.25f, 0.25f, 0.25f);

	                // Draws in the FIXED context, independent of the context the gun itself is
	                // drawn in.
	                Minecraft.getInstance().getItemRenderer().renderStatic(
	                    capsem, ItemDisplayContext.FIXED, light, overlay,
	                    poseStack, bufferSource, null, 0);

	                poseStack.popPose();
	            }
	        };

	        // Returns the one renderer built with this extension object.
	        @Override
	        public BlockEntityWithoutLevelRenderer getCustomRenderer() {
	            return RENDERER;
	        }
	    });
	}
}
