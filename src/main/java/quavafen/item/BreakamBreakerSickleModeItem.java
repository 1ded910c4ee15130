/*
 * Provides a sword-type item that holds one stored item stack in its custom data and reads it back
 * on each hit to add bonus damage and a named effect, drawn with dust-particle slashes.
 * Right-clicking while sneaking takes the stored stack out. Right-clicking with a tagged item in
 * the off hand swaps that item in. A plain right-click runs an external procedure only when
 * nothing is stored. Effects come from a fixed table keyed by registry name, or, for the custom
 * item, from a "weaponability" string checked against an allowed set. The engine effect puts a
 * DelayedExplosion into a shared static list, which ExplosionTicker counts down on each server
 * level tick and clears when a level unloads; on the client, a custom renderer draws a standalone
 * model and then the stored item as thin front and back planes.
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

import quavafen.procedures.BreakamBreakerRightClickedProcedure;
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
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
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

public class BreakamBreakerSickleModeItem extends SwordItem {
	/**
	 * Only off-hand items in this tag are accepted by use() for insertion.
	 */
	public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));
	/**
	 * Shared by every level and every item instance. Because it is a copy-on-write list,
	 * onLevelTick can remove entries while iterating its snapshot, and applyEffect can add entries
	 * at any time, without a ConcurrentModificationException.
	 */
	public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

	/**
	 * Holds everything needed to fire one queued blast later. ticksRemaining is the only mutable
	 * field, and only ExplosionTicker decrements it.
	 */
	public static class DelayedExplosion {
		public final ServerLevel level;
		public final LivingEntity attacker;
		public final LivingEntity target;
		public final double x, y, z;
		public final BlockPos pos;
		public int ticksRemaining;

		public DelayedExplosion(ServerLevel level, LivingEntity attacker, LivingEntity target, double x, double y, double z, BlockPos pos, int ticksRemaining) {
			this.level = level; this.attacker = attacker; this.target = target; this.x = x; this.y = y; this.z = z; this.pos = pos; this.ticksRemaining = ticksRemaining;
		}

		/**
		 * Called once, when the countdown reaches zero. It emits the visual and sound, breaks
		 * blocks in a sphere around the stored block position, then damages the original target if
		 * it still lives.
		 */
		public void detonate() {
			// パーティクルと爆発音
			level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1.0, z, 1, 0, 0, 0, 0);
			level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0F, 1.0F);

			// 半径5ブロックの真球状範囲で破壊（この範囲から外れたものは破壊されない）
			int explodeRadius = 5;
			// Scans the 11x11x11 cube around pos and keeps only offsets whose squared length is at
			// most 25. For example, (3,4,0) gives 9+16+0=25 and is broken, while (3,4,1) gives 26
			// and is left intact.
			for (int dx = -explodeRadius; dx <= explodeRadius; dx++) {
				for (int dy = -explodeRadius; dy <= explodeRadius; dy++) {
					for (int dz = -explodeRadius; dz <= explodeRadius; dz++) {
						if (dx*dx + dy*dy + dz*dz <= explodeRadius*explodeRadius) {
							BlockPos targetPos = pos.offset(dx, dy, dz);
							BlockState state = level.getBlockState(targetPos);
							// A negative destroy speed marks unbreakable blocks, so these are
							// skipped along with air. The true argument to destroyBlock makes
							// broken blocks drop as items.
							if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
								level.destroyBlock(targetPos, true);
							}
						}
					}
				}
			}

			// 生存している対象へ追加ダメージ
			if (target != null && target.isAlive()) {
				// The target was captured when the blast was queued, so this hits it wherever it
				// has moved since. The isAlive check skips targets that died or were removed
				// during the delay. The damage is credited to the attacker as a mob attack.
				target.hurt(level.damageSources().mobAttack(attacker), 8.0F);
			}
		}
	}

	/**
	 * Registered through the annotation, so both static handlers run without any explicit
	 * registration call.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class ExplosionTicker {
		@SubscribeEvent
		public static void onLevelUnload(LevelEvent.Unload event) {
			// Drops queued blasts that belong to the unloading level, so none of them keeps a
			// reference to it or fires into it later.
			PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
		}

		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			// Client levels are ignored, so countdowns and detonations happen only on the server.
			if (event.getLevel() instanceof ServerLevel serverLevel) {
				for (DelayedExplosion explosion : BreakamBreakerSickleModeItem.PENDING_EXPLOSIONS) {
					// Each level's tick advances only its own entries, so a delay is measured in
					// ticks of the level where the blast was queued.
					if (explosion.level == serverLevel) {
						explosion.ticksRemaining--;
						// An entry queued with 20 reaches 0 on the 20th post-tick of its level,
						// detonates, and is removed in that same pass.
						if (explosion.ticksRemaining <= 0) {
							explosion.detonate();
							BreakamBreakerSickleModeItem.PENDING_EXPLOSIONS.remove(explosion);
						}
					}
				}
			}
		}
	}

	/**
	 * extraDamage is dealt as a separate hurt on top of the normal hit, and only when it is
	 * positive; effect is the key that applyEffect switches on.
	 */
	public record CapsemData(float extraDamage, String effect) {}

	/**
	 * Keys are full "namespace:path" registry names, matched against the stored item's registry
	 * key in resolveCapsemData.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
	/**
	 * Consulted only for the custom item's "weaponability" string. freeze_slash, dual_break_slash,
	 * engine_slash, lime_slash, cyan_slash, light_blue_slash and brown_slash appear in no table
	 * entry, so only a custom item can produce them.
	 */
	private static final Set<String> VALID_EFFECTS = Set.of(
		"push", "lightning", "rainbow", "gravity_lift", "recovery_slash", "shock_slash", "burn_slash", "freeze_slash",
		"dual_break_slash", "engine_slash", "red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash",
		"cyan_slash", "light_blue_slash", "blue_slash", "purple_slash", "magenta_slash", "pink_slash",
		"brown_slash", "black_slash", "grey_slash", "light_grey_slash", "white_slash"
	);

	static {
		// Entries with 0.0 damage, such as the recovery ones, still apply their effect, but
		// hurtEnemy skips the extra hurt for them.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0F, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0F, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0F, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0F, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0F, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0F, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem", new CapsemData(0.0F, "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem", new CapsemData(1.0F, "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem", new CapsemData(2.0F, "shock_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem", new CapsemData(2.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem", new CapsemData(2.0F, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem", new CapsemData(2.0F, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem", new CapsemData(2.0F, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem", new CapsemData(2.0F, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem", new CapsemData(2.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem", new CapsemData(2.0F, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(2.0F, "grey_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2.0F, "magenta_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(3.0F, "burn_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2.0F, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2.0F, "white_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2.2F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(4.0F, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(4.0F, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem", new CapsemData(2.0F, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem", new CapsemData(4.0F, "yellow_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem", new CapsemData(2.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem", new CapsemData(2.0F, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem", new CapsemData(1.0F, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem", new CapsemData(2.0F, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem", new CapsemData(2.0F, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem", new CapsemData(0.0F, "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem", new CapsemData(1.0F, "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem", new CapsemData(2.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem", new CapsemData(2.0F, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem", new CapsemData(3.0F, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem", new CapsemData(4.0F, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem", new CapsemData(4.2F, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem", new CapsemData(3.0F, "light_grey_slash"));
	}

	/**
	 * Every custom item with a valid ability gets this flat bonus, whatever the effect.
	 */
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0F;

	/**
	 * Returns null for an empty stack, an unkeyed item, a custom item without a valid ability, or
	 * any registry name not in the table. Callers treat null as "no bonus and no effect".
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty()) {
			return null;
		}
		ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		if (rl == null) {
			return null;
		}
		String registryName = rl.toString();
		if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
			// A custom item with no custom data, or without the key, falls through to return null
			// rather than being looked up in the table.
			CompoundTag nbt = capsem.has(DataComponents.CUSTOM_DATA) ? capsem.get(DataComponents.CUSTOM_DATA).copyTag() : null;
			if (nbt != null && nbt.contains("weaponability")) {
				String weaponability = nbt.getString("weaponability");
				if (VALID_EFFECTS.contains(weaponability)) {
					return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, weaponability);
				}
			}
			return null;
		}
		// Map.get returns null for unlisted names, so unknown stored items give neither damage nor
		// effect.
		return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
	}

	/**
	 * Fixed tier for this item: 500 durability and +1 attack bonus. Ingredient.of() with no items
	 * matches nothing, so no repair material exists.
	 */
	private static final Tier SICKLE_TIER = new Tier() {
		public int getUses() {
			return 500;
		}

		public float getSpeed() {
			return 4f;
		}

		public float getAttackDamageBonus() {
			return 1f;
		}

		public int getLevel() {
			return 4;
		}

		public int getEnchantmentValue() {
			return 0;
		}

		public Ingredient getRepairIngredient() {
			return Ingredient.of();
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
		}
	};

	// 変数化された座標・角度設定
	private static final float PIVOT_X = 0.2375F;
	/**
	 * These constants place the stored item's planes in the model's 0..1 block space. FRONT_Z and
	 * BACK_Z sit 0.00625 on either side of the 0.5 center, and PLANE_SCALE shrinks the full item
	 * render to about 11% of its size.
	 */
	private static final float PIVOT_Y = 0.75F;
	private static final float FRONT_Z = 0.49375F;
	private static final float BACK_Z  = 0.50625F;
	private static final float ROT_Z_DEG = 47.5F;
	private static final float CENTER_OFFSET_X = -0.006249994F;
	private static final float CENTER_OFFSET_Y = -0.009374976F;
	private static final float PLANE_SCALE = 0.109375F;

	public BreakamBreakerSickleModeItem() {
		// createAttributes adds the modifier 3 to the tier bonus 1 for the weapon's damage, and
		// sets an attack speed modifier of -2.
		super(SICKLE_TIER, new Item.Properties().attributes(SwordItem.createAttributes(SICKLE_TIER, 3, -2f)));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon = entity.getItemInHand(hand);
		// On the client, the click only reports success; all storage changes happen in the server
		// call.
		if (world.isClientSide())
			return InteractionResultHolder.sidedSuccess(weapon, true);
		ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
		// The tag is a working copy, so changes take effect only when weapon.set writes it back as
		// CustomData.
		CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
		// If the player sneaks with nothing stored, nothing is removed, and control falls through
		// to super.use and the procedure check below.
		if (entity.isSecondaryUseActive()) {
			if (tag.contains("stored_capsem")) {
				ItemStack removed = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
				// add returns false when the inventory cannot take the stack; in that case the
				// stack is dropped at the player instead of being lost.
				if (!entity.getInventory().add(removed))
					entity.drop(removed, false);
				tag.remove("stored_capsem");
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				return InteractionResultHolder.success(weapon);
			}
		} else if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
			// The old stored stack is parsed before the tag is overwritten, so it can be handed
			// back after the swap.
			ItemStack previous = tag.contains("stored_capsem") ? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem")) : ItemStack.EMPTY;
			// A count-1 copy is stored and the off-hand stack is shrunk by one, so exactly one
			// item moves into the weapon.
			ItemStack toInsert = offhand.copy();
			toInsert.setCount(1);
			tag.put("stored_capsem", toInsert.save(world.registryAccess()));
			weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
			offhand.shrink(1);
			if (!previous.isEmpty()) {
				// When the shrink emptied the off hand, the old stored item goes straight into it,
				// which makes a swap. Otherwise it goes to the inventory, or is dropped when the
				// inventory is full.
				if (offhand.isEmpty()) {
					entity.setItemInHand(InteractionHand.OFF_HAND, previous);
				} else if (!entity.getInventory().add(previous)) {
					entity.drop(previous, false);
				}
			}
			return InteractionResultHolder.success(weapon);
		}
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// Reached only on a sneak with nothing stored, or on a plain click without a tagged
		// off-hand item. The procedure runs only when the weapon holds nothing.
		if (!tag.contains("stored_capsem")) {
			BreakamBreakerRightClickedProcedure.execute(entity);
		}
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// Runs after the vanilla tick, for every slot the item occupies, whether or not it is
		// selected.
		BreakamBreakerToolInInventoryTickProcedure.execute(entity, itemstack);
	}

	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		if (entity instanceof LivingEntity target) {
			CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA) ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
			if (tag != null && tag.contains("stored_capsem")) {
				ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_capsem"));
				// Also guards against a stored tag that parses to an air item.
				if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
					CapsemData data = resolveCapsemData(capsem);
					if (data != null && "recovery_slash".equals(data.effect())) {
						if (!player.getCooldowns().isOnCooldown(this)) {
							applyEffect(data.effect(), target, player);
						}
						return true;
					}
				}
			}
		}
		return super.onLeftClickEntity(stack, player, entity);
	}

	@Override
	public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		// While the player's cooldown for this item runs, the hit behaves as a plain sword hit,
		// with no bonus damage and no effect. Non-player attackers never take this branch.
		if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) {
			return super.hurtEnemy(stack, target, attacker);
		}

		CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA) ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
		if (tag != null && tag.contains("stored_capsem")) {
			ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), tag.getCompound("stored_capsem"));
			if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
				CapsemData data = resolveCapsemData(capsem);
				if (data != null && data.effect() != null) {
					if (data.extraDamage() > 0) {
						// Resetting the invulnerability frames started by the main hit lets this
						// second hurt land. For example, a plasma item adds 3.0 here on top of the
						// sword damage.
						target.invulnerableTime = 0;
						target.hurt(attacker.level().damageSources().mobAttack(attacker), data.extraDamage());
					}
					applyEffect(data.effect(), target, attacker);
				}
			}
		}
		return super.hurtEnemy(stack, target, attacker);
	}

	/**
	 * Dispatches on the effect string, and an unknown string does nothing. Only recovery (60
	 * ticks), shock (80) and engine (100) put the item on cooldown, and only when the attacker is
	 * a player.
	 */
	private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
		Level level = attacker.level();
		switch (effect) {
			// ── 色定数（DustParticleOptions用） ────────────────────────────
			// push      : cyan    (0.0, 0.8, 1.0)
			// lightning : yellow  (1.0, 0.9, 0.0)
			// rainbow   : 多色
			// gravity   : gray    (0.4, 0.4, 0.4)
			// recovery  : green   (0.0, 1.0, 0.0)
			// dual_break: orange-blue (交互)
			// engine_slash: Silver-white 0.85, 0.85, 0.9
			// ────────────────────────────────────────────────────────────────

			case "push":
				// knockback pushes opposite the given direction, so negating the attacker's look
				// drives the target along the look, away from the attacker.
				target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
				spawnColorSlash(level, target, attacker, 0.0F, 0.8F, 1.0F);  // cyan
				break;
			case "lightning":
				spawnColorSlash(level, target, attacker, 1.0F, 0.9F, 0.0F);  // yellow
				break;
			case "rainbow":
				spawnRainbowSlash(level, target, attacker);
				break;
			case "gravity_lift":
				// Adds 0.5 upward to the target's current velocity instead of replacing it.
				target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
				spawnColorSlash(level, target, attacker, 0.4F, 0.4F, 0.4F);  // gray
				break;
			case "recovery_slash":
				// Heals the struck target, not the attacker.
				target.heal(6.0F);
				spawnColorSlash(level, target, attacker, 0.0F, 1.0F, 0.0F);  // green
				if (attacker instanceof Player player) {
					player.getCooldowns().addCooldown(this, 60);
				}
				break;
			case "shock_slash":
				// If no effect is registered under that id, the holder is null and the effect is
				// skipped, but the particles and cooldown still apply. Otherwise the effect lasts
				// 60 ticks at amplifier 0.
				var shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
				if (shockEffect != null) {
					target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
				}
				spawnColorSlash(level, target, attacker, 1.0F, 1.0F, 0.0F);  // yellow
				if (attacker instanceof Player player) {
					player.getCooldowns().addCooldown(this, 80);
				}
				break;
			case "burn_slash":
				target.setRemainingFireTicks(100);
				spawnColorSlash(level, target, attacker, 1.0F, 0.35F, 0.0F);  // orange-red
				break;
			case "freeze_slash":
				// Setting the frozen ticks to the required threshold makes the target fully frozen
				// at once.
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnColorSlash(level, target, attacker, 0.55F, 0.85F, 1.0F);  // light blue
				break;
			case "dual_break_slash":
				target.setRemainingFireTicks(100);
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnDualColorSlash(level, target, attacker, 1.0F, 0.35F, 0.0F, 0.55F, 0.85F, 1.0F); // orange + lightblue
				break;
			case "engine_slash":
				// Both the queued blast and the cooldown happen only on a server level, because
				// DelayedExplosion needs a ServerLevel.
				if (level instanceof ServerLevel serverLevel) {
					spawnEngineCSlash(serverLevel, target, attacker);
					// The position is captured now, so the blast is centered where the target
					// stood at the hit, 20 ticks before it fires.
					PENDING_EXPLOSIONS.add(new DelayedExplosion(serverLevel, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));
					if (attacker instanceof Player player) {
						player.getCooldowns().addCooldown(this, 100);
					}
				}
				break;
			// ── Vanilla 16色 ────────────────────────────────────────────────
			case "red_slash":        spawnColorSlash(level, target, attacker, 1.0F, 0.0F, 0.0F); break; // red_wool
			case "orange_slash":     spawnColorSlash(level, target, attacker, 1.0F, 0.5F, 0.0F); break; // orange_wool
			case "yellow_slash":     spawnColorSlash(level, target, attacker, 1.0F, 1.0F, 0.0F); break; // yellow_wool
			case "lime_slash":       spawnColorSlash(level, target, attacker, 0.0F, 1.0F, 0.0F); break; // lime_wool
			case "green_slash":      spawnColorSlash(level, target, attacker, 0.0F, 0.5F, 0.0F); break; // green_wool
			case "cyan_slash":       spawnColorSlash(level, target, attacker, 0.0F, 1.0F, 1.0F); break; // cyan_wool
			case "light_blue_slash": spawnColorSlash(level, target, attacker, 0.3F, 0.8F, 1.0F); break; // light_blue_wool
			case "blue_slash":       spawnColorSlash(level, target, attacker, 0.0F, 0.0F, 1.0F); break; // blue_wool
			case "purple_slash":     spawnColorSlash(level, target, attacker, 0.63F, 0.0F, 1.0F); break; // purple_wool
			case "magenta_slash":    spawnColorSlash(level, target, attacker, 1.0F, 0.0F, 1.0F); break; // magenta_wool
			case "pink_slash":       spawnColorSlash(level, target, attacker, 1.0F, 0.4F, 0.7F); break; // pink_wool
			case "brown_slash":      spawnColorSlash(level, target, attacker, 0.6F, 0.3F, 0.0F); break; // brown_wool
			case "black_slash":      spawnColorSlash(level, target, attacker, 0.0F, 0.0F, 0.0F); break; // black_wool
			case "grey_slash":       spawnColorSlash(level, target, attacker, 0.5F, 0.5F, 0.5F); break; // gray_wool
			case "light_grey_slash": spawnColorSlash(level, target, attacker, 0.75F, 0.75F, 0.75F); break; // light_gray_wool
			case "white_slash":      spawnColorSlash(level, target, attacker, 1.0F, 1.0F, 1.0F); break; // white_wool
			default: break;
		}
	}

	// ── DustParticleOptions を使った単色斬撃パーティクル ──────────────────────────
	private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker,
			float r, float g, float b) {
		// Sends 31 particles along an arc of radius 1.2 around a point pulled 0.6 blocks back
		// toward the attacker along the look direction, at the target's mid-height. Particles are
		// sent only on the server, so clients receive them.
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particle = new DustParticleOptions(new Vector3f(r, g, b), 3.5F);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;
			for (int i = -15; i <= 15; i++) {
				// The arc is centered on yaw + 90 degrees and steps 0.1 rad per index. For
				// example, i = -15 gives -1.5 rad with a height offset of -0.45, and i = 15 gives
				// +1.5 rad and +0.45, so the arc is tilted.
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.03;
				serverLevel.sendParticles(particle,
						x + offsetX, y + offsetY, z + offsetZ,
						1, 0, 0, 0, 0);
			}
		}
	}

	// ── dual_break_slash: 2色交互表示 ────────────────────────────────────────────
	private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker,
			float r1, float g1, float b1, float r2, float g2, float b2) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particleA = new DustParticleOptions(new Vector3f(r1, g1, b1), 3.5F);
			DustParticleOptions particleB = new DustParticleOptions(new Vector3f(r2, g2, b2), 3.5F);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;
			for (int i = -15; i <= 15; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.03;
				// In Java, the remainder of a negative odd number is -1, so odd indices on both
				// sides pick B. Over -15..15 that gives 15 particles of A and 16 of B.
				DustParticleOptions particle = (i % 2 == 0) ? particleA : particleB;
				serverLevel.sendParticles(particle,
						x + offsetX, y + offsetY, z + offsetZ,
						1, 0, 0, 0, 0);
			}
		}
	}

	// ── rainbow: 多色虹色斬撃 ─────────────────────────────────────────────────────
	private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
		if (level instanceof ServerLevel serverLevel) {
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;
			float[][] rainbowColors = {
					{1.0F, 0.0F, 0.0F},   // 赤
					{1.0F, 0.5F, 0.0F},   // オレンジ
					{1.0F, 1.0F, 0.0F},   // 黄
					{0.0F, 1.0F, 0.0F},   // 緑
					{0.0F, 0.6F, 1.0F},   // 青
					{0.6F, 0.0F, 1.0F},   // 紫
			};
			// Thirty-seven positions at 0.08 rad steps (about ±1.44 rad) with a height step of
			// 0.04 (±0.72). Each sends 2 particles with a 0.02 spread, so this arc is denser and
			// taller than the single-color one.
			for (int i = -18; i <= 18; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.08;
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.04;
				// The absolute value mirrors the colors around the center: i = 0 is red, ±1 is
				// orange, and ±6 wraps back to red.
				float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
				DustParticleOptions particle = new DustParticleOptions(
						new Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5F);
				serverLevel.sendParticles(particle,
						x + offsetX, y + offsetY, z + offsetZ,
						2, 0.02, 0.02, 0.02, 0);
			}
		}
	}

	// ── engine_slash: 銀白色の「C」字斬撃 ─────────────────────────────────────────
	// 対象を囲む大きなC字弧の斬撃
	private void spawnEngineCSlash(ServerLevel serverLevel, LivingEntity target, LivingEntity attacker) {
		// Three concentric rings of radius 0.9, 1.0 and 1.1, each with 41 points, since i runs
		// from 0 to 40 inclusive.
		double baseRadius = 1.0;
		int pointsPerRing = 40;
		double[] ringOffsets = {-0.1, 0.0, 0.1};
		// The arc is centered 1.3 blocks above the target's feet, not at its bounding-box middle.
		double verticalCenter = target.getY() + 1.3;

		DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85F, 0.85F, 0.9F), 3.0F);
		// The horizontal axis, (-sin, cos) of yaw + 90, is perpendicular to the attacker's facing,
		// so the arc stands in a vertical plane across the attacker's view.
		double perpAngle = Math.toRadians(attacker.getYRot() + 90);

		for (double ringOffset : ringOffsets) {
			double ringRadius = baseRadius + ringOffset;
			for (int i = 0; i <= pointsPerRing; i++) {
				// 270度分の弧を描く
				double theta = Math.toRadians(45 + 270.0 * i / pointsPerRing);
				double yOffset = Math.sin(theta) * ringRadius;
				double widthOffset = Math.cos(theta) * ringRadius;

				double offsetX = -Math.sin(perpAngle) * widthOffset;
				double offsetZ = Math.cos(perpAngle) * widthOffset;

				serverLevel.sendParticles(particle,
						target.getX() + offsetX,
						verticalCenter + yOffset,
						target.getZ() + offsetZ,
						1, 0, 0, 0, 0);
			}
		}
	}

	private static boolean isLeftHand(ItemDisplayContext ctx) {
		// Passed to the display transform so left-hand poses are mirrored.
		return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	/**
	 * Applies the model's display transform about the block center, which is why it translates by
	 * 0.5 before and -0.5 after. It then draws with a cutout render type and a glint buffer when
	 * the stack has foil; the push/pop keeps the pose unchanged for the caller.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack ps, MultiBufferSource buf, int light, int overlay, ItemRenderer ir) {
		ps.pushPose();
		ps.translate(0.5, 0.5, 0.5);
		// Contexts with no transform draw the model untransformed.
		if (model.getTransforms().getTransform(ctx) != null)
			model.getTransforms().getTransform(ctx).apply(leftHand, ps);
		ps.translate(-0.5, -0.5, -0.5);
		VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
		ir.renderModelLists(model, stack, light, overlay, ps, vc);
		ps.popPose();
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			// One renderer is built per extensions object and returned on every request.
			private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(
					Minecraft.getInstance().getBlockEntityRenderDispatcher(),
					Minecraft.getInstance().getEntityModels()) {
				@Override
				public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
					Minecraft mc = Minecraft.getInstance();
					// The base model is looked up by its standalone location on every render call,
					// which keeps it separate from the item's own model.
					BakedModel base = mc.getModelManager().getModel(
							ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_breaker_sickle_mode2")));

					renderBaseModel(base, stack, ctx, isLeftHand(ctx), ps, buf, light, overlay, mc.getItemRenderer());

					CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA)
							? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
					if (tag != null && tag.contains("stored_capsem")) {
						ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(), tag.getCompound("stored_capsem"));
						if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
							// The front plane faces forward, and the back plane is turned 180
							// degrees about Y, so the stored item shows correctly from both sides.
							renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, FRONT_Z, false);
							renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, BACK_Z, true);
						}
					}
				}

				// Repeats the base model's display transform first, so the plane follows the same
				// hand and GUI placement as the model it overlays.
				private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand, BakedModel base, PoseStack ps, MultiBufferSource buf, int light, int overlay, float z, boolean flipped) {
					ps.pushPose();
					ps.translate(0.5, 0.5, 0.5);
					if (base.getTransforms().getTransform(ctx) != null)
						base.getTransforms().getTransform(ctx).apply(leftHand, ps);
					ps.translate(-0.5, -0.5, -0.5);
					// Pose operations apply to vertices in reverse order. The item is scaled
					// first, optionally flipped, nudged by the center offset, rotated 47.5 degrees
					// about Z, and finally moved to the pivot at depth z.
					ps.translate(PIVOT_X, PIVOT_Y, z);
					ps.mulPose(Axis.ZP.rotationDegrees(ROT_Z_DEG));
					ps.translate(CENTER_OFFSET_X, CENTER_OFFSET_Y, 0);
					if (flipped) {
						ps.mulPose(Axis.YP.rotationDegrees(180F));
					}
					ps.scale(PLANE_SCALE, PLANE_SCALE, PLANE_SCALE);
					Minecraft.getInstance().getItemRenderer().renderStatic(
							capsem, ItemDisplayContext.FIXED, light, overlay, ps, buf, null, 0);
					// Popping restores the pose, so the second plane starts from the same
					// untransformed state as the first.
					ps.popPose();
				}
			};

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return RENDERER;
			}
		});
	}
}
