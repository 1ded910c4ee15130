/*
 * Implements a sword that holds one small item taken from the off hand inside its own custom data
 * and uses that stored item to add bonus damage, status changes and coloured particle arcs when it
 * hits, plus a client renderer that draws the stored item on the blade. Right-clicking stores or
 * swaps the off-hand item and sneak-right-clicking gives it back; every hit and every render then
 * decodes the stored copy from the weapon's custom data again. resolveCapsemData turns a stored
 * stack into a bonus damage and an effect name, either from a fixed table keyed by registry id or
 * from a validated string in a custom item's own data, and applyEffect dispatches on that name.
 * Three effects put the sword on a per-player cooldown, during which hurtEnemy skips the bonus
 * damage and effects.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import quavafen.procedures.BreakamDawnRightclickedProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.RegistryAccess;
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
import net.minecraft.world.entity.Entity;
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

public class BreakamDawnItem extends SwordItem {

    /**
     * Bonus granted by one stored item: extraDamage is dealt as a separate hit in hurtEnemy when
     * above zero, and effect is a key looked up by applyEffect.
     */
    public record CapsemData(float extraDamage, String effect) {}

    /**
     * Maps registry id to bonus and is filled once in the static block; the custom item id has no
     * entry because resolveCapsemData returns for it before reaching this lookup.
     */
    private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
    /**
     * Effect names accepted from a custom item's data; only that path checks against this set, so
     * table entries are not validated by it.
     */
    private static final Set<String> VALID_EFFECTS;
    /**
     * Bonus damage given to every custom item whose effect name validates, whatever the effect is.
     */
    private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f; 

    /**
     * Returns null for an empty stack, an unregistered item, a custom item without a valid
     * weaponability string, or any id absent from the table. Example: a custom item whose data
     * holds weaponability "burn_slash" yields (2.0, burn_slash), while "fire" yields null because
     * it is not in VALID_EFFECTS.
     */
    private static CapsemData resolveCapsemData(ItemStack capsem) {
        if (capsem == null || capsem.isEmpty()) return null;
        ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
        if (rl == null) return null;

        String registryName = rl.toString();

        // The custom item returns from inside this branch in every case, so it never falls through
        // to the table lookup.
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
     * True only when the item's custom data holds a boolean dawn set to true; missing data, a
     * missing key or an empty stack all give false.
     */
    private static boolean isDawnFlagged(ItemStack capsem) {
        if (capsem == null || capsem.isEmpty()) return false;
        
        CompoundTag nbt = capsem.has(DataComponents.CUSTOM_DATA) 
                ? capsem.get(DataComponents.CUSTOM_DATA).copyTag() 
                : null;
        return nbt != null && nbt.contains("dawn") && nbt.getBoolean("dawn");
    }

    /**
     * Material values for the sword: zero uses goes with the unbreakable component set in the
     * constructor, the empty repair ingredient matches no item, and blocks in the wooden-tool
     * incorrect tag count as wrong for this tool when breaking them.
     */
    private static final Tier DAWN_TIER = new Tier() {
        public int getUses() { return 0; }
        public float getSpeed() { return 4f; }
        public float getAttackDamageBonus() { return 2f; }
        public int getLevel() { return 4; }
        public int getEnchantmentValue() { return 15; }
        public Ingredient getRepairIngredient() { return Ingredient.of(); }
        public TagKey<Block> getIncorrectBlocksForDrops() {
            return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
        }
    };

    /**
     * Single-item stacks that never take damage, with attack modifiers of 3 plus the tier's 2 = 5
     * damage and -3 attack speed.
     */
    public BreakamDawnItem() {
        super(DAWN_TIER, new Item.Properties().stacksTo(1).component(DataComponents.UNBREAKABLE, new Unbreakable(true))
                .attributes(SwordItem.createAttributes(DAWN_TIER, 3, -3f)));
    }

    /**
     * Returns true for every stack without consulting the default enchantability rules.
     */
    @Override
    public boolean isEnchantable(ItemStack stack) {
        return true;
    }

    /**
     * On the server right-click has these outcomes: sneaking with a stored item returns it; an
     * off-hand item in the slot tag either runs its own use (when dawn-flagged) or is stored;
     * anything else falls back to normal sword use followed by the right-click procedure. Sneaking
     * with nothing stored also reaches that fallback.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
        ItemStack weapon = entity.getItemInHand(hand);
        // The client only reports success; all inventory and data changes happen on the server.
        if (world.isClientSide()) return InteractionResultHolder.sidedSuccess(weapon, true);

        ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
        // Edits a copy of the weapon's custom data (an empty tag when absent); each change is
        // written back with weapon.set, since the data component is not edited in place.
        CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

        if (entity.isSecondaryUseActive()) {
            if (tag.contains("stored_offhand")) {
                ItemStack removed = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_offhand"));
                // Goes into the inventory if it fits and is otherwise dropped at the player, so
                // the returned item is not lost.
                if (!entity.getInventory().add(removed)) entity.drop(removed, false);
                // Removing the key and writing the tag back empties the slot; without the set the
                // item would be handed back yet still stored.
                tag.remove("stored_offhand");
                weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                return InteractionResultHolder.success(weapon);
            }
        } 
        else if (!offhand.isEmpty() && offhand.is(BreakamBusterItem.TRIPLE_ZEZTZER_SLOTS)) {
            // Check if it's a Dawn-enabled item FIRST
            if (isDawnFlagged(offhand)) {
                // Call the offhand item's use method, don't store it
                InteractionResultHolder<ItemStack> capsemResult = offhand.getItem().use(world, entity, InteractionHand.OFF_HAND);
                // Only a consuming result replaces the off-hand stack, so a pass or fail leaves it
                // as it was.
                if (capsemResult.getResult().consumesAction()) {
                    entity.setItemInHand(InteractionHand.OFF_HAND, capsemResult.getObject());
                }
                // The weapon reports success even if the off-hand use did nothing, so neither the
                // sword's own use nor the procedure runs.
                return InteractionResultHolder.success(weapon);
            }
            
            // Not Dawn-enabled, store it normally
            ItemStack previous = tag.contains("stored_offhand")
                    ? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_offhand"))
                    : ItemStack.EMPTY;

            // Copied before shrinking because shrink changes the off-hand stack itself, and the
            // stored copy must hold exactly one item even when the off hand held several.
            ItemStack toInsert = offhand.copy();
            toInsert.setCount(1);
            // Encoded with the world's registry access, which item components need; use, hurtEnemy
            // and onLeftClickEntity decode it the same way.
            tag.put("stored_offhand", toInsert.save(world.registryAccess()));
            weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
            offhand.shrink(1);

            // Swap rule: with B stored and a single A in the off hand, A is stored and B lands in
            // the off hand; with three A, two A stay in the off hand and B goes to the inventory
            // or is dropped.
            if (!previous.isEmpty()) {
                if (offhand.isEmpty()) {
                    entity.setItemInHand(InteractionHand.OFF_HAND, previous);
                } else if (!entity.getInventory().add(previous)) {
                    entity.drop(previous, false);
                }
            }
            return InteractionResultHolder.success(weapon);
        }

        // Plain sword right-click, then the procedure receives the resulting stack.
        InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
        BreakamDawnRightclickedProcedure.execute(entity, ar.getObject());
        return ar;
    }

    /**
     * Intercepts only stored items whose effect is recovery_slash: these heal the target, and
     * returning true cancels the normal attack, so hurtEnemy does not run for them. While on
     * cooldown it still returns true, so that hit neither heals nor damages.
     */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        if (entity instanceof LivingEntity target) {
            CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA)
                    ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;

            if (tag != null && tag.contains("stored_offhand")) {
                ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_offhand"));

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
        // Players on this item's cooldown get a plain hit with no bonus damage and no effect;
        // non-player attackers have no cooldown and always get the bonus.
        if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) {
            return super.hurtEnemy(stack, target, attacker);
        }

        CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA)
                ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;

        if (tag != null && tag.contains("stored_offhand")) {
            ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), tag.getCompound("stored_offhand"));
            if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
                CapsemData data = resolveCapsemData(capsem);
                if (data != null && data.extraDamage() > 0) {
                    // Clears the hurt immunity the sword's own hit has just started, otherwise the
                    // bonus hit in the same tick would be ignored or reduced. Example: a stored
                    // punish item adds a separate 4.0 damage hit.
                    target.invulnerableTime = 0;
                    // The bonus counts as a mob attack by the attacker, apart from the sword's own
                    // hit.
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
     * Dispatches on the effect name; a name matching no case does nothing. Each branch changes the
     * target and then draws an arc; only recovery_slash, shock_slash and engine_slash add a
     * cooldown, and only for players. Cooldowns are in ticks, so 60, 80 and 100 are 3, 4 and 5
     * seconds at 20 ticks per second.
     */
    private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
        Level level = attacker.level();

        switch (effect) {
            case "push" -> {
                // knockback pushes away from the vector it is given, so negating the attacker's
                // horizontal look pushes the target along the direction the attacker faces.
                target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
                spawnColorSlash(level, target, attacker, 0.0f, 0.8f, 1.0f);
            }
            // This case only draws a yellow arc.
            case "lightning" -> spawnColorSlash(level, target, attacker, 1.0f, 0.9f, 0.0f);
            case "rainbow" -> {
                spawnRainbowSlash(level, target, attacker);
            }
            case "gravity_lift" -> {
                // Adds 0.5 upward to the current velocity, so a falling target is lifted less than
                // one at rest.
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
                spawnColorSlash(level, target, attacker, 0.4f, 0.4f, 0.4f);
            }
            case "recovery_slash" -> {
                // Heals the struck entity by 6 health.
                target.heal(6.0f);
                spawnColorSlash(level, target, attacker, 0.0f, 1.0f, 0.0f);
                if (attacker instanceof Player player) {
                    player.getCooldowns().addCooldown(this, 60);
                }
            }
            case "shock_slash" -> {
                // Looks the effect up by id at hit time; if none is registered under that id, only
                // the arc and the cooldown happen.
                var shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
                if (shockEffect != null) {
                    // 60 ticks at amplifier 0, not ambient, with particles shown.
                    target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
                }
                spawnColorSlash(level, target, attacker, 1.0f, 1.0f, 0.0f);
                if (attacker instanceof Player player) {
                    player.getCooldowns().addCooldown(this, 80);
                }
            }
            case "burn_slash" -> {
                // Sets the burn to 100 ticks, replacing whatever burn time the target already had.
                target.setRemainingFireTicks(100);
                spawnColorSlash(level, target, attacker, 1.0f, 0.35f, 0.0f);
            }
            case "freeze_slash" -> {
                // Sets frozen ticks to exactly the freezing threshold of this target.
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                spawnColorSlash(level, target, attacker, 0.55f, 0.85f, 1.0f);
            }
            case "dual_break_slash" -> {
                target.setRemainingFireTicks(100);
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                // Even-indexed particles take the first colour and odd-indexed ones the second.
                spawnDualColorSlash(level, target, attacker, 1.0f, 0.35f, 0.0f, 0.55f, 0.85f, 1.0f);
            }
            case "engine_slash" -> {
                // Runs only on a server level, so the arc, the queued explosion and the cooldown
                // all depend on it.
                if (level instanceof ServerLevel serverLevel) {
                    spawnEngineCSlash(serverLevel, target, attacker);
                    // Appends to a static list owned by BreakamBusterItem, passing the target's
                    // position and block position as they are at the moment of the hit.
                    BreakamBusterItem.PENDING_EXPLOSIONS.add(new BreakamBusterItem.DelayedExplosion(
                            serverLevel, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));

                    if (attacker instanceof Player player) {
                        player.getCooldowns().addCooldown(this, 100);
                    }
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
     * Draws 31 dust particles of size 3.5 on an arc of radius 1.2 around a point moved 0.6 back
     * along the attacker's look from the target, at the target's mid height. For yaw θ,
     * (cos(θ+90°), sin(θ+90°)) equals (-sin θ, cos θ), the horizontal facing vector, so the middle
     * particle lies ahead of the attacker just past the target and the ends swing ±1.5 radians to
     * either side.
     */
    private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
        // Particles are sent from the server to clients, so a client-side call draws nothing.
        if (level instanceof ServerLevel serverLevel) {
            DustParticleOptions particle = new DustParticleOptions(new Vector3f(r, g, b), 3.5f);
            double x = target.getX() - (attacker.getLookAngle().x * 0.6);
            double y = target.getY() + (target.getBbHeight() / 2.0);
            double z = target.getZ() - (attacker.getLookAngle().z * 0.6);

            for (int i = -15; i <= 15; i++) {
                double angle = Math.toRadians(attacker.getYRot() + 90.0f) + (i * 0.1);
                double offsetX = Math.cos(angle) * 1.2;
                double offsetZ = Math.sin(angle) * 1.2;
                // Heights climb across the arc, e.g. i = -15 gives angle offset -1.5 and height
                // -0.45, i = 15 gives +1.5 and +0.45.
                double offsetY = (double) i * 0.03;

                // Count 1 with zero spread and zero speed puts each particle exactly at its point.
                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Same arc as spawnColorSlash with two colours chosen by index parity. Java's % keeps the
     * sign, so -15 % 2 is -1 and odd negative indices still take colour B; both ends, -15 and 15,
     * are odd, giving 15 A and 16 B particles.
     */
    private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r1, float g1, float b1, float r2, float g2, float b2) {
        if (level instanceof ServerLevel serverLevel) {
            DustParticleOptions particleA = new DustParticleOptions(new Vector3f(r1, g1, b1), 3.5f);
            DustParticleOptions particleB = new DustParticleOptions(new Vector3f(r2, g2, b2), 3.5f);
            
            double x = target.getX() - (attacker.getLookAngle().x * 0.6);
            double y = target.getY() + (target.getBbHeight() / 2.0);
            double z = target.getZ() - (attacker.getLookAngle().z * 0.6);

            for (int i = -15; i <= 15; i++) {
                double angle = Math.toRadians(attacker.getYRot() + 90.0f) + (i * 0.1);
                double offsetX = Math.cos(angle) * 1.2;
                double offsetZ = Math.sin(angle) * 1.2;
                double offsetY = (double) i * 0.03;
                
                DustParticleOptions particle = (i % 2 == 0) ? particleA : particleB;
                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * A wider, taller arc of 37 points: angle steps of 0.08 span ±1.44 radians and heights run
     * from -0.72 to +0.72.
     */
    private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
        if (level instanceof ServerLevel serverLevel) {
            double x = target.getX() - (attacker.getLookAngle().x * 0.6);
            double y = target.getY() + (target.getBbHeight() / 2.0);
            double z = target.getZ() - (attacker.getLookAngle().z * 0.6);

            float[][] rainbowColors = {
                {1.0f, 0.0f, 0.0f}, // Red
                {1.0f, 0.5f, 0.0f}, // Orange
                {1.0f, 1.0f, 0.0f}, // Yellow
                {0.0f, 1.0f, 0.0f}, // Green
                {0.0f, 0.6f, 1.0f}, // Blue
                {0.6f, 0.0f, 1.0f}  // Purple
            };

            for (int i = -18; i <= 18; i++) {
                double angle = Math.toRadians(attacker.getYRot() + 90.0f) + (i * 0.08);
                double offsetX = Math.cos(angle) * 1.2;
                double offsetZ = Math.sin(angle) * 1.2;
                double offsetY = (double) i * 0.04;

                // Indexing by |i| mod 6 mirrors the colours around the centre: i = 0 is red, ±1
                // orange, ±5 purple, and ±6 wraps to red again.
                float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
                DustParticleOptions particle = new DustParticleOptions(new Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5f);

                // Two particles per point with a 0.02 spread thicken each band.
                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 2, 0.02, 0.02, 0.02, 0);
            }
        }
    }

    /**
     * Draws three concentric arcs of radius 0.9, 1.0 and 1.1, each of 41 points because i runs
     * from 0 to 40 inclusive, 123 particles in all, centred 1.3 above the target's feet. Theta
     * sweeps 45° to 315°, so the 90° gap is centred on theta 0, where widthOffset is largest.
     */
    private void spawnEngineCSlash(ServerLevel serverLevel, LivingEntity target, LivingEntity attacker) {
        double baseRadius = 1.0;
        int pointsPerRing = 40;
        double[] ringOffsets = { -0.1, 0.0, 0.1 };
        double verticalCenter = target.getY() + 1.3;
        
        DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.9f), 3.0f);
        // The horizontal axis (-sin, cos) of yaw+90° is perpendicular to the attacker's facing, so
        // each ring stands upright across the attacker's view with its opening to one side.
        double perpAngle = Math.toRadians(attacker.getYRot() + 90.0f);
        
        for (double ringOffset : ringOffsets) {
            double ringRadius = baseRadius + ringOffset;
            for (int i = 0; i <= pointsPerRing; i++) {
                // Example: i = 20 gives theta 45 + 270·20/40 = 180°, the point opposite the gap,
                // at width minus the radius and height 0.
                double theta = Math.toRadians(45.0 + (270.0 * i / pointsPerRing));
                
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

    static {
        // Registry id to (extra damage, effect); several ids share the same values, and recovery
        // items carry 0 damage so hurtEnemy skips the bonus hit for them.
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0f, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0f, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0f, "push"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0f, "lightning"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0f, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0f, "rainbow"));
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
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem", new CapsemData(3.0f, "purple_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem", new CapsemData(2.0f, "purple_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem", new CapsemData(2.0f, "magenta_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem", new CapsemData(2.0f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(2.0f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem", new CapsemData(2.0f, "black_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem", new CapsemData(2.0f, "white_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem", new CapsemData(2.2f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem", new CapsemData(3.5f, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem", new CapsemData(5.0f, "rainbow"));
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

        // Lists the same 26 names as the cases of applyEffect. Set.of throws on a duplicate
        // element, so a repeated name here makes class initialisation fail.
        VALID_EFFECTS = Set.of(
            "push", "lightning", "rainbow", "gravity_lift", 
            "recovery_slash", "shock_slash", "burn_slash", 
            "freeze_slash", "dual_break_slash", "engine_slash",
            "red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash",
            "cyan_slash", "light_blue_slash", "blue_slash", "purple_slash", "magenta_slash",
            "pink_slash", "brown_slash", "black_slash", "grey_slash", "light_grey_slash", "white_slash"
        );
    }

    /**
     * Only the two left-hand contexts count, so display transforms are mirrored just for those.
     */
    private static boolean isLeftHand(ItemDisplayContext ctx) {
        return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ||
               ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }

    /**
     * Draws the model in its display pose for ctx. The transform is applied about the model centre
     * (translate to 0.5, apply, translate back) because models span 0 to 1; push and pop leave the
     * caller's pose unchanged.
     */
    private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx,
                                         boolean leftHand, PoseStack ps, MultiBufferSource buf,
                                         int light, int overlay, ItemRenderer ir) {
        ps.pushPose();
        ps.translate(0.5, 0.5, 0.5);
        model.getTransforms().getTransform(ctx).apply(leftHand, ps);
        ps.translate(-0.5, -0.5, -0.5);

        // Cutout render type, with the enchantment glint added only when the stack has foil.
        VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
        ir.renderModelLists(model, stack, light, overlay, ps, vc);

        ps.popPose();
    }

    /**
     * Hands the client a custom item renderer; the renderer field is built when the extension
     * object is created, which needs the client instance to exist at that point.
     */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // One renderer per registration, reused for every render call.
            private final BlockEntityWithoutLevelRenderer RENDERER =
                new BlockEntityWithoutLevelRenderer(Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                                                    Minecraft.getInstance().getEntityModels()) {
                    @Override
                    public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                                              MultiBufferSource buf, int light, int overlay) {
                        var mc = Minecraft.getInstance();
                        var ir = mc.getItemRenderer();
                        boolean leftHand = isLeftHand(ctx);

                        // Base
                        var base = mc.getModelManager().getModel(
                            ModelResourceLocation.standalone(
                                ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_dawn_taiken")));
                        // Draws the standalone base model first; the stored item is then layered
                        // on it using the same display transform.
                        renderBaseModel(base, stack, ctx, leftHand, ps, buf, light, overlay, ir);

                        // Stored offhand item, drawn on both faces of the blade and rotated 33 degrees
                        CompoundTag tag = stack.has(DataComponents.CUSTOM_DATA)
                                ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
                        // Reads the stored item from the stack's data on each render; nothing more
                        // is drawn when the slot is empty.
                        if (tag != null && tag.contains("stored_offhand")) {
                            // Without a client level it decodes with empty registry access;
                            // parseOptional returns an empty stack when decoding fails, which
                            // skips the drawing below.
                            ItemStack capsem = ItemStack.parseOptional(
                                    mc.level != null ? mc.level.registryAccess() : RegistryAccess.EMPTY,
                                    tag.getCompound("stored_offhand"));
                            if (!capsem.isEmpty()) {
                                // Drawn twice at one spot: z 0.49375 and 0.50625 are 0.5 ∓
                                // 0.00625, just either side of the blade's mid-plane, and the
                                // second copy is turned 180° to face the other way.
                                renderPlane(capsem, ctx, leftHand, base, ps, buf, light, overlay,
                                        0.35f, 0.3375f, 0.49375f, false);
                                renderPlane(capsem, ctx, leftHand, base, ps, buf, light, overlay,
                                        0.35f, 0.3375f, 0.50625f, true);
                            }
                        }
                    }

                    // Pose steps act on the item in reverse order: scaled to 1/8, flipped if
                    // asked, tilted 33° about Z, moved to (x, y, z) in model space, then given the
                    // base model's display transform so it follows the blade in every view.
                    private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand,
                                             BakedModel base, PoseStack ps, MultiBufferSource buf,
                                             int light, int overlay, float x, float y, float z, boolean flipped) {
                        ps.pushPose();
                        ps.translate(0.5, 0.5, 0.5);
                        base.getTransforms().getTransform(ctx).apply(leftHand, ps);
                        ps.translate(-0.5, -0.5, -0.5);
                        ps.translate(x, y, z);
                        ps.mulPose(Axis.ZP.rotationDegrees(33f));
                        if (flipped) ps.mulPose(Axis.YP.rotationDegrees(180f));
                        ps.scale(0.125f, 0.125f, 0.125f);
                        Minecraft.getInstance().getItemRenderer()
                                .renderStatic(capsem, ItemDisplayContext.FIXED, light, overlay, ps, buf, null, 0);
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
