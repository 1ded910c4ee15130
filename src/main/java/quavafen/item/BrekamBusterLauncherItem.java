/*
 * Implements a held launcher item that stores one tagged item in its custom data. On right-click
 * it fires a server-side particle projectile whose damage and on-hit effect come from that stored
 * item. use() has three paths: sneak-use ejects the stored item, plain use with a tagged off-hand
 * item swaps it in, and otherwise the stored item is resolved by resolveCapsemData and a
 * CapsemBall is queued. Two static lists, PENDING_CAPSEM_BALLS and PENDING_EXPLOSIONS, are shared
 * state that the tick subscribers advance once per server level tick. The ball ticker calls
 * applyEffect on a hit, and the explosion ticker detonates DelayedExplosion entries when their
 * countdown ends. On the client, a custom renderer draws a standalone model and overlays the
 * stored item as two small back-to-back copies.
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

import quavafen.procedures.BrekamBusterLauncherRightclickedProcedure;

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

public class BrekamBusterLauncherItem extends Item {

	/**
	 * Item tag checked against the off-hand stack in use(); only stacks in this tag can be loaded
	 * into the launcher.
	 */
	public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(
			ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));

	public BrekamBusterLauncherItem() {
		super(new Item.Properties().durability(500).rarity(Rarity.COMMON));
	}

	/**
	 * Per-item firing data. applyEffect applies extraDamage on a hit, and values of 0 or less skip
	 * the hurt call. effect selects both the applyEffect branch and the rgbForEffect colour.
	 */
	public record CapsemData(float extraDamage, String effect) {
	}

	/**
	 * Maps an item registry name ending in, for example, "plasma_capsem" to its fixed CapsemData.
	 * It is filled once in the static block and read only by resolveCapsemData.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();

	/**
	 * Allow-list for the effect string read from the custom item's data. A value outside this set
	 * makes resolveCapsemData return null, so the launcher will not fire. Every entry has its own
	 * case in rgbForEffect.
	 */
	private static final Set<String> VALID_EFFECTS = Set.of("push", "lightning", "rainbow", "gravity_lift", "recovery_strike",
			"shock_strike", "burn_strike", "freeze_strike", "dual_break_strike", "engine_strike", "red_strike",
			"orange_strike", "yellow_strike", "lime_strike", "green_strike", "cyan_strike", "light_blue_strike",
			"blue_strike", "purple_strike", "magenta_strike", "pink_strike", "brown_strike", "black_strike", "grey_strike",
			"light_grey_strike", "white_strike");

	/**
	 * Damage given to every accepted custom item, whatever effect it names.
	 */
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;

	/**
	 * Projectiles in flight across all server levels. The tick loop walks a snapshot of this
	 * CopyOnWriteArrayList, so it can remove the current ball while iterating. A ball added during
	 * a tick is first moved on a later pass.
	 */
	public static final List<CapsemBall> PENDING_CAPSEM_BALLS = new CopyOnWriteArrayList<>();
	/**
	 * Block-breaking blasts queued by the engine_strike effect; iterated and removed under the
	 * same snapshot rules as the ball list.
	 */
	public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();
	/**
	 * Six colours, cycled by the rainbow trail and drawn all at once by spawnRainbowImpactBurst.
	 * rgbForEffect returns rows of this array itself, so callers must not write into the result.
	 */
	private static final float[][] RAINBOW_COLORS = { { 1f, 0f, 0f }, { 1f, 0.5f, 0f }, { 1f, 1f, 0f }, { 0f, 1f, 0f },
			{ 0f, 0.6f, 1f }, { 0.6f, 0f, 1f } };

	/**
	 * Mutable state of one projectile, held only in PENDING_CAPSEM_BALLS rather than spawned as a
	 * world entity. Each tick the position advances along the fixed direction. ticksAlive counts
	 * ticks without a hit and also drives the colour cycle.
	 */
	public static class CapsemBall {
		public final ServerLevel level;
		public final BrekamBusterLauncherItem item;
		public final LivingEntity shooter;
		public final String effect;
		public final float damage;
		public double x, y, z;
		/**
		 * Direction is the shooter's look vector at firing time, a unit vector, so each step
		 * covers exactly SPEED blocks.
		 */
		public final double dirX, dirY, dirZ;
		public int ticksAlive = 0;

		public CapsemBall(ServerLevel level, BrekamBusterLauncherItem item, LivingEntity shooter, String effect,
				float damage, double x, double y, double z, double dirX, double dirY, double dirZ) {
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
	 * Server-side driver for projectiles, registered on the event bus for the given mod id.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class CapsemBallTicker {
		/**
		 * Blocks moved per tick. With MAX_TICKS = 60, a ball travels at most 0.9 × 60 = 54 blocks
		 * before it is discarded.
		 */
		private static final double SPEED = 0.9;
		private static final int MAX_TICKS = 60;
		/**
		 * Half-width of the hit cube around the ball's point, giving a 1.2-block box.
		 */
		private static final double HIT_RADIUS = 0.6;

		/**
		 * Drops queued balls and explosions that belong to the unloading level, so no entry keeps
		 * ticking against or holding a level that is gone.
		 */
		@SubscribeEvent
		public static void onLevelUnload(LevelEvent.Unload event) {
			PENDING_CAPSEM_BALLS.removeIf(ball -> ball.level == event.getLevel());
			PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
		}

		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			// Only server levels simulate balls; client level ticks are ignored. Each level's tick
			// handles only the balls fired in that level.
			if (!(event.getLevel() instanceof ServerLevel sl))
				return;
			for (CapsemBall ball : PENDING_CAPSEM_BALLS) {
				if (ball.level != sl)
					continue;

				// The position moves before the particle, block and entity checks. A ball is
				// therefore first tested one step (0.9 blocks) ahead of its launch point.
				ball.x += ball.dirX * SPEED;
				ball.y += ball.dirY * SPEED;
				ball.z += ball.dirZ * SPEED;

				// The colour is read before ticksAlive is increased. A rainbow ball therefore
				// shows index 0 (red) on its first tick, then index 1, wrapping after 6.
				float[] rgb = rgbForEffect(ball.effect, ball.ticksAlive);
				ball.level.sendParticles(new DustParticleOptions(new Vector3f(rgb[0], rgb[1], rgb[2]), 0.7f), ball.x,
						ball.y, ball.z, 1, 0.0, 0.0, 0.0, 0.0);

				BlockPos currentPos = BlockPos.containing(ball.x, ball.y, ball.z);
				// Any non-air block at the new position ends the ball with no effect, including
				// liquids and plants, whose states are not air.
				if (!ball.level.getBlockState(currentPos).isAir()) {
					PENDING_CAPSEM_BALLS.remove(ball);
					continue;
				}

				// A zero-size box at the ball point, inflated by HIT_RADIUS on every axis.
				AABB hitBox = new AABB(ball.x, ball.y, ball.z, ball.x, ball.y, ball.z).inflate(HIT_RADIUS);
				LivingEntity hitEntity = null;
				// The shooter is passed as the excluded entity, and the le != shooter test repeats
				// that guard. The first alive living entity found wins, even when several overlap
				// the box.
				for (Entity e : ball.level.getEntities(ball.shooter, hitBox)) {
					if (e instanceof LivingEntity le && le.isAlive() && le != ball.shooter) {
						hitEntity = le;
						break;
					}
				}

				// A hit applies the effect once and removes the ball. A miss ages the ball, and it
				// is dropped on its 60th missed tick.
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
	 * A blast scheduled at a fixed point. x, y, z place the particles and sound, and pos is the
	 * centre of block removal. Both are captured when the effect fires, so the blast lands where
	 * the target was struck even if it has moved since.
	 */
	public static class DelayedExplosion {
		public final ServerLevel level;
		public final LivingEntity attacker;
		public final LivingEntity target;
		public final double x, y, z;
		public final BlockPos pos;
		public int ticksRemaining;

		public DelayedExplosion(ServerLevel level, LivingEntity attacker, LivingEntity target, double x, double y,
				double z, BlockPos pos, int ticksRemaining) {
			this.level = level;
			this.attacker = attacker;
			this.target = target;
			this.x = x;
			this.y = y;
			this.z = z;
			this.pos = pos;
			this.ticksRemaining = ticksRemaining;
		}

		/**
		 * Plays the blast, breaks blocks in a sphere, then damages the target if it is still
		 * alive. Only the stored target takes damage; other entities inside the sphere are not
		 * hurt by this method.
		 */
		public void detonate() {
			level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1.0, z, 1, 0.0, 0.0, 0.0, 0.0);
			level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0f, 1.0f);

			// Radius in blocks; the squared-distance test keeps offsets inside a sphere. For
			// example, (3,4,0) gives 25 and is included, while (3,4,1) gives 26 and is skipped.
			int explodeRadius = 5;
			for (int dx = -explodeRadius; dx <= explodeRadius; dx++) {
				for (int dy = -explodeRadius; dy <= explodeRadius; dy++) {
					for (int dz = -explodeRadius; dz <= explodeRadius; dz++) {
						if (dx * dx + dy * dy + dz * dz <= explodeRadius * explodeRadius) {
							BlockPos targetPos = pos.offset(dx, dy, dz);
							BlockState state = level.getBlockState(targetPos);
							// A negative destroy speed marks unbreakable blocks, which are left in
							// place, and air is skipped. destroyBlock with true drops the broken
							// block's items.
							if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
								level.destroyBlock(targetPos, true);
							}
						}
					}
				}
			}

			// Fixed 8 damage, credited to the attacker as a mob attack. The target may have died
			// during the delay, hence the alive check.
			if (target != null && target.isAlive()) {
				target.hurt(level.damageSources().mobAttack(attacker), 8.0f);
			}
		}
	}

	/**
	 * Counts down scheduled blasts once per tick of their own server level.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class ExplosionTicker {
		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			if (!(event.getLevel() instanceof ServerLevel sl))
				return;
			for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
				if (explosion.level != sl)
					continue;

				// The decrement happens before the test. An entry created with 20 detonates on the
				// 20th tick of its level after being queued, and one created with 0 or less
				// detonates on its first tick.
				explosion.ticksRemaining--;
				if (explosion.ticksRemaining <= 0) {
					explosion.detonate();
					PENDING_EXPLOSIONS.remove(explosion);
				}
			}
		}
	}

	static {
		// Fixed table of accepted items, many of which share the same data. A registry name
		// missing here, other than the custom item, resolves to null and cannot be fired.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0f, "pink_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0f, "pink_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0f, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0f, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4.0f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem", new CapsemData(0.0f, "recovery_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem", new CapsemData(1.0f, "green_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem", new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem", new CapsemData(2.0f, "yellow_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem", new CapsemData(2.0f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem", new CapsemData(2.0f, "black_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem", new CapsemData(2.0f, "orange_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem", new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem", new CapsemData(2.0f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem", new CapsemData(2.0f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem", new CapsemData(2.0f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem", new CapsemData(2.0f, "orange_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(2.0f, "grey_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2.0f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2.0f, "magenta_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem",
				new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2.0f, "black_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2.0f, "white_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2.2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(3.5f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(5.0f, "rainbow"));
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
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem",
				new CapsemData(3.0f, "light_grey_strike"));
	}

	/**
	 * Turns a stored stack into firing data or null. The custom item takes its effect from the
	 * "weaponability2" string in its custom data and gets CUSTOM_CAPSEM_DEFAULT_DAMAGE, but only
	 * when that string is in VALID_EFFECTS. Any other item is looked up by registry name in
	 * ALLOWED_REGISTRY_CAPSEMS. Null, empty and unknown stacks, and a custom item with missing or
	 * unlisted data, all yield null.
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty())
			return null;

		ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		if (rl == null)
			return null;
		String registryName = rl.toString();

		if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
			// copyTag works on a copy, so reading the custom data here never alters the stored
			// stack.
			CompoundTag nbt = capsem.has(DataComponents.CUSTOM_DATA)
					? capsem.get(DataComponents.CUSTOM_DATA).copyTag()
					: null;
			if (nbt != null && nbt.contains("weaponability2")) {
				String weaponability = nbt.getString("weaponability2");
				if (VALID_EFFECTS.contains(weaponability)) {
					return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, weaponability);
				}
			}
			return null;
		}

		return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
	}

	/**
	 * All work happens on the server; the client only returns a sided success and changes nothing.
	 * Sneak-use unloads, plain use with a tagged off-hand item loads, and otherwise a loaded
	 * launcher fires. Any case not handled falls through to the default use and the right-click
	 * procedure.
	 */
	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon = entity.getItemInHand(hand);

		if (world.isClientSide()) {
			return InteractionResultHolder.sidedSuccess(weapon, true);
		}

		ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
		// The tag is a copy, so every change below must be written back with weapon.set or it is
		// lost.
		CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		// Sneaking with nothing stored does not return here; it continues to the firing code
		// further down.
		if (entity.isSecondaryUseActive()) {

			if (tag.contains("stored_capsem")) {

				ItemStack removed = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));

				// The ejected stack goes into the inventory, or is dropped at the player when the
				// inventory cannot take it.
				if (!entity.getInventory().add(removed)) {
					entity.drop(removed, false);
				}

				tag.remove("stored_capsem");
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

				return InteractionResultHolder.success(weapon);
			}

		} else {

			// Loading is a swap: exactly one item moves from the off-hand into storage, and any
			// item already stored is handed back.
			if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {

				ItemStack previous = tag.contains("stored_capsem")
						? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"))
						: ItemStack.EMPTY;

				// The copy is set to count 1 so the stored stack always holds a single item. For
				// example, an off-hand stack of 3 leaves 2 in hand after the shrink below.
				ItemStack toInsert = offhand.copy();
				toInsert.setCount(1);
				tag.put("stored_capsem", toInsert.save(world.registryAccess()));

				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				offhand.shrink(1);

				// The old stored item goes back to the off-hand only when that slot was just
				// emptied, meaning the off-hand count was 1. Otherwise it goes to the inventory,
				// or is dropped if that is full.
				if (!previous.isEmpty()) {
					if (offhand.isEmpty()) {
						entity.setItemInHand(InteractionHand.OFF_HAND, previous);
					} else if (!entity.getInventory().add(previous)) {
						entity.drop(previous, false);
					}
				}

				return InteractionResultHolder.success(weapon);
			}
		}

		CapsemData data = null;

		if (tag.contains("stored_capsem")) {
			ItemStack capsem = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
			// A tag that parses to an empty or air stack leaves data null, so the launcher does
			// not fire.
			if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
				data = resolveCapsemData(capsem);
			}
		}

		if (data != null && data.effect() != null) {
			// Fires only on the server, when the player is not sneaking and the cooldown has
			// expired. A launcher still on cooldown falls through to the default handling below.
			if (!entity.isShiftKeyDown() && world instanceof ServerLevel sl && !entity.getCooldowns().isOnCooldown(this)) {
				double startX = entity.getX();
				// The launch point is the player's horizontal position, just below eye height.
				double startY = entity.getEyeY() - 0.1;
				double startZ = entity.getZ();

				Vec3 look = entity.getLookAngle();
				PENDING_CAPSEM_BALLS.add(new CapsemBall(sl, this, entity, data.effect(), data.extraDamage(), startX,
						startY, startZ, look.x, look.y, look.z));

				// A 10-tick delay between shots. Some effects in applyEffect later replace it with
				// a longer one when the ball hits.
				entity.getCooldowns().addCooldown(this, 10);
				return InteractionResultHolder.success(weapon);
			}
		}

		// Reached for an empty, unknown or blocked shot, and when sneaking with nothing stored.
		// The right-click procedure runs after the default use, and only the default result is
		// returned.
		InteractionResultHolder<ItemStack> superResult = super.use(world, entity, hand);
		BrekamBusterLauncherRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity,
				weapon);
		return superResult;
	}

	/**
	 * Applies a ball hit: damage first, only when positive and the target is alive, then the
	 * effect. Every branch uses target, so it must be non-null. Some branches set a longer
	 * launcher cooldown for player attackers, replacing the 10-tick one set on firing.
	 */
	@SuppressWarnings("null")
	private static void applyEffect(BrekamBusterLauncherItem item, String effect, LivingEntity target,
			LivingEntity attacker, float damage) {
		Level level = attacker.level();

		if (target != null && target.isAlive() && damage > 0) {
			target.hurt(level.damageSources().mobAttack(attacker), damage);
		}

		switch (effect) {
			case "push" -> {
				// knockback pushes away from the given x/z, so passing the negated look vector
				// sends the target along the shooter's aim. For example, a shot facing +X pushes
				// the target toward +X.
				target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
				spawnImpactBurst(level, target, rgbForEffect("push", 0));
			}

			case "lightning" -> spawnImpactBurst(level, target, rgbForEffect("lightning", 0));

			case "rainbow" -> spawnRainbowImpactBurst(level, target);

			case "gravity_lift" -> {
				// Adds 0.5 upward to the target's current velocity rather than replacing it.
				target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
				spawnImpactBurst(level, target, rgbForEffect("gravity_lift", 0));
			}

			case "recovery_strike" -> {
				// Restores the struck entity to full health. The table gives these items 0 damage,
				// so no hurt call comes before the heal.
				target.setHealth(target.getMaxHealth());

				spawnImpactBurst(level, target, rgbForEffect("recovery_strike", 0));
				if (attacker instanceof Player p)
					p.getCooldowns().addCooldown(item, 60);
			}

			case "shock_strike" -> {
				// The mob effect is looked up by id at hit time. If it is not registered, only the
				// particles and cooldown apply. Otherwise it lasts 60 ticks at amplifier 0, is not
				// ambient, and shows particles.
				Holder.Reference<MobEffect> shockEffect = BuiltInRegistries.MOB_EFFECT
						.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);

				if (shockEffect != null) {
					target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
				}
				spawnImpactBurst(level, target, rgbForEffect("shock_strike", 0));
				if (attacker instanceof Player p)
					p.getCooldowns().addCooldown(item, 80);
			}

			case "burn_strike" -> {
				// Sets the target on fire for 100 ticks.
				target.setRemainingFireTicks(100);
				spawnImpactBurst(level, target, rgbForEffect("burn_strike", 0));
			}

			case "freeze_strike" -> {
				// Sets the frozen-tick count to the freezing threshold.
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnImpactBurst(level, target, rgbForEffect("freeze_strike", 0));
			}

			case "dual_break_strike" -> {
				target.setRemainingFireTicks(100);
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnDualImpactBurst(level, target);
			}

			case "engine_strike" -> {
				// Shows particles now and queues the blast 20 ticks later at the target's current
				// block. The 100-tick cooldown applies only to player attackers.
				if (level instanceof ServerLevel sl) {
					spawnEngineImpact(sl, target);
					PENDING_EXPLOSIONS.add(new DelayedExplosion(sl, attacker, target, target.getX(), target.getY(),
							target.getZ(), target.blockPosition(), 20));
					if (attacker instanceof Player p)
						p.getCooldowns().addCooldown(item, 100);
				}
			}

			// Colour-only strikes, and any effect without its own case, just show a burst in their
			// rgbForEffect colour.
			default -> spawnImpactBurst(level, target, rgbForEffect(effect, 0));
		}
	}

	/**
	 * Sends ten dust particles at half the target's height, spread 0.25 blocks on each axis. Only
	 * a ServerLevel can send particles, so it does nothing in any other level.
	 */
	@SuppressWarnings("null")
	private static void spawnImpactBurst(Level level, LivingEntity target, float[] rgb) {
		if (!(level instanceof ServerLevel sl))
			return;
		DustParticleOptions particle = new DustParticleOptions(new Vector3f(rgb[0], rgb[1], rgb[2]), 1.0f);
		double x = target.getX();
		double y = target.getY() + target.getBbHeight() / 2.0;
		double z = target.getZ();
		sl.sendParticles(particle, x, y, z, 10, 0.25, 0.25, 0.25, 0.02);
	}

	@SuppressWarnings("null")
	private static void spawnDualImpactBurst(Level level, LivingEntity target) {
		if (!(level instanceof ServerLevel sl))
			return;
		DustParticleOptions fireParticle = new DustParticleOptions(new Vector3f(1.0f, 0.35f, 0.0f), 1.0f);
		DustParticleOptions frostParticle = new DustParticleOptions(new Vector3f(0.55f, 0.85f, 1.0f), 1.0f);
		double x = target.getX();
		double y = target.getY() + target.getBbHeight() / 2.0;
		double z = target.getZ();
		sl.sendParticles(fireParticle, x, y, z, 5, 0.25, 0.25, 0.25, 0.02);
		sl.sendParticles(frostParticle, x, y, z, 5, 0.25, 0.25, 0.25, 0.02);
	}

	/**
	 * Two particles per RAINBOW_COLORS row, twelve in all.
	 */
	@SuppressWarnings("null")
	private static void spawnRainbowImpactBurst(Level level, LivingEntity target) {
		if (!(level instanceof ServerLevel sl))
			return;
		double x = target.getX();
		double y = target.getY() + target.getBbHeight() / 2.0;
		double z = target.getZ();
		for (float[] rgb : RAINBOW_COLORS) {
			sl.sendParticles(new DustParticleOptions(new Vector3f(rgb[0], rgb[1], rgb[2]), 1.0f), x, y, z, 2, 0.25,
					0.25, 0.25, 0.02);
		}
	}

	/**
	 * Twelve pale grey particles with a wider 0.3 spread. It takes a ServerLevel directly because
	 * its caller has already checked the level type.
	 */
	@SuppressWarnings("null")
	private static void spawnEngineImpact(ServerLevel sl, LivingEntity target) {
		DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.9f), 1.0f);
		double x = target.getX();
		double y = target.getY() + target.getBbHeight() / 2.0;
		double z = target.getZ();
		sl.sendParticles(particle, x, y, z, 12, 0.3, 0.3, 0.3, 0.03);
	}

	/**
	 * Colour for each effect. ticksAlive matters only for rainbow and dual_break_strike; impact
	 * bursts pass 0. Rainbow cycles through six steps, so tick 8 gives index 2, yellow.
	 * dual_break_strike shows fire on even ticks and frost on odd ones. Unknown strings get white.
	 */
	private static float[] rgbForEffect(String effect, int ticksAlive) {
		return switch (effect) {
			case "push" -> new float[] { 0.0f, 0.8f, 1.0f };
			case "lightning" -> new float[] { 1.0f, 0.9f, 0.0f };
			case "rainbow" -> RAINBOW_COLORS[ticksAlive % RAINBOW_COLORS.length];
			case "gravity_lift" -> new float[] { 0.4f, 0.4f, 0.4f };
			case "recovery_strike" -> new float[] { 0.0f, 1.0f, 0.0f };
			case "shock_strike" -> new float[] { 1.0f, 1.0f, 0.0f };
			case "burn_strike" -> new float[] { 1.0f, 0.35f, 0.0f };
			case "freeze_strike" -> new float[] { 0.55f, 0.85f, 1.0f };
			case "dual_break_strike" -> ticksAlive % 2 == 0 ? new float[] { 1.0f, 0.35f, 0.0f }
					: new float[] { 0.55f, 0.85f, 1.0f };
			case "engine_strike" -> new float[] { 0.85f, 0.85f, 0.9f };
			case "red_strike" -> new float[] { 1.0f, 0.0f, 0.0f };
			case "orange_strike" -> new float[] { 1.0f, 0.5f, 0.0f };
			case "yellow_strike" -> new float[] { 1.0f, 1.0f, 0.0f };
			case "lime_strike" -> new float[] { 0.0f, 1.0f, 0.0f };
			case "green_strike" -> new float[] { 0.0f, 0.5f, 0.0f };
			case "cyan_strike" -> new float[] { 0.0f, 1.0f, 1.0f };
			case "light_blue_strike" -> new float[] { 0.3f, 0.8f, 1.0f };
			case "blue_strike" -> new float[] { 0.0f, 0.0f, 1.0f };
			case "purple_strike" -> new float[] { 0.63f, 0.0f, 1.0f };
			case "magenta_strike" -> new float[] { 1.0f, 0.0f, 1.0f };
			case "pink_strike" -> new float[] { 1.0f, 0.4f, 0.7f };
			case "brown_strike" -> new float[] { 0.6f, 0.3f, 0.0f };
			case "black_strike" -> new float[] { 0.0f, 0.0f, 0.0f };
			case "grey_strike" -> new float[] { 0.5f, 0.5f, 0.5f };
			case "light_grey_strike" -> new float[] { 0.75f, 0.75f, 0.75f };
			case "white_strike" -> new float[] { 1.0f, 1.0f, 1.0f };
			default -> new float[] { 1.0f, 1.0f, 1.0f };
		};
	}

	/**
	 * Left-hand contexts tell the model transform to mirror.
	 */
	private static boolean isLeftHand(ItemDisplayContext ctx) {
		return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	/**
	 * Draws the model with its display transform for ctx, pivoted on (0.5,0.5,0.5): it translates
	 * to the centre, applies the transform, then translates back. Cutout rendering is used, with
	 * the foil layer when stack.hasFoil(). The pose is pushed and popped, so the caller's matrices
	 * are left untouched.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx, boolean leftHand,
			PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay, ItemRenderer itemRenderer) {
		poseStack.pushPose();
		poseStack.translate(0.5, 0.5, 0.5);
		if (model.getTransforms().getTransform(ctx) != null)
			model.getTransforms().getTransform(ctx).apply(leftHand, poseStack);
		poseStack.translate(-0.5, -0.5, -0.5);

		VertexConsumer vertexConsumer = ItemRenderer.getFoilBufferDirect(bufferSource, RenderType.cutout(), true,
				stack.hasFoil());
		itemRenderer.renderModelLists(model, stack, light, overlay, poseStack, vertexConsumer);

		poseStack.popPose();
	}

	/**
	 * Supplies a client extension whose single renderer, built once, is returned for every render
	 * of this item. It calls Minecraft.getInstance(), so it works only on the client.
	 */
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(
					Minecraft.getInstance().getBlockEntityRenderDispatcher(),
					Minecraft.getInstance().getEntityModels()) {
				@SuppressWarnings("null")
				@Override
				public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack poseStack,
						MultiBufferSource bufferSource, int light, int overlay) {
					Minecraft mc = Minecraft.getInstance();
					// The visible launcher is a standalone model looked up by id on every render
					// call, not the item's own baked model.
					BakedModel base = mc.getModelManager().getModel(ModelResourceLocation.standalone(
							ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_buster_launcher2")));
					renderBaseModel(base, stack, ctx, isLeftHand(ctx), poseStack, bufferSource, light, overlay,
							mc.getItemRenderer());

					CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA)
							? stack.get(DataComponents.CUSTOM_DATA).copyTag()
							: null;
					// mc.level supplies the registry access for parsing, so this path needs a
					// loaded client level.
					if (tag != null && tag.contains("stored_capsem")) {
						ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(),
								tag.getCompound("stored_capsem"));
						if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {

							// Two copies sit 0.0125 apart in depth around the model's mid-plane,
							// at 0.49375 and 0.50625. The second is turned 180°, so the stored
							// item shows from both front and back.
							renderPlane(capsem, ctx, isLeftHand(ctx), base, poseStack, bufferSource, light, overlay,
									0.125f, 0.35f, 0.49375f, false);

							renderPlane(capsem, ctx, isLeftHand(ctx), base, poseStack, bufferSource, light, overlay,
									0.125f, 0.35f, 0.50625f, true);
						}
					}
				}

				// Places one copy. It applies the same centre-pivot display transform as the base
				// model, moves to (x,y,z) in model space, tilts 40° about Z, optionally flips
				// about Y and scales to one eighth. The FIXED context then renders the item with
				// its framed display transform.
				private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand, BakedModel base,
						PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay, float x, float y,
						float z, boolean flipped) {
					poseStack.pushPose();
					poseStack.translate(0.5, 0.5, 0.5);
					if (base.getTransforms().getTransform(ctx) != null)
						base.getTransforms().getTransform(ctx).apply(leftHand, poseStack);
					poseStack.translate(-0.5, -0.5, -0.5);
					poseStack.translate(x, y, z);
					poseStack.mulPose(Axis.ZP.rotationDegrees(40f));
					if (flipped)
						poseStack.mulPose(Axis.YP.rotationDegrees(180f));
					poseStack.scale(0.125f, 0.125f, 0.125f);

					Minecraft.getInstance().getItemRenderer().renderStatic(capsem, ItemDisplayContext.FIXED, light,
							overlay, poseStack, bufferSource, null, 0);

					poseStack.popPose();
				}
			};

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return RENDERER;
			}
		});
	}
}
