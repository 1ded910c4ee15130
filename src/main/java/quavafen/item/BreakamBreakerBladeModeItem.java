/*
 * Defines a sword that holds one stored item in its custom data and changes its hits according to
 * that item. use() inserts an item from the off hand, swaps it for the one already stored, or
 * ejects it when the player is sneaking. On a hit, resolveCapsemData turns the stored item into a
 * bonus damage value and an effect key, and applyEffect dispatches that key to knockback, healing,
 * status, fire, freezing or particle arcs. The engine_slash effect queues a DelayedExplosion in a
 * shared static list, and ExplosionTicker counts it down on level ticks. On the client, a custom
 * renderer draws the base model and then draws the stored item as two small planes on the blade.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

public class BreakamBreakerBladeModeItem extends SwordItem {
	/**
	 * use() only inserts off-hand items that are in this item tag. The tag id sits under the
	 * "forge" namespace.
	 */
	public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));

	// --- Delayed explosion for engine_slash ---
	public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

	/**
	 * One queued detonation. The target's position is copied when the hit lands, so the blast
	 * happens where the hit was, even if the target moves away during the delay.
	 */
	public static class DelayedExplosion {
		public final ServerLevel level;
		public final LivingEntity attacker;
		public final LivingEntity target;
		/**
		 * x, y and z place the particles and sound, while pos is the centre of the block-breaking
		 * sphere.
		 */
		public final double x, y, z;
		public final BlockPos pos;
		/**
		 * ExplosionTicker lowers this by one on each post-tick of the owning level. It starts at
		 * 20 from applyEffect, so the blast fires on the 20th tick of that level.
		 */
		public int ticksRemaining;

		public DelayedExplosion(ServerLevel level, LivingEntity attacker, LivingEntity target,
				double x, double y, double z, BlockPos pos, int ticksRemaining) {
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
		 * Sends one emitter particle one block above the stored point and plays the explode sound.
		 * It then breaks blocks in a sphere and deals 8 damage to the target, attributed to the
		 * attacker.
		 */
		public void detonate() {
			level.sendParticles(ParticleTypes.EXPLOSION_EMITTER,
				x, y + 1.0, z, 1, 0, 0, 0, 0);
			level.playSound(null, x, y, z,
				SoundEvents.GENERIC_EXPLODE,
				SoundSource.PLAYERS, 2.0F, 1.0F);

			// The radius is in blocks. The loops scan an 11×11×11 cube and keep only the offsets
			// that fall inside the sphere.
			int explodeRadius = 5;
			for (int dx = -explodeRadius; dx <= explodeRadius; dx++)
				for (int dy = -explodeRadius; dy <= explodeRadius; dy++)
					for (int dz = -explodeRadius; dz <= explodeRadius; dz++)
						if (dx * dx + dy * dy + dz * dz <= explodeRadius * explodeRadius) {
							BlockPos targetPos = pos.offset(dx, dy, dz);
							BlockState state = level.getBlockState(targetPos);
							// Air is skipped. Blocks with a negative destroy speed, which are
							// unbreakable, are left alone. destroyBlock with true drops the
							// block's items.
							if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0)
								level.destroyBlock(targetPos, true);
						}

			// The target can die or be removed during the 20-tick delay, so the damage is only
			// applied to one that is still alive.
			if (target != null && target.isAlive())
				target.hurt(level.damageSources().mobAttack(attacker), 8.0F);
		}
	}

	/**
	 * The annotation registers these static handlers on the event bus for the kamen_rider_zeztz
	 * mod id.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class ExplosionTicker {
		@SubscribeEvent
		public static void onLevelUnload(LevelEvent.Unload event) {
			// Drops the queued blasts of a level that is unloading. Without this, entries would
			// keep a reference to that ServerLevel and stay in the list for good, because its
			// ticks stop.
			PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
		}

		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			// Client levels tick as well, but entries are only ever queued with a ServerLevel.
			if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
			for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
				// Each level counts down only its own entries, so with several dimensions loaded
				// an entry still waits for 20 ticks of its own level.
				if (explosion.level != serverLevel) continue;
				explosion.ticksRemaining--;
				if (explosion.ticksRemaining <= 0) {
					explosion.detonate();
					// This removes the exact object by identity, because DelayedExplosion does not
					// override equals. Removing during the loop is allowed because the iterator
					// walks the earlier snapshot.
					PENDING_EXPLOSIONS.remove(explosion);
				}
			}
		}
	}

	// --- Registry-locked capsem data ---
	public record CapsemData(float extraDamage, String effect) {}

	/**
	 * Keyed by the full registry id as "namespace:path". A stored item whose id is neither here
	 * nor the custom item gets no bonus and no effect. The static block is the only writer.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
	static {
		// Each entry maps an item id to its extra damage and an effect key for applyEffect.
		// Several items share a key. No entry uses freeze_slash, dual_break_slash, engine_slash,
		// lime_slash, cyan_slash, light_blue_slash or brown_slash, so those keys are reached only
		// through the custom item's weaponability value.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0f, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0f, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0f, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0f, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4.0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem", new CapsemData(0.0f, "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem", new CapsemData(1.0f, "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem", new CapsemData(2.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem", new CapsemData(2.0f, "shock_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem", new CapsemData(2.0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem", new CapsemData(2.0f, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem", new CapsemData(2.0f, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem", new CapsemData(2.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem", new CapsemData(2.0f, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem", new CapsemData(2.0f, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem", new CapsemData(2.0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem", new CapsemData(2.0f, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(2.0f, "grey_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2.0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2.0f, "magenta_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(3.0f, "burn_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2.0f, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2.0f, "white_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2.2f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(4.0f, "rainbow"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(4.0f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem", new CapsemData(2.0f, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem", new CapsemData(4.0f, "yellow_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem", new CapsemData(2.0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem", new CapsemData(2.0f, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem", new CapsemData(2.0f, "red_slash"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem", new CapsemData(2.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem", new CapsemData(2.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem", new CapsemData(2.0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem", new CapsemData(1.0f, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem", new CapsemData(2.0f, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem", new CapsemData(2.0f, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem", new CapsemData(0.0f, "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem", new CapsemData(1.0f, "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem", new CapsemData(2.0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem", new CapsemData(2.0f, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem", new CapsemData(3.0f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem", new CapsemData(4.0f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem", new CapsemData(4.2f, "orange_slash"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem", new CapsemData(3.0f, "light_grey_slash"));
	}

	/**
	 * Accepted values for the custom item's weaponability string. Each of these 26 keys has its
	 * own case in applyEffect, so an accepted value never falls through to the default case.
	 */
	private static final Set<String> VALID_EFFECTS = Set.of(
		"push","lightning","rainbow","gravity_lift","recovery_slash","shock_slash","burn_slash",
		"freeze_slash","dual_break_slash","engine_slash","red_slash","orange_slash","yellow_slash",
		"lime_slash","green_slash","cyan_slash","light_blue_slash","blue_slash","purple_slash",
		"magenta_slash","pink_slash","brown_slash","black_slash","grey_slash","light_grey_slash",
		"white_slash"
	);

	/**
	 * The custom item always gets this bonus, whichever effect it names.
	 */
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;

	/**
	 * The tier gives 500 durability and diamond-level drop rules. It adds no damage bonus, so the
	 * damage comes only from the constructor's attribute values. Ingredient.of() with no items
	 * matches nothing, so no repair material works for this tier.
	 */
	private static final Tier SWORD_TIER = new Tier() {
		public int getUses() { return 500; }
		public float getSpeed() { return 4f; }
		public float getAttackDamageBonus() { return 0f; }
		public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_DIAMOND_TOOL; }
		public int getEnchantmentValue() { return 0; }
		public Ingredient getRepairIngredient() { return Ingredient.of(); }
	};

	/**
	 * Returns null for a null or empty stack. For the custom item it reads weaponability from a
	 * copy of its custom data and accepts it only if it is in VALID_EFFECTS. For example,
	 * "freeze_slash" gives (2.0, "freeze_slash"), while an unlisted string or a missing key gives
	 * null. Any other item is looked up in the map and gets null when absent.
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty()) return null;

		ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		if (rl == null) return null;
		String registryName = rl.toString();

		if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
			CustomData customData = capsem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
			CompoundTag nbt = customData.copyTag();
			if (nbt.contains("weaponability")) {
				String weaponability = nbt.getString("weaponability");
				if (VALID_EFFECTS.contains(weaponability))
					return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, weaponability);
			}
			return null;
		}

		return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
	}

	/**
	 * SwordItem.createAttributes receives an attack damage value of 3 and an attack speed value of
	 * -3, added to the tier's zero bonus.
	 */
	public BreakamBreakerBladeModeItem() {
		super(SWORD_TIER, new Item.Properties()
			.attributes(SwordItem.createAttributes(SWORD_TIER, 3, -3f)));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon = entity.getItemInHand(hand);

		if (world.isClientSide())
			return InteractionResultHolder.sidedSuccess(weapon, true);

		ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
		CustomData customData = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		// copyTag returns a copy, so every change below has to be written back with weapon.set to
		// take effect on the stack.
		CompoundTag tag = customData.copyTag();

		if (entity.isSecondaryUseActive()) {
			if (tag.contains("stored_capsem")) {
				CompoundTag capsemTag = tag.getCompound("stored_capsem");
				// parseOptional gives an empty stack when the saved tag cannot be read.
				ItemStack removed = ItemStack.parseOptional(world.registryAccess(), capsemTag);

				// add() fails when the inventory has no room. In that case the item is dropped at
				// the player instead of being lost.
				if (!entity.getInventory().add(removed))
					entity.drop(removed, false);

				tag.remove("stored_capsem");
				// When nothing else is left, the component is removed, so an empty weapon carries
				// no custom data component at all instead of an empty one.
				if (tag.isEmpty())
					weapon.remove(DataComponents.CUSTOM_DATA);
				else
					weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

				return InteractionResultHolder.success(weapon);
			}
		} else {
			// Insertion also works when an item is already stored. The old one is read first, then
			// replaced.
			if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
				ItemStack previous = ItemStack.EMPTY;

				if (tag.contains("stored_capsem"))
					previous = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));

				// Only one item is stored, whatever the size of the off-hand stack.
				ItemStack toInsert = offhand.copyWithCount(1);
				tag.put("stored_capsem", toInsert.saveOptional(world.registryAccess()));
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				// The off-hand stack shrinks only after the copy has been saved into the weapon's
				// data.
				offhand.shrink(1);

				// If shrinking emptied the off hand, for example a stack of exactly 1, the old
				// item goes straight into it. With a stack of 3, the off hand keeps 2, and the old
				// item goes to the inventory or is dropped.
				if (!previous.isEmpty()) {
					if (offhand.isEmpty())
						entity.setItemInHand(InteractionHand.OFF_HAND, previous);
					else if (!entity.getInventory().add(previous))
						entity.drop(previous, false);
				}

				return InteractionResultHolder.success(weapon);
			}
		}

		InteractionResultHolder<ItemStack> superResult = super.use(world, entity, hand);

		// tag is still the copy read at the start, and nothing on this path has changed it. The
		// procedure therefore runs only when the weapon holds no item.
		if (!tag.contains("stored_capsem"))
			BreakamBreakerRightClickedProcedure.execute(entity);

		return superResult;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// The procedure runs on each inventory tick while the stack is in any slot, not only when
		// it is held.
		BreakamBreakerToolInInventoryTickProcedure.execute(entity, itemstack);
	}

	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		if (entity instanceof LivingEntity target) {
			CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
			CompoundTag tag = customData.copyTag();

			if (tag.contains("stored_capsem")) {
				ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_capsem"));
				if (!capsem.isEmpty() && capsem.getItem() != Items.AIR) {
					CapsemData data = resolveCapsemData(capsem);
					if (data != null && "recovery_slash".equals(data.effect())) {
						if (!player.getCooldowns().isOnCooldown(this))
							applyEffect(data.effect(), target, player);
						return true;
					}
				}
			}
		}

		return super.onLeftClickEntity(stack, player, entity);
	}

	@Override
	public void postHurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) {
			super.postHurtEnemy(stack, target, attacker);
			return;
		}

		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag tag = customData.copyTag();

		if (tag.contains("stored_capsem")) {
			ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), tag.getCompound("stored_capsem"));

			if (!capsem.isEmpty() && capsem.getItem() != Items.AIR) {
				CapsemData data = resolveCapsemData(capsem);
				// The check for a bonus above zero skips items with 0 bonus, such as the recovery
				// items, but their effect still runs below.
				if (data != null && data.extraDamage() > 0 && target.isAlive()) {
					// Clears the hit-immunity window opened by the weapon's own hit. Without this,
					// the second hurt call made right after it would be blocked by that window.
					target.invulnerableTime = 0;
					// For example, impact_capsem adds a separate 2.0 damage hit, attributed to the
					// attacker as a mob attack.
					target.hurt(attacker.level().damageSources().mobAttack(attacker), data.extraDamage());
				}
				if (data != null && data.effect() != null) {
					applyEffect(data.effect(), target, attacker);
				}
			}
		}

		super.postHurtEnemy(stack, target, attacker);
	}

	/**
	 * Dispatches an effect key. An unknown key does nothing. Three keys put this item on a
	 * cooldown for a player attacker: recovery 60 ticks, shock 80 and engine 100.
	 * onLeftClickEntity and postHurtEnemy both check that cooldown. The particle helpers only
	 * spawn on a ServerLevel.
	 */
	private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
		Level level = attacker.level();

		switch (effect) {
			case "push" -> {
				// knockback pushes the target against the direction it is given, so passing the
				// negated look vector pushes the target the way the attacker is facing.
				target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
				spawnColorSlash(level, target, attacker, 0f, 0.8f, 1f);
			}

			case "lightning" -> {
				spawnColorSlash(level, target, attacker, 1f, 0.9f, 0f);
			}

			case "rainbow" -> {
				spawnRainbowSlash(level, target, attacker);
			}

			case "gravity_lift" -> {
				// Adds 0.5 to the target's current vertical velocity instead of replacing it.
				target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
				spawnColorSlash(level, target, attacker, 0.4f, 0.4f, 0.4f);
			}

			case "recovery_slash" -> {
				// Heals the target that was struck, not the attacker.
				target.heal(6.0f);
				spawnColorSlash(level, target, attacker, 0f, 1f, 0f);
				if (attacker instanceof Player player) {
					player.getCooldowns().addCooldown(this, 60);
				}
			}

			case "shock_slash" -> {
				// Looks the mob effect up by id at the time of the hit. If it is not registered,
				// the status is skipped, but the particles and cooldown still apply. The status
				// lasts 60 ticks at amplifier 0, is not ambient, and shows particles.
				var shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
				if (shockEffect != null) {
					target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
				}
				spawnColorSlash(level, target, attacker, 1f, 1f, 0f);
				if (attacker instanceof Player player) {
					player.getCooldowns().addCooldown(this, 80);
				}
			}

			case "burn_slash" -> {
				target.setRemainingFireTicks(100);
				spawnColorSlash(level, target, attacker, 1f, 0.35f, 0f);
			}

			case "freeze_slash" -> {
				// Sets the frozen ticks to exactly the threshold at which the entity counts as
				// fully frozen.
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnColorSlash(level, target, attacker, 0.55f, 0.85f, 1f);
			}

			case "dual_break_slash" -> {
				target.setRemainingFireTicks(100);
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				// Uses the same fire and freeze values as burn_slash and freeze_slash, with both
				// colours alternating along one arc.
				spawnDualColorSlash(level, target, attacker, 1f, 0.35f, 0f, 0.55f, 0.85f, 1f);
			}

			case "engine_slash" -> {
				// On a client level nothing happens, not even the cooldown. The blast is queued at
				// the target's current position and block, 20 ticks ahead.
				if (level instanceof ServerLevel serverLevel) {
					spawnEngineCSlash(serverLevel, target, attacker);
					PENDING_EXPLOSIONS.add(new DelayedExplosion(
						serverLevel, attacker, target,
						target.getX(), target.getY(), target.getZ(),
						target.blockPosition(), 20
					));
					if (attacker instanceof Player player)
						player.getCooldowns().addCooldown(this, 100);
				}
			}

			case "red_slash" -> spawnColorSlash(level, target, attacker, 1f, 0f, 0f);
			case "orange_slash" -> spawnColorSlash(level, target, attacker, 1f, 0.5f, 0f);
			case "yellow_slash" -> spawnColorSlash(level, target, attacker, 1f, 1f, 0f);
			case "lime_slash" -> spawnColorSlash(level, target, attacker, 0f, 1f, 0f);
			case "green_slash" -> spawnColorSlash(level, target, attacker, 0f, 0.5f, 0f);
			case "cyan_slash" -> spawnColorSlash(level, target, attacker, 0f, 1f, 1f);
			case "light_blue_slash" -> spawnColorSlash(level, target, attacker, 0.3f, 0.8f, 1f);
			case "blue_slash" -> spawnColorSlash(level, target, attacker, 0f, 0f, 1f);
			case "purple_slash" -> spawnColorSlash(level, target, attacker, 0.63f, 0f, 1f);
			case "magenta_slash" -> spawnColorSlash(level, target, attacker, 1f, 0f, 1f);
			case "pink_slash" -> spawnColorSlash(level, target, attacker, 1f, 0.4f, 0.7f);
			case "brown_slash" -> spawnColorSlash(level, target, attacker, 0.6f, 0.3f, 0f);
			case "black_slash" -> spawnColorSlash(level, target, attacker, 0f, 0f, 0f);
			case "grey_slash" -> spawnColorSlash(level, target, attacker, 0.5f, 0.5f, 0.5f);
			case "light_grey_slash" -> spawnColorSlash(level, target, attacker, 0.75f, 0.75f, 0.75f);
			case "white_slash" -> spawnColorSlash(level, target, attacker, 1f, 1f, 1f);

			default -> {}
		}
	}

	/**
	 * The centre is 0.6 behind the target toward the attacker, along the attacker's horizontal
	 * look, at half the target's height. 31 dust particles of size 3.5 lie on a 1.2-block arc. The
	 * angle yaw+90° points along the look, so i=0 lands 0.6 past the target. Steps of 0.1 rad
	 * sweep ±1.5 rad, and 0.03 of rise per step tilts the arc from -0.45 to +0.45.
	 */
	private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particle = new DustParticleOptions(new Vector3f(r, g, b), 3.5f);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;

			for (int i = -15; i <= 15; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.03;
				serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Uses the same arc as spawnColorSlash. Even indices use the first colour and odd ones the
	 * second. Java's % returns -1 for negative odd numbers, so alternation holds below zero: i=-15
	 * uses the second colour, and the 31 points split into 15 of the first colour and 16 of the
	 * second.
	 */
	private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r1, float g1, float b1, float r2, float g2, float b2) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particleA = new DustParticleOptions(new Vector3f(r1, g1, b1), 3.5f);
			DustParticleOptions particleB = new DustParticleOptions(new Vector3f(r2, g2, b2), 3.5f);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;

			for (int i = -15; i <= 15; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.03;
				DustParticleOptions particle = (i % 2 == 0 ? particleA : particleB);
				serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * A wider, steeper arc: 37 points from i=-18 to 18, 0.08 rad apart, rising 0.04 per step. The
	 * colour index is abs(i)%6, so the colours mirror around the middle: i=0 and ±6 are red, and
	 * ±1 is orange. Each point sends 2 particles with a 0.02 spread.
	 */
	private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
		if (level instanceof ServerLevel serverLevel) {
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;

			float[][] rainbowColors = {
				{1f, 0f, 0f}, {1f, 0.5f, 0f}, {1f, 1f, 0f},
				{0f, 1f, 0f}, {0f, 0.6f, 1f}, {0.6f, 0f, 1f}
			};

			for (int i = -18; i <= 18; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.08;
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.04;

				float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
				DustParticleOptions particle = new DustParticleOptions(new Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5f);

				serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 2, 0.02, 0.02, 0.02, 0.0);
			}
		}
	}

	/**
	 * Draws three concentric C-shaped rings with radii 0.9, 1.0 and 1.1, centred 1.3 above the
	 * target's feet. Each ring has 41 points (i=0..40 inclusive) spanning 270° from 45° to 315°,
	 * which leaves a 90° gap around theta 0 on one side. The horizontal direction (-sin h, cos h)
	 * is perpendicular to the attacker's look, so the ring stands upright facing the attacker.
	 */
	private void spawnEngineCSlash(ServerLevel serverLevel, LivingEntity target, LivingEntity attacker) {
		final double baseRadius = 1.0;
		final int pointsPerRing = 40;
		final double[] ringOffsets = {-0.1, 0, 0.1};
		final double verticalCenter = target.getY() + 1.3;
		DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.9f), 3.0f);
		final double horizontalAngle = Math.toRadians(attacker.getYRot() + 90);

		for (double ringOffset : ringOffsets) {
			double ringRadius = baseRadius + ringOffset;
			for (int i = 0; i <= pointsPerRing; i++) {
				double theta = Math.toRadians(45 + (270.0 * i / pointsPerRing));
				double yOffset = Math.sin(theta) * ringRadius;
				double widthOffset = Math.cos(theta) * ringRadius;

				double offsetX = -Math.sin(horizontalAngle) * widthOffset;
				double offsetZ = Math.cos(horizontalAngle) * widthOffset;

				serverLevel.sendParticles(particle,
					target.getX() + offsetX,
					verticalCenter + yOffset,
					target.getZ() + offsetZ,
					1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Passed to the display transform so that left-hand views are mirrored.
	 */
	private static boolean isLeftHand(ItemDisplayContext ctx) {
		return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
			|| ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	/**
	 * The model's display transform is defined about the block centre, so the pose is moved to
	 * 0.5, transformed, and moved back. The push and pop keep the caller's pose unchanged. The
	 * foil buffer adds the enchantment glint when the stack has foil.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx,
			boolean leftHand, PoseStack ps, MultiBufferSource buf, int light, int overlay,
			ItemRenderer ir) {
		ps.pushPose();
		ps.translate(0.5, 0.5, 0.5);
		if (model.getTransforms().getTransform(ctx) != null)
			model.getTransforms().getTransform(ctx).apply(leftHand, ps);
		ps.translate(-0.5, -0.5, -0.5);
		VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
		ir.renderModelLists(model, stack, light, overlay, ps, vc);
		ps.popPose();
	}

	/**
	 * Supplies a client extension whose custom renderer replaces normal item model drawing for
	 * this item. The renderer is built once per extension from the running client's dispatcher and
	 * entity models.
	 */
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			// The placement values are in sixteenths of a block. FRONT_Z and BACK_Z are 0.1 pixel
			// either side of the centre plane at 8/16, so the two planes sit just outside both
			// faces of the blade.
			private static final float PIVOT_X = 4.1f / 16f;
			private static final float PIVOT_Y = 6.6f / 16f;
			private static final float FRONT_Z = 7.9f / 16f;
			private static final float BACK_Z = 8.1f / 16f;
			private static final float ROT_Z_DEG = -35f;
			private static final float CENTER_OFFSET_X = 0.021874994f;
			private static final float CENTER_OFFSET_Y = 0.018750012f;
			private static final float PLANE_SCALE = 2.65f / 16f;

			private final BlockEntityWithoutLevelRenderer RENDERER =
				new BlockEntityWithoutLevelRenderer(
					Minecraft.getInstance().getBlockEntityRenderDispatcher(),
					Minecraft.getInstance().getEntityModels()
				) {
					@Override
					public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
							MultiBufferSource buf, int light, int overlay) {
						Minecraft mc = Minecraft.getInstance();
						// The base model is fetched by its standalone id every time the item is
						// drawn.
						BakedModel base = mc.getModelManager().getModel(
							ModelResourceLocation.standalone(
								ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_breaker_blade_mode2")
							)
						);

						renderBaseModel(base, stack, ctx, isLeftHand(ctx), ps, buf, light, overlay,
							mc.getItemRenderer());

						CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
						CompoundTag tag = customData.copyTag();
						// A level is needed for the registry access used in parsing. mc.level can
						// be null, for example before a world is joined, and then the stored item
						// is not drawn.
						if (tag.contains("stored_capsem") && mc.level != null) {
							ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(),
								tag.getCompound("stored_capsem"));
							if (!capsem.isEmpty() && capsem.getItem() != Items.AIR) {
								// The stored item is drawn once on the front face and once on the
								// back, turned 180° about Y, so it shows from both sides.
								renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay,
									FRONT_Z, false);
								renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay,
									BACK_Z, true);
							}
						}
					}

					private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand,
							BakedModel base, PoseStack ps, MultiBufferSource buf, int light, int overlay,
							float z, boolean flipped) {
						// Applies the same display transform as the base model so the plane
						// follows the blade in every view. The steps then run in order: move to
						// the pivot, tilt -35° about Z around that pivot, nudge, flip if needed,
						// and scale. The scale is 2.65/16, or 0.165625 of full size. Changing this
						// order moves the plane.
						ps.pushPose();
						ps.translate(0.5, 0.5, 0.5);
						if (base.getTransforms().getTransform(ctx) != null)
							base.getTransforms().getTransform(ctx).apply(leftHand, ps);
						ps.translate(-0.5, -0.5, -0.5);
						ps.translate(PIVOT_X, PIVOT_Y, z);
						ps.mulPose(Axis.ZP.rotationDegrees(ROT_Z_DEG));
						ps.translate(CENTER_OFFSET_X, CENTER_OFFSET_Y, 0f);
						if (flipped)
							ps.mulPose(Axis.YP.rotationDegrees(180f));
						ps.scale(PLANE_SCALE, PLANE_SCALE, PLANE_SCALE);
						// FIXED draws the item in its plain display pose, with no hand transform
						// applied again. There is no level or entity, and the seed is 0.
						Minecraft.getInstance().getItemRenderer().renderStatic(capsem, ItemDisplayContext.FIXED,
							light, overlay, ps, buf, null, 0);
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
