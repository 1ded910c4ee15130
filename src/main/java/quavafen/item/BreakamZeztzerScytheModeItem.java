/*
 * Implements a scythe weapon that can hold one capsem item, saved as an item-stack tag under
 * "stored_capsem" in the weapon's custom data. Right-clicking with a tagged item in the off hand
 * inserts a single copy of it, and sneak-right-clicking ejects it. On each hit, resolveCapsemData
 * maps the stored item to bonus damage and an effect name, and applyEffect turns that name into
 * knockback, healing, status changes or particle slashes. The engine_slash effect adds to the
 * static PENDING_EXPLOSIONS list, which ExplosionTicker counts down on server level ticks. On the
 * client, a custom renderer draws the base model and then the stored capsem on top of it.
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

import quavafen.procedures.BreakamZeztzerSwordModeRightclickedProcedure;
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

public class BreakamZeztzerScytheModeItem extends SwordItem {
	/**
	 * Only items in this tag are accepted from the off hand by use(). A tagged item with no entry
	 * in the capsem table can still be stored and rendered, but resolveCapsemData returns null for
	 * it, so it adds no damage and no effect.
	 */
	public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags
			.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));
	/**
	 * Shared between applyEffect, which adds entries, and ExplosionTicker, which removes them. The
	 * copy-on-write list lets the tick loop remove entries while it iterates, because the iterator
	 * walks a snapshot.
	 */
	public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

	/**
	 * A queued blast tied to one server level. It keeps the hit position, attacker and target
	 * captured at the moment of the hit.
	 */
	public static class DelayedExplosion {
		public final ServerLevel level;
		public final LivingEntity attacker;
		public final LivingEntity target;
		public final double x;
		public final double y;
		public final double z;
		/**
		 * Block centre of the blast sphere, taken from the target's block position at the time of
		 * the hit, not at detonation.
		 */
		public final BlockPos pos;
		/**
		 * Decremented once per tick of the owning level only; detonation happens on the tick it
		 * reaches zero or below.
		 */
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

		public void detonate() {
			// Effects are placed at the stored coordinates, so they appear where the hit happened
			// even if the target has since moved.
			level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1, z, 1, 0.0, 0.0, 0.0, 0.0);
			level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0F, 1.0F);

			// Breaks blocks within a sphere: an offset counts when dx²+dy²+dz² ≤ 25, so (3,4,0)
			// gives 25 and is included, while (4,4,0) gives 32 and is skipped.
			int explodeRadius = 5;
			for (int dx = -explodeRadius; dx <= explodeRadius; dx++) {
				for (int dy = -explodeRadius; dy <= explodeRadius; dy++) {
					for (int dz = -explodeRadius; dz <= explodeRadius; dz++) {
						if (dx * dx + dy * dy + dz * dz <= explodeRadius * explodeRadius) {
							BlockPos targetPos = pos.offset(dx, dy, dz);
							BlockState state = level.getBlockState(targetPos);
							// Air is skipped, and a negative destroy speed marks a block that
							// cannot be broken, so those blocks survive; the others are destroyed
							// with drops.
							if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
								level.destroyBlock(targetPos, true);
							}
						}
					}
				}
			}

			// The target takes 8 damage credited to the attacker wherever it stands now, because
			// the check tests only that it is still alive, not its distance from the blast.
			if (target != null && target.isAlive()) {
				target.hurt(level.damageSources().mobAttack(attacker), 8.0f);
			}
		}
	}

	// Counts down pending explosions each level tick and detonates them when due
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class ExplosionTicker {
		/**
		 * Drops queued blasts of a level that is unloading so they never tick or detonate against
		 * a level that is gone.
		 */
		@SubscribeEvent
		public static void onLevelUnload(LevelEvent.Unload event) {
			PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
		}

		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			// Client levels are ignored because every queued blast holds a ServerLevel.
			if (!(event.getLevel() instanceof ServerLevel serverLevel))
				return;

			// Each level's tick event counts down only its own entries, so blasts in different
			// dimensions advance independently.
			for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
				if (explosion.level != serverLevel)
					continue;

				explosion.ticksRemaining--;
				if (explosion.ticksRemaining <= 0) {
					explosion.detonate();
					PENDING_EXPLOSIONS.remove(explosion);
				}
			}
		}
	}

	/**
	 * Bonus damage dealt as a second hit, plus the effect name that applyEffect switches on.
	 */
	public record CapsemData(float extraDamage, String effect) {
	}

	/**
	 * Keyed by the full registry name string of the capsem item; filled once in the static block
	 * below.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
	/**
	 * Whitelist for the free-form "weaponability" string of a custom capsem; only these names are
	 * returned by resolveCapsemData for that item.
	 */
	private static final Set<String> VALID_EFFECTS = Set.of("push", "lightning", "rainbow", "gravity_lift",
			"recovery_slash", "shock_slash", "burn_slash", "freeze_slash", "dual_break_slash", "engine_slash",
			"red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash", "cyan_slash", "light_blue_slash",
			"blue_slash", "purple_slash", "magenta_slash", "pink_slash", "brown_slash", "black_slash", "grey_slash",
			"light_grey_slash", "white_slash");
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;
	/**
	 * Tier for this weapon: 500 durability, an attack-damage bonus of 1, no enchantability and an
	 * empty repair ingredient, so no item matches it for repairs.
	 */
	private static final Tier SCYTHE_TIER = new Tier() {
		public int getUses() {
			return 500;
		}

		public float getSpeed() {
			return 4;
		}

		public float getAttackDamageBonus() {
			return 1;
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

	static {
		// Registry name → (extra damage, effect). Several entries share an effect. Among these
		// entries none names freeze_slash, dual_break_slash, engine_slash, lime_slash, cyan_slash,
		// light_blue_slash or brown_slash, so those effects come only from a custom capsem.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem", new CapsemData(0, "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem", new CapsemData(1, "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem", new CapsemData(2, "shock_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem", new CapsemData(2, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem", new CapsemData(2, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem", new CapsemData(2, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem", new CapsemData(2, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem", new CapsemData(2, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem", new CapsemData(2, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem", new CapsemData(2, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(2, "grey_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2, "magenta_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(3, "burn_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2, "white_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2.2f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(4, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(4, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem", new CapsemData(2, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem", new CapsemData(4, "yellow_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem", new CapsemData(2, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem", new CapsemData(2, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem", new CapsemData(2, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem", new CapsemData(1, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem", new CapsemData(2, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem", new CapsemData(2, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem", new CapsemData(0, "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem", new CapsemData(1, "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem", new CapsemData(2, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem", new CapsemData(2, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem", new CapsemData(3, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem", new CapsemData(4, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem", new CapsemData(4.2f, "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem", new CapsemData(3.0f, "light_grey_slash"));
	}

	/**
	 * Returns null for a null or empty stack, an unregistered item, a custom capsem without a
	 * valid "weaponability", or any registry name missing from the table. Callers treat null as
	 * "no bonus".
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty())
			return null;

		ResourceLocation location = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		if (location == null)
			return null;

		String registryName = location.toString();
		// The custom capsem carries its effect in its own custom data instead of the table. A
		// valid name gets the fixed 2.0 damage; for example, "engine_slash" yields (2.0,
		// "engine_slash").
		if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
			CompoundTag nbt = capsem.has(DataComponents.CUSTOM_DATA)
					? capsem.get(DataComponents.CUSTOM_DATA).copyTag()
					: null;
			if (nbt != null && nbt.contains("weaponability")) {
				String weaponability = nbt.getString("weaponability");
				if (VALID_EFFECTS.contains(weaponability)) {
					return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, weaponability);
				}
			}
			return null;
		}

		return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
	}

	/**
	 * The attribute modifiers come from the tier and the numbers here: 3 plus the tier bonus of 1
	 * gives +4 attack damage, and −2 on the base attack speed of 4 gives 2 swings per second.
	 */
	public BreakamZeztzerScytheModeItem() {
		super(SCYTHE_TIER, new Item.Properties().attributes(SwordItem.createAttributes(SCYTHE_TIER, 3, -2f)));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon = entity.getItemInHand(hand);
		// The client only reports success; insertion, ejection and the procedure run on the server
		// only.
		if (world.isClientSide()) {
			return InteractionResultHolder.sidedSuccess(weapon, true);
		}

		ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
		// Works on a copy of the tag. Each branch that changes it must write it back with
		// weapon.set, or the change is lost.
		CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		// Sneaking with a capsem stored ejects it. Sneaking with nothing stored skips this block
		// and falls through to the normal use path below.
		if (entity.isSecondaryUseActive()) {
			if (tag.contains("stored_capsem")) {
				// Goes to the inventory first and is dropped at the player's feet only if the
				// inventory cannot take it.
				ItemStack stored = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
				if (!entity.getInventory().add(stored)) {
					entity.drop(stored, false);
				}
				tag.remove("stored_capsem");
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				return InteractionResultHolder.success(weapon);
			}
		} else if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
			// Insert or swap: any capsem already stored is read out first so it can be given back
			// after the new one replaces it.
			ItemStack previous = tag.contains("stored_capsem")
					? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"))
					: ItemStack.EMPTY;

			// Only one item is stored. For example, an off-hand stack of 3 leaves 2 in the hand,
			// and the old capsem then goes to the inventory.
			ItemStack toInsert = offhand.copy();
			toInsert.setCount(1);

			tag.put("stored_capsem", (CompoundTag) toInsert.save(world.registryAccess()));
			weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
			// Shrinking after saving the copy keeps the stored item's count at 1 whatever the
			// off-hand count was.
			offhand.shrink(1);

			// When the off hand just ran out, the old capsem goes straight into it, which makes a
			// one-item insert a clean swap.
			if (!previous.isEmpty()) {
				if (offhand.isEmpty()) {
					entity.setItemInHand(InteractionHand.OFF_HAND, previous);
				} else if (!entity.getInventory().add(previous)) {
					entity.drop(previous, false);
				}
			}
			return InteractionResultHolder.success(weapon);
		}

		// Reached when not sneaking and the off hand holds no tagged item, or when sneaking with
		// nothing stored. The procedure runs only when no capsem is stored.
		InteractionResultHolder<ItemStack> result = super.use(world, entity, hand);
		if (!tag.contains("stored_capsem")) {
			BreakamZeztzerSwordModeRightclickedProcedure.execute(entity);
		}
		return result;
	}

	/**
	 * Runs the procedure on every tick while the weapon sits in any inventory slot, selected or
	 * not.
	 */
	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		BreakamZeztzerSwordModeToolInInventoryTickProcedure.execute(entity, itemstack);
	}

	/**
	 * Handles the healing capsem before the normal attack. Every other case falls through to the
	 * default handling.
	 */
	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		if (entity instanceof LivingEntity target) {
			CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA) ? stack.get(DataComponents.CUSTOM_DATA).copyTag()
					: null;
			if (tag != null && tag.contains("stored_capsem")) {
				ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(),
						tag.getCompound("stored_capsem"));
				// Both the empty check and the air check reject a tag that parsed to nothing
				// usable.
				if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
					CapsemData data = resolveCapsemData(capsem);
					// Returning true cancels the attack, so a healing capsem never damages the
					// clicked entity. It is healed only when the weapon is off cooldown; during
					// the cooldown the click does nothing at all.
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

	/**
	 * Adds the stored capsem's bonus hit and effect on top of the normal sword hit.
	 */
	@Override
	public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		// While the weapon is on cooldown (set by the recovery, shock or engine effects), the
		// capsem bonus is skipped entirely and only the plain hit applies.
		if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) {
			return super.hurtEnemy(stack, target, attacker);
		}

		CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA) ? stack.get(DataComponents.CUSTOM_DATA).copyTag()
				: null;
		if (tag != null && tag.contains("stored_capsem")) {
			ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(),
					tag.getCompound("stored_capsem"));

			if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
				CapsemData data = resolveCapsemData(capsem);
				if (data != null && data.extraDamage() > 0) {
					// Clears the invulnerability window opened by the main hit so the second,
					// bonus hit is not ignored. For example, plasma adds a separate 3-damage hit;
					// recovery (0) adds none.
					target.invulnerableTime = 0;
					target.hurt(attacker.level().damageSources().mobAttack(attacker), data.extraDamage());
				}
				// The effect runs after the bonus damage, so effects that start a cooldown, such
				// as engine_slash with 100 ticks, block the bonus on the hits that follow.
				if (data != null && data.effect() != null) {
					applyEffect(data.effect(), target, attacker);
				}
			}
		}
		return super.hurtEnemy(stack, target, attacker);
	}

	/**
	 * Names without a case, which the whitelist and table never produce, fall through the switch
	 * and do nothing.
	 */
	private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
		Level level = attacker.level();
		switch (effect) {
			case "push":
				// Uses the negated horizontal components of the attacker's look vector as the
				// knockback direction, at strength 1.0.
				target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
				spawnColorSlash(level, target, attacker, 0, 0.8f, 1);
				break;
			case "lightning":
				spawnColorSlash(level, target, attacker, 1, 0.9f, 0);
				break;
			case "rainbow":
				spawnRainbowSlash(level, target, attacker);
				break;
			case "gravity_lift":
				// Adds 0.5 upward to the target's current velocity, so the lift stacks with any
				// existing motion.
				target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
				spawnColorSlash(level, target, attacker, 0.4f, 0.4f, 0.4f);
				break;
			case "recovery_slash":
				// Heals the struck entity by 6 and sets a 60-tick cooldown on the weapon for
				// players.
				target.heal(6.0F);
				spawnColorSlash(level, target, attacker, 0, 1, 0);
				if (attacker instanceof Player p2) {
					p2.getCooldowns().addCooldown(this, 60);
				}
				break;
			case "shock_slash":
				// Looks up the "shock" effect by id; if it is not registered, the status is
				// skipped but the particles and the 80-tick cooldown still apply.
				Holder.Reference<MobEffect> shock = BuiltInRegistries.MOB_EFFECT
						.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock"))
						.orElse(null);
				if (shock != null)
					target.addEffect(new MobEffectInstance(shock, 60, 0, false, true));
				spawnColorSlash(level, target, attacker, 1, 1, 0);
				if (attacker instanceof Player p3) {
					p3.getCooldowns().addCooldown(this, 80);
				}
				break;
			case "burn_slash":
				// 100 fire ticks; the value replaces any remaining burn time rather than adding to
				// it.
				target.setRemainingFireTicks(100);
				spawnColorSlash(level, target, attacker, 1, 0.35f, 0);
				break;
			case "freeze_slash":
				// Sets the frozen ticks to exactly the freeze threshold, putting the target
				// straight into the fully frozen state.
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnColorSlash(level, target, attacker, 0.55f, 0.85f, 1);
				break;
			case "dual_break_slash":
				target.setRemainingFireTicks(100);
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnDualColorSlash(level, target, attacker, 1, 0.35f, 0, 0.55f, 0.85f, 1);
				break;
			case "engine_slash":
				// Only on a server level, since the queued blast needs a ServerLevel; on the
				// client nothing, including the cooldown, happens.
				if (level instanceof ServerLevel sl) {
					spawnEngineCSlash(sl, target, attacker);
					// 20 ticks of the owning level later, ExplosionTicker calls detonate at these
					// captured coordinates.
					PENDING_EXPLOSIONS.add(new DelayedExplosion(sl, attacker, target, target.getX(), target.getY(),
							target.getZ(), target.blockPosition(), 20));
					if (attacker instanceof Player pe) {
						pe.getCooldowns().addCooldown(this, 100);
					}
				}
				break;
			case "red_slash":
				spawnColorSlash(level, target, attacker, 1, 0, 0);
				break;
			case "orange_slash":
				spawnColorSlash(level, target, attacker, 1, 0.5f, 0);
				break;
			case "yellow_slash":
				spawnColorSlash(level, target, attacker, 1, 1, 0);
				break;
			case "lime_slash":
				spawnColorSlash(level, target, attacker, 0, 1, 0);
				break;
			case "green_slash":
				spawnColorSlash(level, target, attacker, 0, 0.5f, 0);
				break;
			case "cyan_slash":
				spawnColorSlash(level, target, attacker, 0, 1, 1);
				break;
			case "light_blue_slash":
				spawnColorSlash(level, target, attacker, 0.3f, 0.8f, 1);
				break;
			case "blue_slash":
				spawnColorSlash(level, target, attacker, 0, 0, 1);
				break;
			case "purple_slash":
				spawnColorSlash(level, target, attacker, 0.63f, 0, 1);
				break;
			case "magenta_slash":
				spawnColorSlash(level, target, attacker, 1, 0, 1);
				break;
			case "pink_slash":
				spawnColorSlash(level, target, attacker, 1, 0.4f, 0.7f);
				break;
			case "brown_slash":
				spawnColorSlash(level, target, attacker, 0.6f, 0.3f, 0);
				break;
			case "black_slash":
				spawnColorSlash(level, target, attacker, 0, 0, 0);
				break;
			case "grey_slash":
				spawnColorSlash(level, target, attacker, 0.5f, 0.5f, 0.5f);
				break;
			case "light_grey_slash":
				spawnColorSlash(level, target, attacker, 0.75f, 0.75f, 0.75f);
				break;
			case "white_slash":
				spawnColorSlash(level, target, attacker, 1, 1, 1);
				break;
		}
	}

	/**
	 * Draws 31 dust particles of size 3.5 in a tilted horizontal arc on the server, centred 0.6
	 * blocks back along the attacker's look at the target's mid-height.
	 */
	private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
		if (level instanceof ServerLevel sl) {
			DustParticleOptions particle = new DustParticleOptions(new Vector3f(r, g, b), 3.5f);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;

			// Steps of 0.1 rad around yaw + 90° give an arc of ±1.5 rad with radius 1.2, and the
			// height rises 0.03 per step, from −0.45 to +0.45, which tilts the swipe.
			for (int i = -15; i <= 15; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
				double offX = Math.cos(angle) * 1.2;
				double offZ = Math.sin(angle) * 1.2;
				double offY = i * 0.03;
				sl.sendParticles(particle, x + offX, y + offY, z + offZ, 1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Same arc geometry as spawnColorSlash, but the two colours alternate along it.
	 */
	private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker,
			float r1, float g1, float b1, float r2, float g2, float b2) {
		if (level instanceof ServerLevel sl) {
			DustParticleOptions p1 = new DustParticleOptions(new Vector3f(r1, g1, b1), 3.5f);
			DustParticleOptions p2 = new DustParticleOptions(new Vector3f(r2, g2, b2), 3.5f);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;

			for (int i = -15; i <= 15; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
				double offX = Math.cos(angle) * 1.2;
				double offZ = Math.sin(angle) * 1.2;
				double offY = i * 0.03;
				// Even indices, zero and negative ones included, use the first colour. A negative
				// odd index gives −1 with %, not 0, so it still picks the second. Over −15..15
				// that is 15 particles of the first colour and 16 of the second.
				DustParticleOptions p = (i % 2 == 0) ? p1 : p2;
				sl.sendParticles(p, x + offX, y + offY, z + offZ, 1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * A wider, steeper rainbow arc: 37 points at 0.08 rad spacing (±1.44 rad) and 0.04 height
	 * steps (±0.72), two particles per point with a small 0.02 spread.
	 */
	private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
		if (level instanceof ServerLevel sl) {
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;

			// Six colours; index 0 is red, and the order runs through orange, yellow, green, blue
			// and violet.
			float[][] rainbowColors = { { 1.0f, 0.0f, 0.0f }, { 1.0f, 0.5f, 0.0f }, { 1.0f, 1.0f, 0.0f },
					{ 0.0f, 1.0f, 0.0f }, { 0.0f, 0.6f, 1.0f }, { 0.6f, 0.0f, 1.0f } };

			for (int i = -18; i <= 18; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.08;
				double offX = Math.cos(angle) * 1.2;
				double offZ = Math.sin(angle) * 1.2;
				double offY = i * 0.04;

				// Indexing by |i| mirrors the colours about the centre: i = 0 is red, ±1 orange,
				// through ±5 violet, then ±6 is red again.
				float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
				DustParticleOptions rainbowParticle = new DustParticleOptions(
						new Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5f);
				sl.sendParticles(rainbowParticle, x + offX, y + offY, z + offZ, 2, 0.02, 0.02, 0.02, 0);
			}
		}
	}

	// Draws a 270-degree arc of particles in the plane facing the attacker
	private void spawnEngineCSlash(ServerLevel sl, LivingEntity target, LivingEntity attacker) {
		// Three concentric copies at radii 0.9, 1.0 and 1.1 each get 41 points (i = 0..40), 123
		// particles in all, centred 1.3 above the target's feet.
		double radius = 1.0;
		int pointsPerLine = 40;
		double[] depthOffsets = { -0.1, 0, 0.1 };
		double centerY = target.getY() + 1.3;
		DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.9f), 3.0f);
		double angleRad = Math.toRadians(attacker.getYRot() + 90);

		for (double depthOffset : depthOffsets) {
			double currentRadius = radius + depthOffset;
			for (int i = 0; i <= pointsPerLine; i++) {
				// Sweeps from 45° to 315°, which leaves out the quarter around 0°. For example, i
				// = 20 gives 180°.
				double angle = Math.toRadians(45 + (270.0 * i / pointsPerLine));

				// The sine component is added to the height and the cosine component becomes the
				// horizontal offset, so the arc stands upright.
				double x = currentRadius * Math.sin(angle);
				double y = currentRadius * Math.cos(angle);

				// Projects the horizontal part along (−sin, cos) of yaw + 90°, so at local angle 0
				// the gap points along that direction.
				double offX = -Math.sin(angleRad) * y;
				double offZ = Math.cos(angleRad) * y;

				sl.sendParticles(particle, target.getX() + offX, centerY + x, target.getZ() + offZ, 1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Left-hand contexts tell the display transform to mirror.
	 */
	private static boolean isLeftHand(ItemDisplayContext ctx) {
		return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	/**
	 * Draws one baked model with its per-context display transform. It translates to the block
	 * centre, applies the transform, and translates back so the transform pivots on the centre.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx, boolean lh,
			PoseStack ps, MultiBufferSource buf, int light, int overlay, ItemRenderer ir) {
		ps.pushPose();
		ps.translate(0.5, 0.5, 0.5);
		if (model.getTransforms().getTransform(ctx) != null)
			model.getTransforms().getTransform(ctx).apply(lh, ps);
		ps.translate(-0.5, -0.5, -0.5);
		// Cutout render type, with the enchantment glint layered on when the stack has foil.
		VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
		ir.renderModelLists(model, stack, light, overlay, ps, vc);
		ps.popPose();
	}

	/**
	 * The renderer is built once with the extension object, and every getCustomRenderer call
	 * returns that same instance.
	 */
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(
					Minecraft.getInstance().getBlockEntityRenderDispatcher(),
					Minecraft.getInstance().getEntityModels()) {

				@Override
				public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf,
						int light, int overlay) {
					Minecraft mc = Minecraft.getInstance();
					// The base model is fetched by a fixed standalone model id instead of the
					// item's own model.
					BakedModel base = mc.getModelManager().getModel(ModelResourceLocation.standalone(
							ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_zeztzer_scythe_mode2")));
					renderBaseModel(base, stack, ctx, isLeftHand(ctx), ps, buf, light, overlay, mc.getItemRenderer());

					CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA)
							? stack.get(DataComponents.CUSTOM_DATA).copyTag()
							: null;
					// The capsem is drawn only when the tag holds a parsable, non-air stack, the
					// same check the combat methods use.
					if (tag != null && tag.contains("stored_capsem")) {
						ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(),
								tag.getCompound("stored_capsem"));
						if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
							// Two planes 0.0125 apart, at z = 0.5 ± 0.00625, the second turned
							// 180° so the capsem shows from both faces of the weapon.
							renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.2375f, 0.75625f,
									0.49375f, false);
							renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.2375f, 0.75625f,
									0.50625f, true);
						}
					}
				}

				// Applies the base model's display transform first so the capsem follows the
				// weapon in every view. It then positions, tilts and shrinks the capsem and draws
				// it in the FIXED context.
				private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean lh, BakedModel base,
						PoseStack ps, MultiBufferSource buf, int light, int overlay, float x, float y, float z,
						boolean flip) {
					ps.pushPose();
					ps.translate(0.5, 0.5, 0.5);
					if (base.getTransforms().getTransform(ctx) != null)
						base.getTransforms().getTransform(ctx).apply(lh, ps);
					ps.translate(-0.5, -0.5, -0.5);
					// The offset is in the base model's 0..1 unit space after the centre pivot is
					// undone.
					ps.translate(x, y, z);
					// Tilts the capsem 47.5° around the Z axis.
					ps.mulPose(Axis.ZP.rotationDegrees(47.5f));
					if (flip)
						ps.mulPose(Axis.YP.rotationDegrees(180));
					// One-eighth scale.
					ps.scale(0.125f, 0.125f, 0.125f);
					Minecraft.getInstance().getItemRenderer().renderStatic(capsem, ItemDisplayContext.FIXED, light,
							overlay, ps, buf, null, 0);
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
