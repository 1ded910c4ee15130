/*
 * Turns a melee weapon into a holder for one capsem item, kept in the weapon's custom data, that
 * adds bonus damage and an effect to hits. Right-clicking with a tagged item in the off hand
 * stores one copy and swaps out any earlier one, and sneak-right-clicking ejects it. Each time the
 * stored stack is needed, the hit handlers and the client renderer parse it again from the
 * weapon's custom data. resolveCapsemData maps it to a damage bonus and an effect name, and
 * applyEffect acts on that name. The engine effect queues a DelayedExplosion in a shared static
 * list, which ExplosionTicker counts down and detonates on server level ticks.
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
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Extends SwordItem so normal melee damage and durability come from KNUCKLE_TIER and the
 * attributes below; the overridden hooks add the capsem behaviour on top of the inherited calls.
 */
public class BreakamBreakerKnuckleModeItem extends SwordItem {

    /**
     * Only an off-hand item carrying this item tag can be inserted by use(); any other off-hand
     * item leaves the weapon unchanged.
     */
    public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots")
    );
    
    /**
     * A detonation waiting to happen, queued by the engine_slash effect. Coordinates and block
     * position are captured when it is queued, so it goes off where the target stood at that
     * moment, not where the target has moved since.
     */
    public static class DelayedExplosion {
        public final ServerLevel level;
        public final LivingEntity attacker;
        public final LivingEntity target;
        public final double x, y, z;
        /**
         * Centre of the block-breaking sphere; x, y and z are used only for the particle and
         * sound.
         */
        public final BlockPos pos;
        /**
         * Decremented once per post-tick of this explosion's own level by ExplosionTicker; it
         * detonates when the value reaches zero or below.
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
         * Runs in three steps: particle and sound, then block destruction, then a direct hit on
         * the stored target if it is still alive.
         */
        public void detonate() {
            // Visuals & audio first
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1.0, z, 1, 0, 0, 0, 0);
            // A null player argument means the sound is not skipped for anyone, so the attacker
            // hears it too.
            level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0f, 1.0f);

            // Physical break (directly destroy breakable blocks in a 5 block radius)
            int explodeRadius = 5;
            // Walks the 11 x 11 x 11 cube of offsets around pos (1331 positions) and keeps only
            // those inside the sphere. For example, (3, 4, 0) gives 9 + 16 = 25, which equals 25
            // and is kept, while (4, 4, 0) gives 32 and is skipped.
            for (int dx = -explodeRadius; dx <= explodeRadius; dx++) {
                for (int dy = -explodeRadius; dy <= explodeRadius; dy++) {
                    for (int dz = -explodeRadius; dz <= explodeRadius; dz++) {
                        if (dx*dx + dy*dy + dz*dz <= explodeRadius*explodeRadius) {
                            BlockPos targetPos = pos.offset(dx, dy, dz);
                            BlockState state = level.getBlockState(targetPos);
                            // A negative destroy speed marks an unbreakable block, so those are
                            // left standing. Air is skipped because there is nothing to break.
                            // Passing true to destroyBlock makes broken blocks drop their items.
                            if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
                                level.destroyBlock(targetPos, true);
                            }
                        }
                    }
                }
            }

            // Extra damage
            if (target != null && target.isAlive()) {
                // Flat 8 damage attributed to the attacker as a mob attack, applied wherever the
                // target is now, with no distance check against the blast point.
                target.hurt(level.damageSources().mobAttack(attacker), 8.0f);
            }
        }
    }

    @EventBusSubscriber(modid = "kamen_rider_zeztz")
    public static class ExplosionTicker {
        @SubscribeEvent
        public static void onLevelUnload(LevelEvent.Unload event) {
            // Drops every queued explosion that belongs to the level being unloaded, so none of
            // them fire later and the list no longer holds that level.
            PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
        }

        @SubscribeEvent
        public static void onLevelTick(LevelTickEvent.Post event) {
            // Only server levels take part; client level ticks are ignored entirely.
            if (event.getLevel() instanceof ServerLevel serverLevel) {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so removing an entry inside
                // the loop, or adding one from a hit in the same tick, does not disturb this pass.
                // An explosion added during the pass is first counted on the next tick.
                for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
                    // The list is shared by every level, so each tick advances only the explosions
                    // queued in the level that is ticking.
                    if (explosion.level == serverLevel) {
                        explosion.ticksRemaining--;
                        // An explosion queued with 20 reaches 0 on the 20th post-tick of its level
                        // and fires then.
                        if (explosion.ticksRemaining <= 0) {
                            explosion.detonate();
                            // DelayedExplosion does not override equals, so this removes this
                            // exact queued instance.
                            PENDING_EXPLOSIONS.remove(explosion);
                        }
                    }
                }
            }
        }
    }

    /**
     * Static and shared across all levels. applyEffect adds to it and ExplosionTicker counts
     * entries down and removes them.
     */
    public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

    /**
     * extraDamage is applied as a second hit in hurtEnemy only when it is above zero; effect is
     * the key that applyEffect switches on.
     */
    public record CapsemData(float extraDamage, String effect) {}

    /**
     * Keyed by the full registry name in namespace:path form. A name missing from the map resolves
     * to null, which means no bonus and no effect.
     */
    private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
    /**
     * Used only to check the weaponability string of a custom capsem; registry entries are not
     * checked against it.
     */
    private static final Set<String> VALID_EFFECTS;

    static {
        // Base & special capsems
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0f, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0f, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0f, "push"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0f, "lightning"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0f, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0f, "gravity_lift"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4.0f, "purple_slash"));
        // Zero extra damage means hurtEnemy skips the bonus hit for this capsem. Its
        // recovery_slash effect is handled on left click instead, where returning true cancels the
        // ordinary attack.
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

        // ZEZTZ form capsems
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

        // Set.of gives an immutable set and would throw at class load on a duplicate entry.
        // freeze_slash, dual_break_slash, engine_slash, lime_slash, cyan_slash, light_blue_slash
        // and brown_slash appear in no registry entry above, so only a custom capsem's
        // weaponability can select them.
        VALID_EFFECTS = Set.of(
                // Special
                "push", "lightning", "rainbow", "gravity_lift", "recovery_slash", 
                "shock_slash", "burn_slash", "freeze_slash", "dual_break_slash", "engine_slash",
                // Colors
                "red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash",
                "cyan_slash", "light_blue_slash", "blue_slash", "purple_slash", "magenta_slash",
                "pink_slash", "brown_slash", "black_slash", "grey_slash", "light_grey_slash",
                "white_slash"
        );
    }

    /**
     * Flat bonus given to every valid custom capsem, whatever effect it names.
     */
    private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;

    /**
     * Returns null for a null or empty stack, for an unknown registry name, and for a custom
     * capsem without an accepted weaponability. For example, a custom capsem whose weaponability
     * is "engine_slash" gives (2.0, "engine_slash"), while one holding a string not in
     * VALID_EFFECTS gives null.
     */
    private static CapsemData resolveCapsemData(ItemStack capsem) {
        if (capsem == null || capsem.isEmpty()) return null;
        var rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
        if (rl == null) return null;

        String registryName = rl.toString();
        // The custom capsem is resolved only from its own NBT and never from the registry map,
        // even if an entry with that name were added.
        if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
            CustomData nbtHolder = capsem.get(DataComponents.CUSTOM_DATA);
            if (nbtHolder != null) {
                // The tag is copied and only read here, so the capsem stack itself is not changed.
                CompoundTag nbt = nbtHolder.copyTag();
                if (nbt.contains("weaponability")) {
                    String weaponability = nbt.getString("weaponability");
                    if (VALID_EFFECTS.contains(weaponability)) {
                        return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, weaponability);
                    }
                }
            }
            // Reached when the custom capsem has no custom data, no weaponability key, or a string
            // outside VALID_EFFECTS.
            return null;
        }
        return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
    }

    /**
     * 500 durability and no attack bonus. Ingredient.of() with no arguments is an empty
     * ingredient, so no repair material matches. Blocks in the wooden-tool tag do not drop when
     * mined with this weapon.
     */
    private static final Tier KNUCKLE_TIER = new Tier() {
        public int getUses() { return 500; }
        public float getSpeed() { return 4f; }
        public float getAttackDamageBonus() { return 0f; }
        public int getLevel() { return 0; }
        public int getEnchantmentValue() { return 0; }
        public Ingredient getRepairIngredient() { return Ingredient.of(); }
        public net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> getIncorrectBlocksForDrops() {
            return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
        }
    };

    public BreakamBreakerKnuckleModeItem() {
        // Adds modifiers of +3 attack damage (plus the tier's 0 bonus) and -3 attack speed. On a
        // player's base values of 1 and 4, this gives 4 damage and 1 full-strength attack per
        // second.
        super(KNUCKLE_TIER, new Item.Properties().attributes(SwordItem.createAttributes(KNUCKLE_TIER, 3, -3f)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
        ItemStack weapon = entity.getItemInHand(hand);
        // The client only reports success for the swing animation; all inventory and data changes
        // happen on the server.
        if (world.isClientSide()) return InteractionResultHolder.sidedSuccess(weapon, true);

        ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
        CompoundTag tag = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

        // Sneaking with nothing stored does not return here. It falls through to super.use and the
        // right-click procedure below.
        if (entity.isSecondaryUseActive()) { // Sneaking + RC
            if (tag.contains("stored_capsem")) {
                // parseOptional gives an empty stack rather than failing on unreadable saved data,
                // so the eject still clears the tag.
                ItemStack removed = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
                // If the inventory has no room, the ejected capsem is dropped in the world instead
                // of being lost.
                if (!entity.getInventory().add(removed)) {
                    entity.drop(removed, false);
                }
                tag.remove("stored_capsem");
                weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                return InteractionResultHolder.success(weapon);
            }
        } else if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
            // The old capsem is read before the tag is overwritten, so it can be handed back after
            // the swap.
            ItemStack previous = tag.contains("stored_capsem") ? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem")) : ItemStack.EMPTY;
            ItemStack toInsert = offhand.copy();
            // Only one item is stored, whatever the off-hand count. For example, a stack of 3
            // stores 1, and shrink leaves 2 in the off hand.
            toInsert.setCount(1);
            tag.put("stored_capsem", toInsert.save(world.registryAccess()));
            weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

            offhand.shrink(1);
            if (!previous.isEmpty()) {
                // When inserting used up the off-hand stack, the old capsem goes straight into
                // that hand, making a direct swap. Otherwise it goes to the inventory, or to the
                // ground if the inventory is full.
                if (offhand.isEmpty()) {
                    entity.setItemInHand(InteractionHand.OFF_HAND, previous);
                } else {
                    if (!entity.getInventory().add(previous)) {
                        entity.drop(previous, false);
                    }
                }
            }
            return InteractionResultHolder.success(weapon);
        }

        // Reached when sneaking with nothing stored, or when the off hand holds nothing
        // insertable.
        InteractionResultHolder<ItemStack> superResult = super.use(world, entity, hand);

        // If no capsem is stored, run the right-click procedure
        if (!tag.contains("stored_capsem")) {
            BreakamBreakerRightClickedProcedure.execute(entity);
        }

        return superResult;
    }

    @Override
    public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
        super.inventoryTick(itemstack, world, entity, slot, selected);
        // Runs every inventory tick, for any slot, for whatever entity carries the stack, on both
        // client and server.
        BreakamBreakerToolInInventoryTickProcedure.execute(entity, itemstack);
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, net.minecraft.world.entity.player.Player player, net.minecraft.world.entity.Entity entity) {
        // Only the recovery effect is handled here. Returning true cancels the normal attack, so
        // that hit heals the target and deals no damage. Every other capsem, or none, goes on to
        // the standard attack and then to hurtEnemy.
        if (entity instanceof LivingEntity target) {
            CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData nbtHolder ? nbtHolder.copyTag() : null;
            if (tag != null && tag.contains("stored_capsem")) {
                ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_capsem"));
                if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
                    CapsemData data = resolveCapsemData(capsem);
                    if (data != null && "recovery_slash".equals(data.effect())) {
                        // While the cooldown runs, the click still returns true, so the swing
                        // neither heals nor damages. Otherwise applyEffect heals and starts a
                        // 60-tick cooldown.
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
        // During the cooldown set by recovery, shock or engine, the player's hits deal only normal
        // damage, with no capsem bonus or effect. Non-player attackers skip this check entirely.
        if (attacker instanceof net.minecraft.world.entity.player.Player player) {
            if (player.getCooldowns().isOnCooldown(this)) {
                return super.hurtEnemy(stack, target, attacker);
            }
        }

        CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData nbtHolder ? nbtHolder.copyTag() : null;

        if (tag != null && tag.contains("stored_capsem")) {
            ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), tag.getCompound("stored_capsem"));
            if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
                CapsemData data = resolveCapsemData(capsem);
                if (data != null && data.extraDamage() > 0) {
                    // The main hit has just started the target's invulnerability window, which
                    // would otherwise block or shrink this second hurt call. Resetting it lets the
                    // bonus land in full; for example, a plasma capsem adds 3 on top of the normal
                    // hit.
                    target.invulnerableTime = 0;
                    target.hurt(attacker.level().damageSources().mobAttack(attacker), data.extraDamage());
                }
                // Runs even when extraDamage is zero, so zero-bonus capsems still apply their
                // effect.
                if (data != null && data.effect() != null) {
                    applyEffect(data.effect(), target, attacker);
                }
            }
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * An effect string matching no case does nothing. recovery_slash, shock_slash and engine_slash
     * are the only cases that set an item cooldown, of 60, 80 and 100 ticks (3, 4 and 5 seconds).
     */
    private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
        Level level = attacker.level();
        switch (effect) {
            case "push":
                // knockback pushes opposite to the x and z it is given, so negating the attacker's
                // look vector pushes the target along the direction the attacker faces.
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
                // Adds 0.5 upward velocity to whatever motion the target already has, rather than
                // replacing it.
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
                spawnColorSlash(level, target, attacker, 0.4f, 0.4f, 0.4f);
                break;
            case "recovery_slash":
                // Heals the entity that was struck, not the attacker, by 6 health points.
                target.heal(6.0f);
                spawnColorSlash(level, target, attacker, 0, 1, 0);
                if (attacker instanceof net.minecraft.world.entity.player.Player player) {
                    player.getCooldowns().addCooldown(this, 60);
                }
                break;
            case "shock_slash":
                // Looks up the mod's shock effect by id. If it is not registered, the status
                // effect is skipped, but the particles and the cooldown still apply. The instance
                // lasts 60 ticks at amplifier 0, is not ambient, and shows particles.
                var shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
                if (shockEffect != null) {
                    target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
                }
                spawnColorSlash(level, target, attacker, 1, 1, 0);
                if (attacker instanceof net.minecraft.world.entity.player.Player player) {
                    player.getCooldowns().addCooldown(this, 80);
                }
                break;
            case "burn_slash":
                // 100 ticks sets the target on fire for 5 seconds.
                target.setRemainingFireTicks(100);
                spawnColorSlash(level, target, attacker, 1, 0.35f, 0);
                break;
            case "freeze_slash":
                // Setting the frozen ticks to the freeze threshold makes the target fully frozen
                // at once.
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                spawnColorSlash(level, target, attacker, 0.55f, 0.85f, 1.0f);
                break;
            case "dual_break_slash":
                target.setRemainingFireTicks(100);
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                spawnDualColorSlash(level, target, attacker, 1.0f, 0.35f, 0.0f, 0.55f, 0.85f, 1.0f);
                break;
            case "engine_slash":
                // Only a server level queues the explosion, so on the client this case does
                // nothing, not even the cooldown.
                if (level instanceof ServerLevel serverLevel) {
                    spawnEngineCSlash(serverLevel, target, attacker);

                    // Queue a delayed explosion at the target's position, 20 ticks later
                    PENDING_EXPLOSIONS.add(new DelayedExplosion(serverLevel, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));

                    if (attacker instanceof net.minecraft.world.entity.player.Player player) {
                        player.getCooldowns().addCooldown(this, 100);
                    }
                }
                break;
            case "red_slash": spawnColorSlash(level, target, attacker, 1.0f, 0.0f, 0.0f); break;
            case "orange_slash": spawnColorSlash(level, target, attacker, 1.0f, 0.5f, 0.0f); break;
            case "yellow_slash": spawnColorSlash(level, target, attacker, 1.0f, 1.0f, 0.0f); break;
            case "lime_slash": spawnColorSlash(level, target, attacker, 0.0f, 1.0f, 0.0f); break;
            case "green_slash": spawnColorSlash(level, target, attacker, 0.0f, 0.5f, 0.0f); break;
            case "cyan_slash": spawnColorSlash(level, target, attacker, 0.0f, 1.0f, 1.0f); break;
            case "light_blue_slash": spawnColorSlash(level, target, attacker, 0.3f, 0.8f, 1.0f); break;
            case "blue_slash": spawnColorSlash(level, target, attacker, 0.0f, 0.0f, 1.0f); break;
            case "purple_slash": spawnColorSlash(level, target, attacker, 0.63f, 0.0f, 1.0f); break;
            case "magenta_slash": spawnColorSlash(level, target, attacker, 1.0f, 0.0f, 1.0f); break;
            case "pink_slash": spawnColorSlash(level, target, attacker, 1.0f, 0.4f, 0.7f); break;
            case "brown_slash": spawnColorSlash(level, target, attacker, 0.6f, 0.3f, 0.0f); break;
            case "black_slash": spawnColorSlash(level, target, attacker, 0.0f, 0.0f, 0.0f); break;
            case "grey_slash": spawnColorSlash(level, target, attacker, 0.5f, 0.5f, 0.5f); break;
            case "light_grey_slash": spawnColorSlash(level, target, attacker, 0.75f, 0.75f, 0.75f); break;
            case "white_slash": spawnColorSlash(level, target, attacker, 1.0f, 1.0f, 1.0f); break;
        }
    }

    /**
     * Sends 31 dust particles of size 3.5 along an arc of radius 1.2, centred 0.6 blocks back from
     * the target along the attacker's look and at the target's mid-height. At i = 0 the offset
     * (cos(yaw+90°), sin(yaw+90°)) equals the attacker's horizontal facing, so the arc's midpoint
     * sits just beyond the target. Steps of 0.10 rad span about ±86°, and the arc rises 0.03 per
     * step, from -0.45 to +0.45.
     */
    private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
        if (level instanceof ServerLevel serverLevel) {
            DustParticleOptions particle = new DustParticleOptions(new org.joml.Vector3f(r, g, b), 3.5f);
            double x = target.getX() - attacker.getLookAngle().x * 0.6;
            double y = target.getY() + (target.getBbHeight() / 2.0);
            double z = target.getZ() - attacker.getLookAngle().z * 0.6;

            for (int i = -15; i <= 15; i++) {
                double angle = Math.toRadians(attacker.getYRot() + 90) + (i * 0.10);
                double offsetX = Math.cos(angle) * 1.2;
                double offsetZ = Math.sin(angle) * 1.2;
                double offsetY = i * 0.03;

                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Same arc and spacing as spawnColorSlash, with the two colours alternating by parity of i.
     */
    private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r1, float g1, float b1, float r2, float g2, float b2) {
        if (level instanceof ServerLevel serverLevel) {
            DustParticleOptions particleA = new DustParticleOptions(new org.joml.Vector3f(r1, g1, b1), 3.5f);
            DustParticleOptions particleB = new DustParticleOptions(new org.joml.Vector3f(r2, g2, b2), 3.5f);
            double x = target.getX() - attacker.getLookAngle().x * 0.6;
            double y = target.getY() + (target.getBbHeight() / 2.0);
            double z = target.getZ() - attacker.getLookAngle().z * 0.6;

            for (int i = -15; i <= 15; i++) {
                double angle = Math.toRadians(attacker.getYRot() + 90) + (i * 0.10);
                double offsetX = Math.cos(angle) * 1.2;
                double offsetZ = Math.sin(angle) * 1.2;
                double offsetY = i * 0.03;

                // Java's % keeps the sign, so odd negatives such as -15 give -1 and take colour B.
                // That gives 15 particles in colour A (even i, including the centre) and 16 in
                // colour B (odd i, including both ends).
                DustParticleOptions particle = (i % 2 == 0) ? particleA : particleB;
                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * A longer, steeper arc: 37 positions, 0.08 rad apart and rising 0.04 per step, each sending 2
     * particles with a small 0.02 spread.
     */
    private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
        if (level instanceof ServerLevel serverLevel) {
            double x = target.getX() - attacker.getLookAngle().x * 0.6;
            double y = target.getY() + (target.getBbHeight() / 2.0);
            double z = target.getZ() - attacker.getLookAngle().z * 0.6;
            float[][] rainbowColors = {
                {1.0f, 0.0f, 0.0f}, {1.0f, 0.5f, 0.0f}, {1.0f, 1.0f, 0.0f},
                {0.0f, 1.0f, 0.0f}, {0.0f, 0.6f, 1.0f}, {0.6f, 0.0f, 1.0f}
            };

            for (int i = -18; i <= 18; i++) {
                double angle = Math.toRadians(attacker.getYRot() + 90) + (i * 0.08);
                double offsetX = Math.cos(angle) * 1.2;
                double offsetZ = Math.sin(angle) * 1.2;
                double offsetY = i * 0.04;

                // The index uses |i| mod 6, so the colours mirror around the centre. For example,
                // i = 0 and i = ±6 are red, and i = ±1 are orange.
                float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
                DustParticleOptions particle = new DustParticleOptions(new org.joml.Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5f);

                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 2, 0.02, 0.02, 0.02, 0);
            }
        }
    }

    /**
     * Draws three C-shaped arcs of radius 0.9, 1.0 and 1.1, with 41 points each (i runs 0 to 40
     * inclusive), in the vertical plane that faces the attacker. Theta runs from 45° to 315°,
     * leaving a 90° gap centred at theta 0, which is on one side of the target.
     */
    private void spawnEngineCSlash(ServerLevel serverLevel, LivingEntity target, LivingEntity attacker) {
        // Engine C shape - three concentric curved arcs
        double baseRadius = 1.0;
        int pointsPerRing = 40;
        double[] ringOffsets = {-0.1, 0.0, 0.1};
        
        double verticalCenter = target.getY() + 1.3; // Slightly higher for the engine slash
        DustParticleOptions particle = new DustParticleOptions(new org.joml.Vector3f(0.85f, 0.85f, 0.90f), 3.0f);
        double perpAngle = Math.toRadians(attacker.getYRot() + 90);
        
        for (double ringOffset : ringOffsets) {
            double ringRadius = baseRadius + ringOffset;
            for (int i = 0; i <= pointsPerRing; i++) {
                double theta = Math.toRadians(45.0 + 270.0 * i / pointsPerRing);
                double yOffset = Math.sin(theta) * ringRadius;
                double widthOffset = Math.cos(theta) * ringRadius;
                
                // (-sin(perp), cos(perp)) works out to a horizontal direction at right angles to
                // the attacker's facing, so widthOffset spreads the arc sideways while yOffset
                // spreads it up and down.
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

    // ---------------------------------------------------- CAPSEM 3D RENDERING IN HAND ----------------------------------------------------

    // ---- Capsem plane configuration ----
    private static final float PIVOT_X = 0.25625f;
    /**
     * These values are positions in the item model's 0 to 1 space, where the base model is drawn
     * after the -0.5 translate.
     */
    private static final float PIVOT_Y = 0.665625f;
    private static final float FRONT_Z = 0.49375f;
    /**
     * FRONT_Z and BACK_Z sit 0.00625 either side of the model's centre plane at 0.5, so each
     * capsem copy lies just off one face.
     */
    private static final float BACK_Z = 0.50625f;
    private static final float ROT_Z_DEG = 20.0f;
    private static final float CENTER_OFFSET_X = 0.0f;
    private static final float CENTER_OFFSET_Y = 0.0f;
    private static final float PLANE_SCALE = 0.178125f;

    /**
     * Only the first- and third-person left-hand contexts count as left-handed; every other
     * display context returns false.
     */
    private static boolean isLeftHand(ItemDisplayContext ctx) {
        return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }

    /**
     * Applies the model's display transform for this context around the block centre, by moving to
     * 0.5, transforming, then moving back. Rotation and scale therefore pivot on the model's
     * middle. The foil buffer adds the enchantment glint when the stack has one.
     */
    private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx, boolean leftHand, PoseStack ps, MultiBufferSource buf, int light, int overlay, ItemRenderer ir) {
        ps.pushPose();
        ps.translate(0.5, 0.5, 0.5);
        if (model.getTransforms().getTransform(ctx) != null) {
            model.getTransforms().getTransform(ctx).apply(leftHand, ps);
        }
        ps.translate(-0.5, -0.5, -0.5);
        VertexConsumer vc = ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
        ir.renderModelLists(model, stack, light, overlay, ps, vc);
        ps.popPose();
    }

    @Override
    public void initializeClient(java.util.function.Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Built once per registered extension and then reused for every stack and frame.
            private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(
                    Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels()
            ) {
                @Override
                public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
                    Minecraft mc = Minecraft.getInstance();
                    // The base model is looked up by a standalone model id on each render call.
                    BakedModel base = mc.getModelManager().getModel(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_breaker_knuckle_mode2")));

                    // The base is drawn first. The capsem planes below repeat the same display
                    // transform so that they line up with it.
                    renderBaseModel(base, stack, ctx, isLeftHand(ctx), ps, buf, light, overlay, mc.getItemRenderer());

                    CompoundTag tag = stack.get(DataComponents.CUSTOM_DATA) instanceof CustomData nbtHolder ? nbtHolder.copyTag() : null;
                    if (tag != null && tag.contains("stored_capsem")) {
                        ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(), tag.getCompound("stored_capsem"));
                        if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
                            // Drawn twice, once on each side of the centre plane, so the capsem
                            // shows from both sides of the weapon.
                            renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, FRONT_Z, false);
                            renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, BACK_Z, true);
                        }
                    }
                }

                // The transforms compose in this order: display transform, move to the pivot, 20°
                // tilt about Z, zero centre offset, optional 180° turn about Y, then scale.
                // Because the turn and the scale come after the pivot, both copies share the same
                // position and tilt. The capsem is drawn with its own FIXED display transform.
                private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand, BakedModel base, PoseStack ps, MultiBufferSource buf, int light, int overlay, float z, boolean flipped) {
                    ps.pushPose();
                    ps.translate(0.5, 0.5, 0.5);
                    if (base.getTransforms().getTransform(ctx) != null) {
                        base.getTransforms().getTransform(ctx).apply(leftHand, ps);
                    }
                    ps.translate(-0.5, -0.5, -0.5);
                    ps.translate(PIVOT_X, PIVOT_Y, z);
                    ps.mulPose(Axis.ZP.rotationDegrees(ROT_Z_DEG));
                    ps.translate(CENTER_OFFSET_X, CENTER_OFFSET_Y, 0);
                    // The back copy is turned to face the other way so that its image reads
                    // correctly when the weapon is seen from behind.
                    if (flipped) ps.mulPose(Axis.YP.rotationDegrees(180));
                    ps.scale(PLANE_SCALE, PLANE_SCALE, PLANE_SCALE);
                    Minecraft.getInstance().getItemRenderer().renderStatic(capsem, ItemDisplayContext.FIXED, light, overlay, ps, buf, null, 0);
                    ps.popPose();
                }
            };

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // The same renderer instance is returned for every stack of this item.
                return RENDERER;
            }
        });
    }
}
