/*
 * Implements a single-stack weapon item that keeps one other item in its custom data and, on
 * right-click, fires a particle projectile. The stored item sets the projectile's damage, colour
 * and on-hit effect. use() either ejects the stored item, swaps in a tagged off-hand item, or
 * resolves CapsemData and queues a CapsemBall. Two static lists hold shared state: queued balls
 * and queued explosions. Server level tick handlers advance both lists, and ball hits call
 * applyEffect, which can queue a DelayedExplosion. On the client, a custom renderer draws a
 * standalone model with the stored item shown as small planes.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import quavafen.procedures.BreakamBreakerShootModeRightClickProcedure;
import quavafen.procedures.BreakamBreakerToolInInventoryTickProcedure;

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
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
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

public class BreakamBreakerShootModeItem extends Item {
	/**
	 * use() only takes off-hand items that carry this item tag into the weapon. Membership comes
	 * from tag data, so the insertion branch never consults ALLOWED_REGISTRY_CAPSEMS.
	 */
	public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));
	public BreakamBreakerShootModeItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}
	/**
	 * Maps a registry name string, such as "kamen_rider_zeztz:plasma_capsem", to its damage and
	 * effect key. It is filled once by the static block and read only by resolveCapsemData. An
	 * unlisted item yields null, so firing falls through to the plain right-click path.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
	/**
	 * Holds projectiles in flight across every server level, advanced by CapsemBallTicker. A
	 * copy-on-write list lets the tick loop remove entries while iterating, because each loop
	 * walks a snapshot taken when it started.
	 */
	public static final List<CapsemBall> PENDING_CAPSEM_BALLS = new CopyOnWriteArrayList<>();
	/**
	 * Uses the same shared-list pattern to hold explosions queued by engine_strike hits, which
	 * ExplosionTicker counts down.
	 */
	public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();
	/**
	 * damage is the whole amount the projectile deals on hit, not a bonus added to another value.
	 * effect is a key into the switches in rgbForEffectRaw and applyEffect.
	 */
	public record CapsemData(float extraDamage, String effect) {
	}
	/**
	 * Indexed by a tick counter modulo its length of 6, so a rainbow ball steps one row per tick
	 * and repeats every 6 ticks. Rows are handed out by reference from rgbForEffectRaw.
	 */
	private static final float[][] RAINBOW_COLORS = {
			{1f, 0f, 0f},    // Red
			{1f, 0.5f, 0f},  // Orange
			{1f, 1f, 0f},    // Yellow
			{0f, 1f, 0f},    // Green
			{0f, 0.6f, 1f},  // Sky Blue
			{0.6f, 0f, 1f}   // Violet
	};
	static {
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0f, "pink_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0f, "pink_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0f, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0f, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4.0f, "purple_strike"));
		// A damage of 0 makes applyEffect skip the hurt call, so this entry's hit only restores
		// the target's health.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem", new CapsemData(0.0f, "recovery_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem", new CapsemData(1f, "green_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem", new CapsemData(2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem", new CapsemData(2f, "yellow_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem", new CapsemData(2f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem", new CapsemData(2f, "black_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem", new CapsemData(2f, "orange_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem", new CapsemData(2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem", new CapsemData(2f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem", new CapsemData(2f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem", new CapsemData(2f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem", new CapsemData(2f, "orange_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(2f, "grey_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2f, "magenta_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(2f, "burn_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2f, "black_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2f, "white_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2.2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(4f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(4f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem", new CapsemData(2.0f, "pink_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem", new CapsemData(4.0f, "yellow_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem", new CapsemData(2.0f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem", new CapsemData(2.0f, "black_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem", new CapsemData(2.0f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem", new CapsemData(2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem", new CapsemData(2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem", new CapsemData(2f, "red_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem", new CapsemData(1.0f, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem", new CapsemData(2f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem", new CapsemData(2f, "blue_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem", new CapsemData(0.0f, "recovery_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem", new CapsemData(1f, "green_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem", new CapsemData(2f, "purple_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem", new CapsemData(2f, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem", new CapsemData(3f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem", new CapsemData(4f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem", new CapsemData(4.2f, "orange_strike"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem", new CapsemData(3f, "light_grey_strike"));
	}
	/**
	 * Effect keys accepted from a custom_capsem's data; each one has a case in rgbForEffectRaw.
	 * Keys such as shock_strike, freeze_strike, dual_break_strike and engine_strike appear in no
	 * registry entry above, so they are reachable only through this path.
	 */
	private static final Set<String> VALID_EFFECTS = Set.of(
			"push", "lightning", "rainbow", "gravity_lift",
			"recovery_strike", "shock_strike", "burn_strike",
			"freeze_strike", "dual_break_strike", "engine_strike",
			"red_strike", "orange_strike", "yellow_strike", "lime_strike",
			"green_strike", "cyan_strike", "light_blue_strike", "blue_strike",
			"purple_strike", "magenta_strike", "pink_strike",
			"brown_strike", "black_strike", "grey_strike",
			"light_grey_strike", "white_strike"
	);
	/**
	 * Every custom_capsem with a valid effect gets this damage; its custom data supplies only the
	 * effect key.
	 */
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;
	/**
	 * Resolves a stored stack to damage and effect, returning null for null or empty input. A
	 * custom_capsem is read from the "weaponability2" key and accepted only if the value is in
	 * VALID_EFFECTS. Any other item is looked up by registry name, giving null when unlisted.
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty()) return null;
		ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		String registryName = rl.toString();
		if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
			CustomData nbt = capsem.getOrDefault(
					DataComponents.CUSTOM_DATA,
					CustomData.EMPTY
			);
			// For example, "burn_strike" gives CapsemData(2.0, "burn_strike"), while a value
			// outside VALID_EFFECTS ends at return null.
			if(nbt.contains("weaponability2")) {
				String weaponability = nbt.copyTag().getString("weaponability2");
				if(VALID_EFFECTS.contains(weaponability)) {
					return new CapsemData(
							CUSTOM_CAPSEM_DEFAULT_DAMAGE,
							weaponability
					);
				}
			}
			return null;
		}
		return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
	}
	/**
	 * Runs each tick while the stack sits in an inventory, calling the tool-tick procedure after
	 * the vanilla hook.
	 */
	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		BreakamBreakerToolInInventoryTickProcedure.execute(entity, itemstack);
	}
	/**
	 * Handles right-click with outcomes checked in order. A sneaking user ejects the stored item.
	 * A user holding a tagged off-hand item swaps it in. Otherwise a stored item with known data
	 * fires a CapsemBall. Any case that does not return early falls back to vanilla use plus the
	 * shoot-mode procedure.
	 */
	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon = entity.getItemInHand(hand);
		// The client only reports success so the hand animation plays; custom data and the ball
		// list change only on the server.
		if (world.isClientSide()) { return InteractionResultHolder.sidedSuccess(weapon, true); }
		ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
		CustomData customData = weapon.getOrDefault(
				DataComponents.CUSTOM_DATA,
				CustomData.EMPTY
		);
		// copyTag returns a copy, so edits here reach the stack only when written back with
		// weapon.set or cleared with weapon.remove.
		CompoundTag tag = customData.copyTag();
		// Ejecting needs a stored, non-empty stack. With nothing stored, or an entry that parses
		// to empty, control falls through to the firing code, where the isShiftKeyDown check
		// blocks a shot.
		if (entity.isSecondaryUseActive()) {
			if (tag.contains("stored_capsem")) {
				Optional<ItemStack> parsed = ItemStack.parse(
						world.registryAccess(),
						tag.getCompound("stored_capsem")
				);
				if (parsed.isPresent() && !parsed.get().isEmpty()) {
					ItemStack removed = parsed.get();
					// When the inventory is full, the ejected stack is dropped at the player.
					if (!entity.getInventory().add(removed)) {
						entity.drop(removed, false);
					}
					tag.remove("stored_capsem");
					// Removing the component once the tag is empty keeps no empty custom-data
					// entry on the weapon.
					if (tag.isEmpty()) {
						weapon.remove(DataComponents.CUSTOM_DATA);
					} else {
						weapon.set(
								DataComponents.CUSTOM_DATA,
								CustomData.of(tag)
						);
					}
					return InteractionResultHolder.success(weapon);
				}
			}
		} else if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
			ItemStack previous = ItemStack.EMPTY;
			if (tag.contains("stored_capsem")) {
				Optional<ItemStack> parsed = ItemStack.parse(
						world.registryAccess(),
						tag.getCompound("stored_capsem")
				);
				if (parsed.isPresent()) {
					previous = parsed.get();
				}
			}
			// Copying with count 1 means one item is saved whatever the off-hand count; the real
			// off-hand stack is then shrunk by one.
			ItemStack toInsert = offhand.copy();
			toInsert.setCount(1);
			// save returns a generic Tag, and the cast relies on a stack serialising to a
			// compound.
			CompoundTag savedItem = (CompoundTag) toInsert.save(world.registryAccess());
			tag.put("stored_capsem", savedItem);
			weapon.set(
					DataComponents.CUSTOM_DATA,
					CustomData.of(tag)
			);
			offhand.shrink(1);
			// The old item returns to the off hand only when the insert emptied it; otherwise it
			// goes to the inventory, or is dropped if full. For example, with 1 item in the off
			// hand and X stored, the off hand ends holding X. With 3, the off hand keeps 2 and X
			// goes to the inventory.
			if (!previous.isEmpty()) {
				if (offhand.isEmpty()) {
					entity.setItemInHand(InteractionHand.OFF_HAND, previous);
				} else {
					if (!(entity.getInventory().add(previous))) {
						entity.drop(previous, false);
					}
				}
			}
			return InteractionResultHolder.success(weapon);
		}
		// The firing path parses the stored item again; air or empty stacks leave data null.
		CapsemData data = null;
		if (tag.contains("stored_capsem")) {
			Optional<ItemStack> parsed = ItemStack.parse(
					world.registryAccess(),
					tag.getCompound("stored_capsem")
			);
			if (parsed.isPresent()
					&& !parsed.get().isEmpty()
					&& parsed.get().getItem() != Blocks.AIR.asItem()) {
				data = resolveCapsemData(parsed.get());
			}
		}
		// Firing needs resolved data, a user who is not sneaking and a server level. The pattern
		// match binds the ServerLevel that the ball keeps.
		if (data != null
				&& data.effect() != null
				&& !entity.isShiftKeyDown()
				&& world instanceof ServerLevel serverLevel) {
			// While the item is on cooldown the shot is skipped and control reaches the vanilla
			// fallback below.
			if(!(entity.getCooldowns().isOnCooldown(this))) {
				// The ball starts at the player's x/z, 0.1 below eye height, and heads along the
				// unit look vector. It is only queued here and moves on later level ticks.
				double startX = entity.getX();
				double startY = entity.getEyeY() - 0.1;
				double startZ = entity.getZ();
				Vec3 look = entity.getLookAngle();
				PENDING_CAPSEM_BALLS.add(new CapsemBall(
						serverLevel, this, entity,
						data.effect(), data.extraDamage(),
						startX, startY, startZ,
						look.x, look.y, look.z
				));
				// Sets a 10-tick cooldown between shots. Some effects set a longer cooldown from
				// applyEffect when the ball lands.
				entity.getCooldowns().addCooldown(this, 10);
				return InteractionResultHolder.success(weapon);
			}
		}
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		BreakamBreakerShootModeRightClickProcedure.execute(entity, weapon);
		return ar;
	}
	/**
	 * Holds mutable state for one projectile. Position advances each tick, and ticksAlive both
	 * caps its lifetime and picks the per-tick colour.
	 */
	public static class CapsemBall {
		public final ServerLevel level;
		public final BreakamBreakerShootModeItem item;
		public final LivingEntity shooter;
		public final String effect;
		public final float damage;
		public double x, y, z;
		public final double dirX, dirY, dirZ;
		public int ticksAlive = 0;
		public CapsemBall(ServerLevel level, BreakamBreakerShootModeItem item,
						  LivingEntity shooter, String effect, float damage,
						  double x, double y, double z,
						  double dirX, double dirY, double dirZ) {
			this.level   = level;
			this.item    = item;
			this.shooter = shooter;
			this.effect  = effect;
			this.damage  = damage;
			this.x = x; this.y = y; this.z = z;
			this.dirX = dirX; this.dirY = dirY; this.dirZ = dirZ;
		}
	}
	/**
	 * Moves every queued ball once per server level tick, then resolves block contact, entity hits
	 * and expiry.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz", bus = EventBusSubscriber.Bus.GAME)
	public static class CapsemBallTicker {
		/**
		 * SPEED is blocks per tick along the unit direction, so with 60 ticks a ball covers at
		 * most 0.9 × 60 = 54 blocks. HIT_RADIUS inflates a point box into a 1.2-block cube for
		 * entity hits.
		 */
		private static final double SPEED    = 0.9;
		private static final int    MAX_TICKS = 60;
		private static final double HIT_RADIUS = 0.6;
		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			// Client levels are skipped. The level check below keeps each ball in the level it was
			// fired in, since the list is shared by every dimension.
			if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
			for (CapsemBall ball : PENDING_CAPSEM_BALLS) {
				if (ball.level != serverLevel) continue;
				// The step comes before any check, so the first tested point is 0.9 blocks out and
				// the start point is never tested.
				ball.x += ball.dirX * SPEED;
				ball.y += ball.dirY * SPEED;
				ball.z += ball.dirZ * SPEED;
				// One dust particle per tick at the new position, coloured by effect and age,
				// forms the visible trail.
				ball.level.sendParticles(
						new DustParticleOptions(
								vec3ForEffect(ball.effect, ball.ticksAlive),
								0.7f
						),
						ball.x, ball.y, ball.z,
						1, 0, 0, 0, 0
				);
				BlockPos currentPos = BlockPos.containing(ball.x, ball.y, ball.z);
				// Any non-air block at the ball's position removes it without applying an effect
				// or damage.
				if (!ball.level.getBlockState(currentPos).isAir()) {
					PENDING_CAPSEM_BALLS.remove(ball);
					continue;
				}
				AABB hitBox = new AABB(ball.x, ball.y, ball.z, ball.x, ball.y, ball.z)
						.inflate(HIT_RADIUS);
				LivingEntity hitEntity = null;
				// getEntities already leaves out the shooter passed as its first argument. The
				// first live LivingEntity in list order is the one hit, so a ball affects one
				// target at most.
				for (var candidate : ball.level.getEntities(ball.shooter, hitBox)) {
					if (candidate instanceof LivingEntity living
							&& living.isAlive()
							&& living != ball.shooter) {
						hitEntity = living;
						break;
					}
				}
				// A hit applies the effect and drops the ball in the same tick, without advancing
				// ticksAlive.
				if (hitEntity != null) {
					applyEffect(ball.item, ball.effect, hitEntity, ball.shooter, ball.damage);
					PENDING_CAPSEM_BALLS.remove(ball);
					continue;
				}
				// Because counting happens after the checks, a ball makes 60 moves; it is removed
				// after the move where ticksAlive reaches 60.
				ball.ticksAlive++;
				if (ball.ticksAlive >= MAX_TICKS) {
					PENDING_CAPSEM_BALLS.remove(ball);
				}
			}
		}
	}
	/**
	 * A countdown queued by engine_strike. Coordinates and block centre are fixed at hit time, so
	 * the blast stays put if the target moves, though the 8 damage still reaches the target.
	 */
	public static class DelayedExplosion {
		public final ServerLevel level;
		public final LivingEntity attacker;
		public final LivingEntity target;
		public final double x, y, z;
		public final BlockPos pos;
		public int ticksRemaining;

		public DelayedExplosion(ServerLevel level, LivingEntity attacker, LivingEntity target,
								double x, double y, double z, BlockPos pos, int delayTicks) {
			this.level = level;
			this.attacker = attacker;
			this.target = target;
			this.x = x; this.y = y; this.z = z;
			this.pos = pos;
			this.ticksRemaining = delayTicks;
		}

		/**
		 * Runs once when the countdown ends. It plays effects and sound at the stored point,
		 * clears blocks in a sphere, then damages the target.
		 */
		public void detonate() {
			level.sendParticles(
					ParticleTypes.EXPLOSION_EMITTER,
					x, y + 1.0, z,
					1, 0, 0, 0, 0
			);
			level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE,
					SoundSource.PLAYERS, 2.0f, 1.0f);
			int explodeRadius = 5;
			for (int dx = -explodeRadius; dx <= explodeRadius; dx++) {
				for (int dy = -explodeRadius; dy <= explodeRadius; dy++) {
					for (int dz = -explodeRadius; dz <= explodeRadius; dz++) {
						// Keeps offsets within distance 5. For example, (3,4,0) sums to 25 and is
						// cleared, while (4,4,0) sums to 32 and is kept.
						if (dx * dx + dy * dy + dz * dz <= explodeRadius * explodeRadius) {
							BlockPos targetPos = pos.offset(dx, dy, dz);
							BlockState state = level.getBlockState(targetPos);
							if (state.isAir()) continue;
							// A negative destroy speed marks an unbreakable block, which is
							// skipped. destroyBlock with true drops the block's items.
							if (state.getDestroySpeed(level, targetPos) < 0f) continue;
							level.destroyBlock(targetPos, true);
						}
					}
				}
			}
			// Deals 8 damage as a mob attack by the attacker, on top of the projectile's own
			// damage dealt earlier.
			if (target != null && target.isAlive()) {
				target.hurt(level.damageSources().mobAttack(attacker), 8.0f);
			}
		}
	}
	/**
	 * Counts down queued explosions each server level tick. It also clears both shared lists of
	 * entries for a level being unloaded, so neither keeps that level.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz", bus = EventBusSubscriber.Bus.GAME)
	public static class ExplosionTicker {
		@SubscribeEvent
		public static void onLevelUnload(LevelEvent.Unload event) {
			PENDING_CAPSEM_BALLS.removeIf(ball -> ball.level == event.getLevel());
			PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
		}

		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
			for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
				if (explosion.level != serverLevel) continue;
				// The counter is decremented before the test, so a delay of 20 detonates on the
				// 20th tick after queuing, and a delay of 1 or less on the first tick.
				explosion.ticksRemaining--;
				if (explosion.ticksRemaining <= 0) {
					explosion.detonate();
					PENDING_EXPLOSIONS.remove(explosion);
				}
			}
		}
	}
	/**
	 * Maps an effect key and age to an RGB triple in the range 0–1, with unknown keys giving
	 * white. rainbow cycles RAINBOW_COLORS, and dual_break_strike alternates the burn and freeze
	 * colours on even and odd ticks. The rainbow result is the shared row, so callers must not
	 * write into it.
	 */
	private static float[] rgbForEffectRaw(String effect, int ticksAlive) {
		return switch (effect) {
			case "push" -> new float[]{0f, 0.8f, 1f};
			case "lightning" -> new float[]{1f, 0.9f, 0f};
			case "rainbow" -> RAINBOW_COLORS[ticksAlive % RAINBOW_COLORS.length];
			case "gravity_lift" -> new float[]{0.4f, 0.4f, 0.4f};
			case "recovery_strike" -> new float[]{0f, 1f, 0f};
			case "shock_strike" -> new float[]{1f, 1f, 0f};
			case "burn_strike" -> new float[]{1f, 0.35f, 0f};
			case "freeze_strike" -> new float[]{0.55f, 0.85f, 1f};
			case "dual_break_strike" ->
					ticksAlive % 2 == 0 ? new float[]{1f, 0.35f, 0f} : new float[]{0.55f, 0.85f, 1f};
			case "engine_strike" -> new float[]{0.85f, 0.85f, 0.9f};
			case "red_strike" -> new float[]{1f, 0f, 0f};
			case "orange_strike" -> new float[]{1f, 0.5f, 0f};
			case "yellow_strike" -> new float[]{1f, 1f, 0f};
			case "lime_strike" -> new float[]{0f, 1f, 0f};
			case "green_strike" -> new float[]{0f, 0.5f, 0f};
			case "cyan_strike" -> new float[]{0f, 1f, 1f};
			case "light_blue_strike" -> new float[]{0.3f, 0.8f, 1f};
			case "blue_strike" -> new float[]{0f, 0f, 1f};
			case "purple_strike" -> new float[]{0.63f, 0f, 1f};
			case "magenta_strike" -> new float[]{1f, 0f, 1f};
			case "pink_strike" -> new float[]{1f, 0.4f, 0.7f};
			case "brown_strike" -> new float[]{0.6f, 0.3f, 0f};
			case "black_strike" -> new float[]{0f, 0f, 0f};
			case "grey_strike" -> new float[]{0.5f, 0.5f, 0.5f};
			case "light_grey_strike" -> new float[]{0.75f, 0.75f, 0.75f};
			case "white_strike" -> new float[]{1f, 1f, 1f};
			default -> new float[]{1f, 1f, 1f};
		};
	}
	/**
	 * Packs the triple into an opaque ARGB int by truncating each channel × 255. For example, push
	 * {0, 0.8, 1} becomes 0, 204, 255, which is 0xFF00CCFF.
	 */
	private static int colorForEffect(String effect, int ticksAlive) {
		float[] rgb = rgbForEffectRaw(effect, ticksAlive);
		return 0xFF000000
				| ((int)(rgb[0] * 255) & 0xFF) << 16
				| ((int)(rgb[1] * 255) & 0xFF) << 8
				| ((int)(rgb[2] * 255) & 0xFF);
	}
	/**
	 * Passes the float triple straight to a dust colour, skipping the int round-trip that
	 * spawnImpactBurst uses.
	 */
	private static Vector3f vec3ForEffect(String effect, int ticksAlive) {
		float[] rgb = rgbForEffectRaw(effect, ticksAlive);
		return new Vector3f(rgb[0], rgb[1], rgb[2]);
	}
	/**
	 * Reverses colorForEffect and drops alpha. Truncation there means 0.5 comes back as 127/255 ≈
	 * 0.498.
	 */
	private static Vector3f intColorToVec3f(int color) {
		return new Vector3f(
				((color >> 16) & 0xFF) / 255f,
				((color >> 8) & 0xFF) / 255f,
				(color & 0xFF) / 255f
		);
	}
	/**
	 * Deals damage first, then runs the effect-specific action, using the shooter's level for
	 * damage sources and particles. The recovery, shock and engine cases also put the item on a
	 * longer cooldown for a player shooter, counted from the hit rather than the shot.
	 */
	private static void applyEffect(BreakamBreakerShootModeItem item,
									String effect,
									LivingEntity target,
									LivingEntity attacker,
									float damage) {
		Level level = attacker.level();
		if (target != null && target.isAlive() && damage > 0) {
			target.hurt(level.damageSources().mobAttack(attacker), damage);
		}
		switch (effect) {
			case "push" -> {
				// knockback pushes away from the given direction, so the negated look vector
				// drives the target along the shooter's horizontal facing.
				target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
				spawnImpactBurst(level, target, colorForEffect("push", 0));
			}
			case "lightning" -> spawnImpactBurst(level, target, colorForEffect("lightning", 0));
			case "rainbow" -> spawnRainbowImpactBurst(level, target);
			case "gravity_lift" -> {
				// Adds 0.5 upward velocity to the target's current motion instead of replacing it.
				target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
				spawnImpactBurst(level, target, colorForEffect("gravity_lift", 0));
			}
			case "recovery_strike" -> {
				// Runs after the damage step, which a 0-damage entry skips, leaving the target at
				// full health.
				target.setHealth(target.getMaxHealth());
				spawnImpactBurst(level, target, colorForEffect("recovery_strike", 0));
				if (attacker instanceof Player player) {
					player.getCooldowns().addCooldown(item, 60);
				}
			}
			case "shock_strike" -> {
				// Looks up the mob effect by id at hit time; if none is registered, only the
				// particles and cooldown apply. The instance lasts 60 ticks at amplifier 0, with
				// visible particles.
				ResourceKey<MobEffect> key = ResourceKey.create(
						Registries.MOB_EFFECT,
						ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")
				);
				Optional<Holder.Reference<MobEffect>> shockEffect =
						BuiltInRegistries.MOB_EFFECT.getHolder(key);
				if (shockEffect.isPresent()) {
					target.addEffect(new MobEffectInstance(
							shockEffect.get(),
							60,
							0,
							false,
							true
					));
				}
				spawnImpactBurst(level, target, colorForEffect("shock_strike", 0));
				if (attacker instanceof Player player) {
					player.getCooldowns().addCooldown(item, 80);
				}
			}
			case "burn_strike" -> {
				// Sets the target burning for 100 ticks.
				target.setRemainingFireTicks(100);
				spawnImpactBurst(level, target, colorForEffect("burn_strike", 0));
			}
			case "freeze_strike" -> {
				// Sets frozen ticks to exactly the count required to be fully frozen.
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnImpactBurst(level, target, colorForEffect("freeze_strike", 0));
			}
			case "dual_break_strike" -> {
				target.setRemainingFireTicks(100);
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnDualImpactBurst(level, target);
			}
			case "engine_strike" -> {
				// Queues the explosion to fire 20 ticks later at the target's hit-time position.
				if (level instanceof ServerLevel serverLevel) {
					spawnEngineImpact(serverLevel, target);
					PENDING_EXPLOSIONS.add(new DelayedExplosion(
							serverLevel,
							attacker, target,
							target.getX(), target.getY(), target.getZ(),
							target.blockPosition(),
							20
					));
					if (attacker instanceof Player player) {
						player.getCooldowns().addCooldown(item, 100);
					}
				}
			}
			// Colour strikes and lightning get only a particle burst in their colour; the damage
			// has already been dealt.
			default -> spawnImpactBurst(level, target, colorForEffect(effect, 0));
		}
	}
	/**
	 * Sends ten dust particles at the target's mid-height, spread 0.25 on each axis.
	 */
	private static void spawnImpactBurst(Level level, LivingEntity target, int color) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particle = new DustParticleOptions(intColorToVec3f(color), 1.0f);
			double x = target.getX();
			double y = target.getY() + target.getBbHeight() / 2;
			double z = target.getZ();
			serverLevel.sendParticles(particle, x, y, z, 10, 0.25, 0.25, 0.25, 0.02);
		}
	}
	/**
	 * Splits the burst into five burn-coloured and five freeze-coloured particles.
	 */
	private static void spawnDualImpactBurst(Level level, LivingEntity target) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions burnParticle = new DustParticleOptions(vec3ForEffect("burn_strike", 0), 1.0f);
			DustParticleOptions freezeParticle = new DustParticleOptions(vec3ForEffect("freeze_strike", 0), 1.0f);
			double x = target.getX();
			double y = target.getY() + target.getBbHeight() / 2;
			double z = target.getZ();
			serverLevel.sendParticles(burnParticle, x, y, z, 5, 0.25, 0.25, 0.25, 0.02);
			serverLevel.sendParticles(freezeParticle, x, y, z, 5, 0.25, 0.25, 0.25, 0.02);
		}
	}
	/**
	 * Sends two particles per rainbow row, 12 in total, passing the row index as the tick value to
	 * pick each colour.
	 */
	private static void spawnRainbowImpactBurst(Level level, LivingEntity target) {
		if (level instanceof ServerLevel serverLevel) {
			double x = target.getX();
			double y = target.getY() + target.getBbHeight() / 2;
			double z = target.getZ();
			for (int i = 0; i < RAINBOW_COLORS.length; i++) {
				serverLevel.sendParticles(
						new DustParticleOptions(vec3ForEffect("rainbow", i), 1.0f),
						x, y, z, 2, 0.25, 0.25, 0.25, 0.02
				);
			}
		}
	}
	/**
	 * Sends a larger, wider burst than the plain impact: 12 particles with 0.3 spread.
	 */
	private static void spawnEngineImpact(ServerLevel serverLevel, LivingEntity target) {
		DustParticleOptions particle = new DustParticleOptions(vec3ForEffect("engine_strike", 0), 1.0f);
		double x = target.getX();
		double y = target.getY() + target.getBbHeight() / 2;
		double z = target.getZ();
		serverLevel.sendParticles(particle, x, y, z, 12, 0.3, 0.3, 0.3, 0.03);
	}
	/**
	 * Model-space placement, in block units from 0 to 1, for the stored item drawn on the weapon.
	 * FRONT_Z and BACK_Z sit 0.00625 either side of the 0.5 mid-plane. A ROT_Z_DEG of 0 makes the
	 * Z rotation an identity.
	 */
	private static final float PIVOT_X = 0.31875f;
	private static final float PIVOT_Y = 0.425f;
	private static final float FRONT_Z = 0.49375f;
	private static final float BACK_Z = 0.50625f;
	private static final float ROT_Z_DEG = 0.0f;
	private static final float CENTER_OFFSET_X = 0.09375f;
	private static final float CENTER_OFFSET_Y = 0.09375f;
	private static final float PLANE_SCALE = 0.1875f;
	/**
	 * Left-hand contexts make the display transform mirror the pose.
	 */
	private static boolean isLeftHand(ItemDisplayContext ctx) {
		return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
				|| ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}
	/**
	 * Applies the context's display transform about the model centre by translating to 0.5 and
	 * back. A missing transform leaves the pose unchanged. The cutout buffer adds glint when the
	 * stack has foil.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx,
										boolean leftHand, PoseStack ps, MultiBufferSource buf,
										int light, int overlay, ItemRenderer itemRenderer) {
		ps.pushPose();
		ps.translate(0.5, 0.5, 0.5);
		if (model.getTransforms().getTransform(ctx) != null)
			model.getTransforms().getTransform(ctx).apply(leftHand, ps);
		ps.translate(-0.5, -0.5, -0.5);
		VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
		itemRenderer.renderModelLists(model, stack, light, overlay, ps, vc);
		ps.popPose();
	}
	/**
	 * Registers one renderer that replaces normal item drawing. It draws a standalone model, then,
	 * if a stored item exists, draws that item twice as small planes on the weapon's front and
	 * back.
	 */
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer RENDERER =
					new BlockEntityWithoutLevelRenderer(
							Minecraft.getInstance().getBlockEntityRenderDispatcher(),
							Minecraft.getInstance().getEntityModels()) {
						@Override
						public void renderByItem(ItemStack stack, ItemDisplayContext ctx,
												 PoseStack ps, MultiBufferSource buf, int light, int overlay) {
							Minecraft mc = Minecraft.getInstance();
							// The base model is fetched as a standalone model by id, not from the
							// item's own registered model.
							ModelResourceLocation mrl = ModelResourceLocation.standalone(
									ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz",
											"item/breakam_breaker_shoot_mode2"));
							BakedModel base = mc.getModelManager().getModel(mrl);
							renderBaseModel(base, stack, ctx, isLeftHand(ctx),
									ps, buf, light, overlay, mc.getItemRenderer());
							CustomData customData = stack.getOrDefault(
									DataComponents.CUSTOM_DATA,
									CustomData.EMPTY
							);
							CompoundTag tag = customData.copyTag();
							if (tag.contains("stored_capsem")) {
								// Reads the stored stack from the same custom-data key that use()
								// writes on the server, so the drawn item matches what was
								// inserted or ejected.
								Optional<ItemStack> parsed = ItemStack.parse(Minecraft.getInstance().level.registryAccess(), tag.getCompound("stored_capsem"));
								if(parsed.isPresent() && !parsed.get().isEmpty() && parsed.get().getItem() != Blocks.AIR.asItem()) {
									ItemStack capsem = parsed.get();
									// Two passes keep the item visible from both sides; the back
									// pass sits behind the mid-plane and is turned 180° about Y.
									renderPlane(capsem, ctx, isLeftHand(ctx), base,
											ps, buf, light, overlay, FRONT_Z, false);
									renderPlane(capsem, ctx, isLeftHand(ctx), base,
											ps, buf, light, overlay, BACK_Z, true);
								}
							}
						}
						private void renderPlane(ItemStack capsem,
												 ItemDisplayContext ctx,
												 boolean leftHand,
												 BakedModel base,
												 PoseStack ps,
												 MultiBufferSource buf,
												 int light,
												 int overlay,
												 float z,
												 boolean flipped) {
							// Repeats the base transform so the plane follows the weapon, then
							// moves to the pivot, rotates, offsets to the plane centre, optionally
							// flips, and scales. Order matters, because any translation after the
							// scale would be shrunk too.
							ps.pushPose();
							ps.translate(0.5, 0.5, 0.5);
							if (base.getTransforms().getTransform(ctx) != null) {
								base.getTransforms()
										.getTransform(ctx)
										.apply(leftHand, ps);
							}
							ps.translate(-0.5, -0.5, -0.5);
							ps.translate(PIVOT_X, PIVOT_Y, z);
							ps.mulPose(Axis.ZP.rotationDegrees(ROT_Z_DEG));
							ps.translate(CENTER_OFFSET_X, CENTER_OFFSET_Y, 0.0f);
							if (flipped) {
								ps.mulPose(Axis.YP.rotationDegrees(180));
							}
							ps.scale(PLANE_SCALE, PLANE_SCALE, PLANE_SCALE);
							// The FIXED context draws the item as in an item frame, here shrunk by
							// PLANE_SCALE, with a null level and seed 0.
							Minecraft.getInstance().getItemRenderer().renderStatic(
									capsem,
									ItemDisplayContext.FIXED,
									light,
									overlay,
									ps,
									buf,
									null,
									0
							);
							ps.popPose();
						}
					};
			// Returns the same renderer instance on every call.
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() { return RENDERER; }
		});
	}
}
