/*
 * An unbreakable single-stack sword that can hold one item taken from the off hand, saved as a
 * serialized stack under "stored_offhand" in its custom data, and that turns that stored item into
 * extra damage, status changes and particle slashes on hits. On the server, use either loads the
 * off-hand item (swapping out any earlier one) or, with secondary use active, ejects it. Otherwise
 * it falls back to the normal use plus a procedure. On hits, the stored stack is parsed and
 * resolveCapsemData maps it to a damage and effect name, which applyEffect dispatches to the
 * particle helpers. The player's cooldown on this item gates the effects and is set by a few of
 * them. On the client, a custom renderer draws a standalone model and then the stored item twice
 * as small planes on the blade.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import quavafen.procedures.BreakamDawnSoukenMode1RightclickedProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.Unbreakable;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

import org.joml.Vector3f;

public class BreakamDawnSoukenMode1Item extends SwordItem {

	/**
	 * Result of resolving a stored item: flat damage added on top of the normal hit (zero or less
	 * adds none), and an effect name that applyEffect switches on.
	 */
	public record CapsemData(float extraDamage, String effect) {
	}

	/**
	 * Keyed by the full "namespace:path" registry name string. Filled once in the static block and
	 * only read afterwards.
	 */
	private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
	/**
	 * Whitelist for effect names read from the custom item's own data. Each name here has a
	 * matching case in applyEffect.
	 */
	private static final Set<String> VALID_EFFECTS;
	/**
	 * Custom items always get this damage, whichever effect they carry.
	 */
	private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0F;

	static {
		// Damage values vary per entry; the effect strings must match case labels in applyEffect,
		// or the hit gets the extra damage but no effect.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0F, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0F, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0F, "red_slash"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0F, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0F, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0F, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0F, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0F, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4.0F, "purple_slash"));
		// Zero damage makes hurtEnemy skip the extra hurt call while still applying the effect.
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
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(3.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2.0F, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2.0F, "magenta_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(2.0F, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2.0F, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2.0F, "white_slash"));

		// The sum is evaluated at class load, so this entry stores 2.2 damage.
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2f + 0.2f, "red_slash"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(2f + 1.5f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(2f + 3.0f, "rainbow"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem", new CapsemData(2f + 0.0f, "pink_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem", new CapsemData(4f, "yellow_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem", new CapsemData(2f + 0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem", new CapsemData(2f + 0f, "black_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem", new CapsemData(2f + 0f, "red_slash"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem", new CapsemData(2f + 0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem", new CapsemData(2f + 0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem", new CapsemData(2f + 0f, "red_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem", new CapsemData(1f + 0f, "push"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem", new CapsemData(2f + 0f, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem", new CapsemData(2f + 0f, "blue_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem", new CapsemData(0f + 0f, "recovery_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem", new CapsemData(1f + 0f, "green_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem", new CapsemData(2f + 0f, "purple_slash"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem", new CapsemData(2f + 0f, "gravity_lift"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem", new CapsemData(3f + 0f, "lightning"));
		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem", new CapsemData(4f + 0f, "rainbow"));

		ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem", new CapsemData(4.2f, "orange_slash"));

		VALID_EFFECTS = Set.of("push", "lightning", "rainbow", "gravity_lift", "recovery_slash", "shock_slash", "burn_slash", "freeze_slash",
				"dual_break_slash", "engine_slash", "red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash", "cyan_slash",
				"light_blue_slash", "blue_slash", "purple_slash", "magenta_slash", "pink_slash", "brown_slash", "black_slash", "grey_slash",
				"light_grey_slash", "white_slash");
	}

	/**
	 * Returns null for an empty stack, an unregistered item, a custom item without a valid effect,
	 * or any item not in the table. Callers treat null as "no bonus".
	 */
	private static CapsemData resolveCapsemData(ItemStack capsem) {
		if (capsem == null || capsem.isEmpty()) return null;

		ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
		if (rl == null) return null;
		String registryName = rl.toString();

		// The custom item is the one entry resolved from its own data instead of the table.
		if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
			// copyTag gives a copy, so reading here cannot change the stored stack.
			CompoundTag nbt = capsem.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)
					? capsem.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag() : null;
			if (nbt != null && nbt.contains("weaponability")) {
				String weaponability = nbt.getString("weaponability");
				// Unknown strings are rejected, so a custom item with, say, "foo" yields null
				// rather than a silent no-op effect.
				if (VALID_EFFECTS.contains(weaponability)) {
					return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, weaponability);
				}
			}
			return null;
		}

		// Plain map lookup; an unlisted item returns null.
		return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
	}

	/**
	 * Zero uses pairs with the UNBREAKABLE component set in the constructor, so durability never
	 * comes into play. The wooden-tool tag decides which blocks fail to drop when mined with it.
	 */
	private static final Tier SOUKEN1_TIER = new Tier() {
		public int getUses() {
			return 0;
		}

		public float getSpeed() {
			return 4.0F;
		}

		public float getAttackDamageBonus() {
			return 0.0F;
		}

		public int getLevel() {
			return 4;
		}

		public int getEnchantmentValue() {
			return 2;
		}

		public Ingredient getRepairIngredient() {
			return Ingredient.of();
		}

		public TagKey<Block> getIncorrectBlocksForDrops() {
			return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
		}
	};

	public BreakamDawnSoukenMode1Item() {
		// createAttributes adds 3 plus the tier bonus of 0 as an attack damage modifier, and -2 to
		// the player's base attack speed of 4, giving 2 attacks per second.
		super(SOUKEN1_TIER, new Item.Properties().stacksTo(1).component(DataComponents.UNBREAKABLE, new Unbreakable(true)).attributes(SwordItem.createAttributes(SOUKEN1_TIER, 3, -2f)));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		ItemStack weapon = entity.getItemInHand(hand);
		// The client returns early with a success so the arm swings. All inventory changes happen
		// only on the server.
		if (world.isClientSide()) return InteractionResultHolder.sidedSuccess(weapon, true);

		ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
		// The tag is a copy, so every change below must be written back with weapon.set or it is
		// lost.
		CompoundTag tag = weapon.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

		// Ejecting: the stored stack goes into the inventory, or is dropped at the player if it
		// doesn't fit. With nothing stored, this falls through to the default use.
		if (entity.isSecondaryUseActive()) {
			if (tag.contains("stored_offhand")) {
				ItemStack removed = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_offhand"));
				if (!entity.getInventory().add(removed)) {
					entity.drop(removed, false);
				}
				tag.remove("stored_offhand");
				// Written back without the key, so later hits see no stored item.
				weapon.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
				return InteractionResultHolder.success(weapon);
			}
		} else {
			// Only off-hand items in the slot tag can be loaded; anything else falls through to
			// the default use.
			if (!offhand.isEmpty() && offhand.is(BreakamBusterItem.TRIPLE_ZEZTZER_SLOTS)) {
				// The earlier stack is parsed before the key is overwritten, so it can be handed
				// back.
				ItemStack previous = tag.contains("stored_offhand") ? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_offhand")) : ItemStack.EMPTY;
				// Exactly one item is stored. For example, an off hand of 3 becomes 2 after the
				// shrink below.
				ItemStack toInsert = offhand.copy();
				toInsert.setCount(1);
				tag.put("stored_offhand", toInsert.save(world.registryAccess()));
				weapon.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
				offhand.shrink(1);

				// The displaced item returns to the off hand only if that hand was emptied.
				// Otherwise it goes to the inventory, or is dropped if the inventory is full.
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

		// The default use runs only when neither branch returned; the procedure receives the
		// resulting stack.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		BreakamDawnSoukenMode1RightclickedProcedure.execute(entity, ar.getObject());
		return ar;
	}

	/**
	 * Only a stored item resolving to "recovery_slash" takes over here. Returning true stops the
	 * normal attack, so the target is healed instead of hit, and it stays unhit even while on
	 * cooldown.
	 */
	@Override
	public boolean onLeftClickEntity(ItemStack stack, Player player, net.minecraft.world.entity.Entity entity) {
		if (entity instanceof LivingEntity target) {
			CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)
					? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag()
					: null;

			if (tag != null && tag.contains("stored_offhand")) {
				ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_offhand"));
				if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
					CapsemData data = resolveCapsemData(capsem);
					if (data != null && "recovery_slash".equals(data.effect())) {
						// The cooldown is set inside applyEffect, so at most one heal goes through
						// every 60 ticks.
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
		// While on cooldown, the hit deals only normal sword damage with no bonus or effect.
		if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) {
			return super.hurtEnemy(stack, target, attacker);
		}

		CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)
				? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag()
				: null;

		if (tag != null && tag.contains("stored_offhand")) {
			ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), tag.getCompound("stored_offhand"));
			if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
				CapsemData data = resolveCapsemData(capsem);
				if (data != null && data.extraDamage() > 0) {
					// Clearing the hurt-immunity window left by the main hit lets the extra damage
					// land in the same tick instead of being ignored.
					target.invulnerableTime = 0;
					// The extra damage is credited to the attacker as a mob attack source.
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
	 * Unknown names match no case and do nothing. Only recovery_slash (60 ticks), shock_slash (80)
	 * and engine_slash (100) put the item on cooldown, which blocks the next bonus in hurtEnemy.
	 */
	private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
		Level level = attacker.level();

		switch (effect) {
		case "push" -> {
			// Passing the negated look components pushes the target along the attacker's
			// horizontal facing with strength 1.
			target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
			spawnColorSlash(level, target, attacker, 0.0f, 0.8f, 1.0f);
		}
		case "lightning" -> spawnColorSlash(level, target, attacker, 1.0f, 0.9f, 0.0f);
		case "rainbow" -> spawnRainbowSlash(level, target, attacker);
		case "gravity_lift" -> {
			// Adds 0.5 upward to the current motion rather than replacing it, so a falling target
			// is slowed rather than launched.
			target.setDeltaMovement(target.getDeltaMovement().add(0.0, 0.5, 0.0));
			spawnColorSlash(level, target, attacker, 0.4f, 0.4f, 0.4f);
		}
		case "recovery_slash" -> {
			target.heal(6.0F);
			spawnColorSlash(level, target, attacker, 0.0f, 1.0f, 0.0f);
			if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 60);
		}
		case "shock_slash" -> {
			// If no effect is registered under this id, the target gets only the particles and the
			// cooldown.
			var shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
			// 60 ticks at amplifier 0, not ambient, with visible particles.
			if (shockEffect != null) target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
			spawnColorSlash(level, target, attacker, 1.0f, 1.0f, 0.0f);
			if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 80);
		}
		case "burn_slash" -> {
			target.setRemainingFireTicks(100);
			spawnColorSlash(level, target, attacker, 1.0f, 0.35f, 0.0f);
		}
		case "freeze_slash" -> {
			// Sets the frozen ticks to the full freeze threshold, so the target counts as fully
			// frozen at once.
			target.setTicksFrozen(target.getTicksRequiredToFreeze());
			spawnColorSlash(level, target, attacker, 0.55f, 0.85f, 1.0f);
		}
		case "dual_break_slash" -> {
			target.setRemainingFireTicks(100);
			target.setTicksFrozen(target.getTicksRequiredToFreeze());
			// Uses the burn and freeze colours, alternating along the arc to match the two effects
			// applied.
			spawnDualColorSlash(level, target, attacker, 1.0f, 0.35f, 0.0f, 0.55f, 0.85f, 1.0f);
		}
		case "engine_slash" -> {
			// Needs a ServerLevel for both the particles and the queued entry, so on any other
			// level nothing happens and no cooldown is set.
			if (level instanceof ServerLevel serverLevel) {
				spawnEngineCSlash(serverLevel, target, attacker);
				// Adds an entry built from the target's position at hit time and the value 20.
				BreakamBusterItem.PENDING_EXPLOSIONS.add(new BreakamBusterItem.DelayedExplosion(
						serverLevel, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));
				if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 100);
			}
		}
		case "red_slash" -> spawnColorSlash(level, target, attacker, 1.0f, 0.0f, 0.0f);
		case "orange_slash" -> spawnColorSlash(level, target, attacker, 1.0f, 0.5f, 0.0f);
		case "yellow_slash" -> spawnColorSlash(level, target, attacker, 1.0f, 1.0f, 0.0f);
		case "lime_slash" -> spawnColorSlash(level, target, attacker, 0.0f, 1.0f, 0.0f);
		case "green_slash" -> spawnColorSlash(level, target, attacker, 0.0f, 0.5f, 0.0f);
		case "cyan_slash" -> spawnColorSlash(level, target, attacker, 0.0f, 1.0f, 1.0f);
		case "light_blue_slash" -> spawnColorSlash(level, target, attacker, 0.3f, 0.8f, 1.0f);
		case "blue_slash" -> spawnColorSlash(level, target, attacker, 0.0f, 0.0f, 1.0f);
		case "purple_slash" -> spawnColorSlash(level, target, attacker, 0.63f, 0.0f, 1.0f);
		case "magenta_slash" -> spawnColorSlash(level, target, attacker, 1.0f, 0.0f, 1.0f);
		case "pink_slash" -> spawnColorSlash(level, target, attacker, 1.0f, 0.4f, 0.7f);
		case "brown_slash" -> spawnColorSlash(level, target, attacker, 0.6f, 0.3f, 0.0f);
		case "black_slash" -> spawnColorSlash(level, target, attacker, 0.0f, 0.0f, 0.0f);
		case "grey_slash" -> spawnColorSlash(level, target, attacker, 0.5f, 0.5f, 0.5f);
		case "light_grey_slash" -> spawnColorSlash(level, target, attacker, 0.75f, 0.75f, 0.75f);
		case "white_slash" -> spawnColorSlash(level, target, attacker, 1.0f, 1.0f, 1.0f);
		}
	}

	/**
	 * Draws 31 dust points (i from -15 to 15) along a rising arc. The centre is moved 0.6 back
	 * along the attacker's look, and since the look includes pitch, this shift shrinks when aiming
	 * up or down. At i = 0, yaw + 90 degrees gives the horizontal look direction, so the arc's
	 * middle sits 1.2 along the look from that centre. The ends swing 1.5 radians to either side
	 * and span a height of -0.45 to +0.45 around the target's mid-height.
	 */
	private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particle = new DustParticleOptions(new Vector3f(r, g, b), 3.5f);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;
			for (int i = -15; i <= 15; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90f) + (i * 0.1);
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.03;
				// Count 1 with zero spread and speed places each particle exactly on its arc
				// point.
				serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Same arc as spawnColorSlash, with two colours.
	 */
	private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r1, float g1, float b1, float r2, float g2, float b2) {
		if (level instanceof ServerLevel serverLevel) {
			DustParticleOptions particleA = new DustParticleOptions(new Vector3f(r1, g1, b1), 3.5f);
			DustParticleOptions particleB = new DustParticleOptions(new Vector3f(r2, g2, b2), 3.5f);
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;
			for (int i = -15; i <= 15; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90f) + (i * 0.1);
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.03;
				// Java's % keeps the sign, so -15 % 2 is -1: odd steps, including both ends, get
				// colour B (16 points) and even steps get colour A (15 points).
				DustParticleOptions particle = (i % 2 == 0) ? particleA : particleB;
				serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
			}
		}
	}

	/**
	 * Wider and taller than the single-colour arc: 37 points, 0.08 radians and 0.04 height per
	 * step, reaching ±1.44 radians and ±0.72 blocks.
	 */
	private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
		if (level instanceof ServerLevel serverLevel) {
			double x = target.getX() - attacker.getLookAngle().x * 0.6;
			double y = target.getY() + target.getBbHeight() / 2.0;
			double z = target.getZ() - attacker.getLookAngle().z * 0.6;
			float[][] rainbowColors = { { 1.0f, 0.0f, 0.0f }, { 1.0f, 0.5f, 0.0f }, { 1.0f, 1.0f, 0.0f }, { 0.0f, 1.0f, 0.0f }, { 0.0f, 0.6f, 1.0f }, { 0.6f, 0.0f, 1.0f } };
			for (int i = -18; i <= 18; i++) {
				double angle = Math.toRadians(attacker.getYRot() + 90f) + (i * 0.08);
				double offsetX = Math.cos(angle) * 1.2;
				double offsetZ = Math.sin(angle) * 1.2;
				double offsetY = i * 0.04;
				// Indexing by |i| mirrors the colours about the middle. i = 0 is red, ±1 is
				// orange, and ±6 wraps back to red.
				float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
				DustParticleOptions particle = new DustParticleOptions(new Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5f);
				// Two particles per point with a 0.02 jitter make this arc denser than the others.
				serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 2, 0.02, 0.02, 0.02, 0);
			}
		}
	}

	/**
	 * Draws three concentric 270-degree arcs with radii 0.9, 1.0 and 1.1, each with 41 points
	 * since both ends are included, for 123 particles. They are centred 1.3 above the target's
	 * feet.
	 */
	private void spawnEngineCSlash(ServerLevel serverLevel, LivingEntity target, LivingEntity attacker) {
		double baseRadius = 1.0;
		int pointsPerRing = 40;
		double[] ringOffsets = { -0.1, 0.0, 0.1 };

		double verticalCenter = target.getY() + 1.3;

		DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.90f), 3.0f);

		double perpAngle = Math.toRadians(attacker.getYRot() + 90f);

		for (double ringOffset : ringOffsets) {
			double ringRadius = baseRadius + ringOffset;
			for (int i = 0; i <= pointsPerRing; i++) {
				// Theta runs from 45 to 315 degrees, so the 90-degree gap faces the positive width
				// side, giving a C shape.
				double theta = Math.toRadians(45.0 + (270.0 * i / pointsPerRing));

				double yOffset = Math.sin(theta) * ringRadius;
				double widthOffset = Math.cos(theta) * ringRadius;

				// (-sin, cos) of yaw + 90 degrees is at right angles to the horizontal look, so
				// the C stands upright across the attacker's view.
				double offsetX = -Math.sin(perpAngle) * widthOffset;
				double offsetZ = Math.cos(perpAngle) * widthOffset;

				serverLevel.sendParticles(particle, target.getX() + offsetX, verticalCenter + yOffset, target.getZ() + offsetZ, 1, 0, 0, 0, 0);
			}
		}
	}

	private static boolean isLeftHand(ItemDisplayContext ctx) {
		return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	/**
	 * Shifting to the model centre before applying the display transform, then shifting back,
	 * makes the transform pivot on the centre rather than the corner. The pose is pushed and
	 * popped so later drawing is unaffected.
	 */
	private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack ps,
										MultiBufferSource buf, int light, int overlay, ItemRenderer ir) {
		ps.pushPose();
		ps.translate(0.5, 0.5, 0.5);
		model.getTransforms().getTransform(ctx).apply(leftHand, ps);
		ps.translate(-0.5, -0.5, -0.5);
		VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buf, net.minecraft.client.renderer.RenderType.cutout(), true, stack.hasFoil());
		ir.renderModelLists(model, stack, light, overlay, ps, vc);
		ps.popPose();
	}

	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {

			// Built once per extension instance and reused for every frame.
			private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(
					Minecraft.getInstance().getBlockEntityRenderDispatcher(),
					Minecraft.getInstance().getEntityModels()) {

				@Override
				public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {

					Minecraft mc = Minecraft.getInstance();
					ItemRenderer ir = mc.getItemRenderer();

					boolean leftHand = isLeftHand(ctx);

					ResourceLocation MODEL_LOC = ResourceLocation.fromNamespaceAndPath(
							"kamen_rider_zeztz", "item/breakam_dawn_souken");

					// Looked up again on every render call rather than cached.
					BakedModel base = mc.getModelManager().getModel(
							ModelResourceLocation.standalone(MODEL_LOC));

					// render base
					renderBaseModel(base, stack, ctx, leftHand, ps, buf, light, overlay, ir);

					// render capsem
					CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)
							? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag()
							: null;

					if (tag != null && tag.contains("stored_offhand")) {

						ItemStack capsem = ItemStack.parseOptional(
								mc.level.registryAccess(),
								tag.getCompound("stored_offhand"));

						// The stored stack is drawn twice, 0.00625 in front of and behind the
						// model's middle depth of 0.5, so it shows from both faces of the blade.
						if (!capsem.isEmpty()) {
							// front (flipped to other side)
							renderPlane(capsem, ctx, leftHand,
									base, ps, buf, light, overlay,
									0.325f, 0.318750f, 0.506250f, true);

							// back (not flipped)
							renderPlane(capsem, ctx, leftHand,
									base, ps, buf, light, overlay,
									0.325f, 0.318750f, 0.493750f, false);
						}
					}
				}

				// Repeats the base model's centred display transform so the plane follows the
				// blade in every hand and view. It then moves to (x, y, z), tilts 33 degrees about
				// Z, and shrinks the item to 1/8 size.
				private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand,
										 BakedModel base, PoseStack ps, MultiBufferSource buf,
										 int light, int overlay,
										 float x, float y, float z, boolean flipped) {

					ps.pushPose();

					ps.translate(0.5, 0.5, 0.5);
					base.getTransforms().getTransform(ctx).apply(leftHand, ps);
					ps.translate(-0.5, -0.5, -0.5);

					ps.translate(x, y, z);
					ps.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(33f));

					// The 180-degree Y turn makes the front copy face outward on the opposite side
					// from the back copy.
					if (flipped) {
						ps.mulPose(com.mojang.math.Axis.YP.rotationDegrees(180f));
					}

					ps.scale(0.125f, 0.125f, 0.125f);

					// Drawn in the FIXED context with no level and seed 0, using the same light
					// and overlay as the sword.
					Minecraft.getInstance().getItemRenderer().renderStatic(
							capsem,
							ItemDisplayContext.FIXED,
							light,
							overlay,
							ps,
							buf,
							null,
							0);

					ps.popPose();
				}
			};

			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				// Hands back the single renderer made above, so its state is shared by every stack
				// of this item.
				return RENDERER;
			}
		});
	}
}
