/*
 * Defines a sword whose behaviour depends on an item stored inside it under the custom-data key
 * "stored_capsem". Right-clicking with a tagged item in the off hand stores one of that item, and
 * sneak-right-clicking ejects it. On each hit, resolveCapsemData looks up the stored item to add
 * bonus damage and pick a named effect for applyEffect; some effects start an item cooldown that
 * later hits check first. The "engine_slash" effect queues a DelayedExplosion in the shared
 * PENDING_EXPLOSIONS list, which ExplosionTicker counts down on each server level tick and then
 * detonates. On the client, a custom renderer draws the sword model and, when an item is stored, a
 * small copy of it on both faces.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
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

public class BreakamZeztzerSwordModeItem extends SwordItem {

	/**
	 * use() only takes items in this tag from the off hand and stores them in the sword.
	 */
	public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));
	/**
	 * Shared between applyEffect, which appends, and ExplosionTicker, which counts down and
	 * removes entries. A copy-on-write list lets the tick loop remove entries while iterating,
	 * because each for-each walks a snapshot taken when the loop began.
	 */
	public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

	/**
	 * One scheduled blast: a fixed world position captured at hit time, plus the entities to
	 * credit and to damage. It detonates when ticksRemaining reaches zero.
	 */
	public static class DelayedExplosion {
		public final ServerLevel level;
		public final LivingEntity attacker;
		public final LivingEntity target;
		public final double x, y, z;
		/**
		 * Block position of the target when the blast was scheduled; the crater is centred here
		 * even if the target has moved since.
		 */
		public final BlockPos pos;
		/**
		 * Mutable countdown, decremented once per post-tick of the owning level; starting from 20,
		 * the blast detonates on the twentieth tick.
		 */
		public int ticksRemaining;

		public DelayedExplosion(ServerLevel level, LivingEntity attacker, LivingEntity target, double x, double y, double z, BlockPos pos, int ticksRemaining) {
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
		 * Plays the blast particles and sound, breaks a sphere of blocks around pos, then deals a
		 * fixed hit to the target if it still lives.
		 */
		public void detonate() {

			level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0F, 1.0F);

			int explodeRadius = 5;
			for (int dx = -explodeRadius; dx <= explodeRadius; dx++) {
				for (int dy = -explodeRadius; dy <= explodeRadius; dy++) {
					for (int dz = -explodeRadius; dz <= explodeRadius; dz++) {
						// Keeps only offsets inside a sphere of radius 5 rather than the full 11
						// by 11 by 11 cube. For example, (3, 4, 0) gives 25 and is broken, while
						// (3, 4, 1) gives 26 and is skipped.
						if (dx * dx + dy * dy + dz * dz <= explodeRadius * explodeRadius) {
							BlockPos targetPos = pos.offset(dx, dy, dz);
							BlockState state = level.getBlockState(targetPos);
							// Air is skipped, and a negative destroy speed marks unbreakable
							// blocks such as bedrock, which are left alone. Passing true to
							// destroyBlock drops the broken blocks as items.
							if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
								level.destroyBlock(targetPos, true);
							}
						}
					}
				}
			}

			// The target may have died during the delay, so damage goes only to one still alive;
			// the damage source credits the original attacker.
			if (target != null && target.isAlive()) {
				target.hurt(level.damageSources().mobAttack(attacker), 8.0F);
			}
		}
	}

	/**
	 * Registered on the game event bus for the mod id, so both handlers run without any explicit
	 * registration call.
	 */
	@EventBusSubscriber(modid = "kamen_rider_zeztz")
	public static class ExplosionTicker {
		@SubscribeEvent
		public static void onLevelUnload(LevelEvent.Unload event) {
			// Drops every pending blast tied to a level that is unloading, so none detonates
			// against a discarded level or keeps it referenced.
			PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
		}

		@SubscribeEvent
		public static void onLevelTick(LevelTickEvent.Post event) {
			// Client-side levels are ignored; explosions are tracked and detonated only on the
			// server.
			if (event.getLevel() instanceof ServerLevel serverLevel) {
				for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
					// Each explosion counts down only on ticks of its own level, so blasts in
					// other dimensions keep their own timing.
					if (explosion.level == serverLevel) {
						explosion.ticksRemaining--;
						if (explosion.ticksRemaining <= 0) {
							explosion.detonate();
							// Removing the entry after detonation is what stops the blast from
							// repeating on the next tick.
							PENDING_EXPLOSIONS.remove(explosion);
						}
					}
				}
			}
		}
	}

	/**
	 * extraDamage is dealt as a separate hit on top of the sword's normal damage, and effect names
	 * a branch in applyEffect.
	 */
	public record CapsemData(float extraDamage, String effect) {}

	/**
	 * Keyed by the full registry id string; any item that is neither listed here nor the custom
	 * capsem yields no bonus. For example, booster_capsem gives 4.0 extra damage and the rainbow
	 * slash.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();

	static {
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem",            new CapsemData(2.0f,   "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb",        new CapsemData(2.0f,   "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem",           new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem",           new CapsemData(1.0f,   "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem",           new CapsemData(3.0f,   "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem",          new CapsemData(4.0f,   "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster",            new CapsemData(4.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem",          new CapsemData(2.0f,   "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem",           new CapsemData(4.0f,   "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem",         new CapsemData(0.0f,   "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem",          new CapsemData(1.0f,   "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem",             new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem",            new CapsemData(2.0f,   "shock_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem",           new CapsemData(2.0f,   "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem",         new CapsemData(2.0f,   "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem",        new CapsemData(2.0f,   "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem",          new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem",        new CapsemData(2.0f,   "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem",       new CapsemData(2.0f,   "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem",           new CapsemData(2.0f,   "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem",            new CapsemData(2.0f,   "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem",             new CapsemData(2.0f,   "grey_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem",            new CapsemData(2.0f,   "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem",            new CapsemData(2.0f,   "magenta_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem",           new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(3.0f, "burn_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem",             new CapsemData(2.0f,   "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem",            new CapsemData(2.0f,   "white_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem",      new CapsemData(2.2f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem",      new CapsemData(4.0f,   "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem",            new CapsemData(4.0f,   "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem",              new CapsemData(2.0f,   "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem",             new CapsemData(4.0f,   "yellow_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem",            new CapsemData(2.0f,   "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem",          new CapsemData(2.0f,   "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem",         new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem",            new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem",  new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem",       new CapsemData(2.0f,   "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem",     new CapsemData(1.0f,   "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem",  new CapsemData(2.0f,   "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem", new CapsemData(2.0f,   "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem",   new CapsemData(0.0f,   "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem",    new CapsemData(1.0f,   "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem",     new CapsemData(2.0f,   "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem",    new CapsemData(2.0f,   "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem",     new CapsemData(3.0f,   "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem",    new CapsemData(4.0f,   "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem",  new CapsemData(4.2f,   "orange_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem",  new CapsemData(3.0f,   "light_grey_slash"));
	}

	/**
	 * Whitelist for effect names read from a custom capsem's data; each name here has a matching
	 * case in applyEffect. Effects such as freeze_slash, dual_break_slash and engine_slash appear
	 * in no registry entry, so only a custom capsem can reach them.
	 */
	private static final Set<String> VALID_EFFECTS = Set.of(
			"push", "lightning", "rainbow", "gravity_lift", "recovery_slash",
			"shock_slash", "burn_slash", "freeze_slash", "dual_break_slash", "engine_slash",
			"red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash",
			"cyan_slash", "light_blue_slash", "blue_slash", "purple_slash", "magenta_slash",
			"pink_slash", "brown_slash", "black_slash", "grey_slash", "light_grey_slash", "white_slash"
	);

	/**
	 * Extra damage given to every custom capsem, whatever effect it chooses.
	 */
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;

	/**
	 * Returns the bonus for a stored stack, or null when there is none. The custom capsem reads
	 * its effect from its data; every other item comes from the registry table.
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty()) return null;
		ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		if (rl == null) return null;
		String registryName = rl.toString();

		// The custom capsem only counts if its "weaponability" string is a listed effect. For
		// example, "freeze_slash" yields (2.0, freeze_slash), while a missing or unknown name
		// yields null and gives no bonus at all.
		if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
			CompoundTag nbt = capsem.has(DataComponents.CUSTOM_DATA) ? capsem.get(DataComponents.CUSTOM_DATA).copyTag() : null;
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
	 * Sets 500 durability, mining speed 4 and no enchantability. The empty repair ingredient
	 * matches no item, and block drops follow the wooden-tool rules.
	 */
	private static final Tier SWORD_TIER = new Tier() {
		public int getUses() { return 500; }
		public float getSpeed() { return 4f; }
		public float getAttackDamageBonus() { return 0f; }
		public int getLevel() { return 4; }
		public int getEnchantmentValue() { return 0; }
		public Ingredient getRepairIngredient() { return Ingredient.of(); }
		public TagKey<Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_WOODEN_TOOL; }
	};

	public BreakamZeztzerSwordModeItem() {
		// The attack damage and attack speed modifiers of 3 and -3 are built from the tier through
		// SwordItem.createAttributes.
		super(SWORD_TIER, new Item.Properties().attributes(SwordItem.createAttributes(SWORD_TIER, 3, -3f)));
	}

	/**
	 * Handles inserting and ejecting the stored item on the server; the client only reports
	 * success so the hand swing plays without changing the stack.
	 */
	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon   = entity.getItemInHand(hand);

		if (world.isClientSide()) return InteractionResultHolder.sidedSuccess(weapon, true);

		ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
		// copyTag gives a detached copy, so every edit below must be written back with weapon.set
		// to persist.
		CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		// Sneak-use ejects the stored item into the inventory, or drops it at the player if the
		// inventory is full. With nothing stored, sneak-use falls through to the default handling
		// below.
		if (entity.isSecondaryUseActive()) {

			if (tag.contains("stored_capsem")) {
				ItemStack removed = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
				if (!entity.getInventory().add(removed)) entity.drop(removed, false);
				tag.remove("stored_capsem");
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				return InteractionResultHolder.success(weapon);
			}

		} else {

			// A normal use with a tagged item in the off hand swaps exactly one of that item into
			// the sword.
			if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
				ItemStack previous = tag.contains("stored_capsem")
						? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"))
						: ItemStack.EMPTY;

				// The single-item copy is saved before the off-hand stack shrinks, so the stored
				// data does not depend on the stack being consumed.
				ItemStack toInsert = offhand.copy();
				toInsert.setCount(1);
				tag.put("stored_capsem", toInsert.save(world.registryAccess()));
				weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
				offhand.shrink(1);

				// The previously stored item goes back to the off hand if that slot has just
				// emptied, otherwise to the inventory or the ground. For example, inserting from a
				// stack of 1 puts the old item straight into its place.
				if (!previous.isEmpty()) {
					if (offhand.isEmpty()) {
						entity.setItemInHand(InteractionHand.OFF_HAND, previous);
					} else {
						if (!entity.getInventory().add(previous)) entity.drop(previous, false);
					}
				}
				return InteractionResultHolder.success(weapon);
			}

		}

		// Reached when nothing was inserted or ejected; the right-click procedure runs only while
		// the sword holds no item.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		if (!tag.contains("stored_capsem")) {
			BreakamZeztzerSwordModeRightclickedProcedure.execute(entity);
		}
		return ar;
	}

	/**
	 * Runs the inventory-tick procedure on every tick the sword sits in any slot, not only while
	 * it is selected.
	 */
	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		BreakamZeztzerSwordModeToolInInventoryTickProcedure.execute(entity, itemstack);
	}

	/**
	 * Intercepts an attack only when the stored item resolves to recovery_slash; every other case
	 * falls back to the default behaviour and then to hurtEnemy.
	 */
	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
		if (entity instanceof LivingEntity target) {
			CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA) ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
			if (tag != null && tag.contains("stored_capsem")) {
				ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_capsem"));
				if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
					CapsemData data = resolveCapsemData(capsem);
					// Returning true cancels the normal attack, so the target is healed instead of
					// damaged. While the cooldown runs, the attack is still cancelled and nothing
					// happens.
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
	 * Adds the stored item's bonus after a successful hit; while the player's cooldown for this
	 * item runs, only the plain hit applies.
	 */
	@Override
	public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) {
			return super.hurtEnemy(stack, target, attacker);
		}
		CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA) ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
		if (tag != null && tag.contains("stored_capsem")) {
			ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), tag.getCompound("stored_capsem"));
			if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
				CapsemData data = resolveCapsemData(capsem);
				if (data != null && data.extraDamage() > 0) {
					// Clearing the invulnerability window left by the main hit lets the bonus hit
					// land in the same tick instead of being absorbed. For example, a plasma
					// capsem adds a separate 3.0 hit before its lightning slash.
					target.invulnerableTime = 0;
					target.hurt(attacker.level().damageSources().mobAttack(attacker), data.extraDamage());
				}
				if (data != null && data.effect() != null) {
					applyEffect(data.effect(), target, attacker);
				}
			}
		}
		return super.hurtEnemy(stack, target, attacker);
	}

	/**
	 * Maps an effect name to its gameplay change and particle slash; a name with no case does
	 * nothing. Only recovery_slash, shock_slash and engine_slash start a cooldown, so the other
	 * effects fire on every hit.
	 */
	private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
		Level level = attacker.level();
		switch (effect) {
			case "push" -> {
				// knockback pushes away from the given direction, so negating the attacker's look
				// vector drives the target along the attacker's line of sight.
				target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
				spawnColorSlash(level, target, attacker, 0.0F, 0.8F, 1.0F);
			}
			case "lightning" -> {
				spawnColorSlash(level, target, attacker, 1.0F, 0.9F, 0.0F);
			}
			case "rainbow" -> {
				spawnRainbowSlash(level, target, attacker);
			}
			case "gravity_lift" -> {
				// Adds 0.5 to vertical velocity on top of any existing motion, which launches the
				// target upward.
				target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
				spawnColorSlash(level, target, attacker, 0.4F, 0.4F, 0.4F);
			}
			case "recovery_slash" -> {
				target.heal(6.0f);
				spawnColorSlash(level, target, attacker, 0.0F, 1.0F, 0.0F);
				if (attacker instanceof Player player) {
					// The 60-tick cooldown blocks further heals in onLeftClickEntity and all
					// capsem bonuses in hurtEnemy until it ends.
					player.getCooldowns().addCooldown(this, 60);
				}
			}
			case "shock_slash" -> {
				// The shock effect is looked up by id at hit time; if it is not registered, the
				// effect is skipped but the particles and the 80-tick cooldown still apply.
				var shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
				if (shockEffect != null) {
					target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
				}
				spawnColorSlash(level, target, attacker, 1.0F, 1.0F, 0.0F);
				if (attacker instanceof Player player) {
					player.getCooldowns().addCooldown(this, 80);
				}
			}
			case "burn_slash" -> {
				target.setRemainingFireTicks(100);
				spawnColorSlash(level, target, attacker, 1.0F, 0.35F, 0.0F);
			}
			case "freeze_slash" -> {
				// Setting the frozen ticks to the freeze threshold makes the target fully frozen
				// at once.
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnColorSlash(level, target, attacker, 0.55F, 0.85F, 1.0F);
			}
			case "dual_break_slash" -> {
				target.setRemainingFireTicks(100);
				target.setTicksFrozen(target.getTicksRequiredToFreeze());
				spawnDualColorSlash(level, target, attacker, 1.0F, 0.35F, 0.0F, 0.55F, 0.85F, 1.0F);
			}
			case "engine_slash" -> {
				// Scheduling happens only on a server level, so on the client this branch does
				// nothing, cooldown included.
				if (level instanceof ServerLevel serverLevel) {
					spawnEngineCSlash(serverLevel, target, attacker);
					// Explosion goes off 20 ticks later via ExplosionTicker
					PENDING_EXPLOSIONS.add(new DelayedExplosion(serverLevel, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));
					if (attacker instanceof Player player) {
						player.getCooldowns().addCooldown(this, 100);
					}
				}
			}
			case "red_slash"         -> spawnColorSlash(level, target, attacker, 1.0F, 0.0F, 0.0F);
			case "orange_slash"      -> spawnColorSlash(level, target, attacker, 1.0F, 0.5F, 0.0F);
			case "yellow_slash" ->      spawnColorSlash(level, target, attacker, 1.0F, 1.0F, 0.0F);
			case "lime_slash"        -> spawnColorSlash(level, target, attacker, 0.0F, 1.0F, 0.0F);
			case "green_slash"       -> spawnColorSlash(level, target, attacker, 0.0F, 0.5F, 0.0F);
			case "cyan_slash"        -> spawnColorSlash(level, target, attacker, 0.0F, 1.0F, 1.0F);
			case "light_blue_slash"  -> spawnColorSlash(level, target, attacker, 0.3F, 0.8F, 1.0F);
			case "blue_slash"        -> spawnColorSlash(level, target, attacker, 0.0F, 0.0F, 1.0F);
			case "purple_slash"      -> spawnColorSlash(level, target, attacker, 0.63F, 0.0F, 1.0F);
			case "magenta_slash"     -> spawnColorSlash(level, target, attacker, 1.0F, 0.0F, 1.0F);
			case "pink_slash"        -> spawnColorSlash(level, target, attacker, 1.0F, 0.4F, 0.7F);
			case "brown_slash" ->       spawnColorSlash(level, target, attacker, 0.6F, 0.3F, 0.0F);
			case "black_slash"       -> spawnColorSlash(level, target, attacker, 0.0F, 0.0F, 0.0F);
			case "grey_slash"        -> spawnColorSlash(level, target, attacker, 0.5F, 0.5F, 0.5F);
			case "light_grey_slash"  -> spawnColorSlash(level, target, attacker, 0.75F, 0.75F, 0.75F);
			case "white_slash"       -> spawnColorSlash(level, target, attacker, 1.0F, 1.0F, 1.0F);
		}
	}

	/**
	 * Draws a 31-particle arc (i from -15 to 15) of radius 1.2, centred 0.6 blocks from the target
	 * toward the attacker, at half the target's height. Angles step 0.1 radians around the
	 * attacker's yaw plus 90 degrees, and height rises 0.03 per step, from -0.45 to +0.45, which
	 * gives a tilted slash.
	 */
	private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
		// Particles are sent from the server so every nearby client sees them; on a client level
		// the method returns at once.
		if (!(level instanceof ServerLevel serverLevel)) return;
		var particle = new DustParticleOptions(new Vector3f(r, g, b), 3.5f);
		double x = target.getX() - attacker.getLookAngle().x * 0.6;
		double y = target.getY() + (double) target.getBbHeight() / 2;
		double z = target.getZ() - attacker.getLookAngle().z * 0.6;
		final int totalDots = 30;
		for (int i = -totalDots / 2; i <= totalDots / 2; i++) {
			double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
			double offsetX = Math.cos(angle) * 1.2;
			double offsetZ = Math.sin(angle) * 1.2;
			double offsetY = i * 0.03;
			serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0.0, 0.0, 0.0, 0.0);
		}
	}

	private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r1, float g1, float b1, float r2, float g2, float b2) {
		if (!(level instanceof ServerLevel serverLevel)) return;
		var particleA = new DustParticleOptions(new Vector3f(r1, g1, b1), 3.5f);
		var particleB = new DustParticleOptions(new Vector3f(r2, g2, b2), 3.5f);
		double x = target.getX() - attacker.getLookAngle().x * 0.6;
		double y = target.getY() + (double) target.getBbHeight() / 2;
		double z = target.getZ() - attacker.getLookAngle().z * 0.6;
		final int totalDots = 30;
		for (int i = -totalDots / 2; i <= totalDots / 2; i++) {
			double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.1;
			double offsetX = Math.cos(angle) * 1.2;
			double offsetZ = Math.sin(angle) * 1.2;
			double offsetY = i * 0.03;
			// Alternates colours by index parity. Java keeps the sign of the remainder, so -3 % 2
			// is -1 and still picks the second colour, which keeps the alternation unbroken across
			// zero.
			var particle = (i % 2 == 0) ? particleA : particleB;
			serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0.0, 0.0, 0.0, 0.0);
		}
	}

	/**
	 * Works like spawnColorSlash but uses 37 steps (i from -18 to 18), a tighter 0.08-radian angle
	 * step and a steeper 0.04 rise. It sends two slightly spread particles per step, with a new
	 * colour at each step.
	 */
	private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
		if (!(level instanceof ServerLevel serverLevel)) return;
		double x = target.getX() - attacker.getLookAngle().x * 0.6;
		double y = target.getY() + (double) target.getBbHeight() / 2;
		double z = target.getZ() - attacker.getLookAngle().z * 0.6;
		final int totalDots = 37;

		float[][] rainbowColors = {
				{1.0f, 0.0f, 0.0f}, // Red
				{1.0f, 0.5f, 0.0f}, // Orange
				{1.0f, 1.0f, 0.0f}, // Yellow
				{0.0f, 1.0f, 0.0f}, // Green
				{0.0f, 0.6f, 1.0f}, // Blue
				{0.6f, 0.0f, 1.0f}  // Purple
		};

		for (int i = -totalDots / 2; i <= totalDots / 2; i++) {
			double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.08;
			double offsetX = Math.cos(angle) * 1.2;
			double offsetZ = Math.sin(angle) * 1.2;
			double offsetY = i * 0.04;

			// Colour depends on the absolute index, so the pattern mirrors about the centre: i = 0
			// is red, and i = 7 or -7 wraps round to orange.
			float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
			var particle = new DustParticleOptions(new Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5f);

			serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 2, 0.02, 0.02, 0.02, 0.0);
		}
	}

	/**
	 * Draws three concentric arcs of radius 0.9, 1.0 and 1.1, each with 41 points (i from 0 to 40
	 * inclusive), for 123 particles in total, centred 1.3 blocks above the target's feet.
	 */
	private void spawnEngineCSlash(ServerLevel serverLevel, LivingEntity target, LivingEntity attacker) {
		// Thick 'C' shape rotated 90 degrees
		double baseRadius = 1.0;
		int pointsPerRing = 40;
		double[] ringOffsets = { -0.1, 0.0, 0.1 }; // minimal variation for "thickness"
		double verticalCenter = target.getY() + 1.3;

		// White/silverish color
		var particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.9f), 3.0f);

		// Align perpendicular to attacker's view
		double perpAngle = Math.toRadians(attacker.getYRot() + 90);

		for (double ringOffset : ringOffsets) {
			double ringRadius = baseRadius + ringOffset;
			for (int i = 0; i <= pointsPerRing; i++) {
				// The 'C' shape: span 270 degrees
				double theta = Math.toRadians(45 + 270.0 * i / pointsPerRing);

				// The circle is drawn in a vertical plane facing the attacker
				double yOffset = Math.sin(theta) * ringRadius;
				double widthOffset = Math.cos(theta) * ringRadius; // Extends +/- along perpAngle

				// (-sin, cos) of the yaw plus 90 degrees is the horizontal direction at right
				// angles to the attacker's facing, so widthOffset spreads the arc sideways while
				// yOffset lifts it.
				double offsetX = -Math.sin(perpAngle) * widthOffset;
				double offsetZ = Math.cos(perpAngle) * widthOffset;

				serverLevel.sendParticles(particle, target.getX() + offsetX, verticalCenter + yOffset, target.getZ() + offsetZ, 1, 0.0, 0.0, 0.0, 0.0);
			}
		}
	}

	/**
	 * Tells the model's display transform to mirror itself for either left-hand context.
	 */
	private static boolean isLeftHand(ItemDisplayContext ctx) {
		return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
				|| ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	/**
	 * Renders the sword model with its display transform applied about the model's centre:
	 * translating to 0.5, applying the transform, then translating back makes rotations and scales
	 * pivot on the item's middle. The foil buffer adds the enchantment glint when the stack has
	 * one.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack ps, MultiBufferSource buf, int light, int overlay, ItemRenderer ir) {
		ps.pushPose();
		ps.translate(0.5, 0.5, 0.5);
		if (model.getTransforms().getTransform(ctx) != null)
			model.getTransforms().getTransform(ctx).apply(leftHand, ps);
		ps.translate(-0.5, -0.5, -0.5);
		var vc = ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
		ir.renderModelLists(model, stack, light, overlay, ps, vc);
		ps.popPose();
	}

	/**
	 * Supplies a renderer, created with the extension and returned on every request, that draws
	 * the sword model followed by any stored item.
	 */
	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels()) {
				@Override
				public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
					Minecraft mc = Minecraft.getInstance();
					// The base model is fetched by id on each render call, and the stored item is
					// positioned relative to that model's display transform.
					BakedModel base = mc.getModelManager().getModel(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_zeztzer_sword_mode2")));

					renderBaseModel(base, stack, ctx, isLeftHand(ctx), ps, buf, light, overlay, mc.getItemRenderer());

					CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA) ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
					if (tag != null && tag.contains("stored_capsem")) {
						ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(), tag.getCompound("stored_capsem"));
						if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
							// Two 1/8-scale copies sit 0.0125 apart on either side of the model's
							// midplane at z = 0.5, with the second turned 180 degrees, so the
							// stored item shows from both sides of the blade.
							renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.29375f, 0.3625f, 0.49375f, false);
							renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.29375f, 0.3625f, 0.50625f, true);
						}
					}
				}

				// Repeats the base model's centred display transform before moving to the given
				// point, so the small item follows the sword in every hand and view. The FIXED
				// context renders the item in its framed-display pose.
				private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand, BakedModel base, PoseStack ps, MultiBufferSource buf, int light, int overlay, float x, float y, float z, boolean flipped) {
					ps.pushPose();
					ps.translate(0.5, 0.5, 0.5);
					if (base.getTransforms().getTransform(ctx) != null)
						base.getTransforms().getTransform(ctx).apply(leftHand, ps);
					ps.translate(-0.5, -0.5, -0.5);

					// After the transform, offsets are in the model's 0-to-1 unit space, so
					// (0.29375, 0.3625) places the item on the model rather than at world block
					// coordinates.
					ps.translate(x, y, z);
					ps.mulPose(Axis.ZP.rotationDegrees(0.0F));
					if (flipped) {
						ps.mulPose(Axis.YP.rotationDegrees(180));
					}
					float s = 0.125f;
					ps.scale(s, s, s);

					Minecraft.getInstance().getItemRenderer().renderStatic(capsem, ItemDisplayContext.FIXED, light, overlay, ps, buf, null, 0);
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
