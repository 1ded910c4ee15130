/*
 * Axe-type weapon that stores one item from the triplezeztzerslots tag in its custom data under
 * "stored_capsem" and uses it to add damage and effects to hits. use() moves that stored stack in
 * and out on the server. hurtEnemy and onLeftClickEntity parse the stack back and resolve it
 * through resolveCapsemData, using either a fixed id table or a custom_capsem's "weaponability"
 * tag. They then pass the effect name to applyEffect, which alters the target, spawns
 * dust-particle arcs and can set an item cooldown. The "engine_slash" effect adds a
 * DelayedExplosion to a shared static list, which ExplosionTicker counts down on server level
 * ticks and detonates after 20. On the client, a custom renderer draws a standalone base model
 * with the stored stack shown on both faces.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import quavafen.procedures.BreakamZeztzerSwordModeRightclickedProcedure;
import quavafen.procedures.BreakamZeztzerSwordModeToolInInventoryTickProcedure;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Extends AxeItem, so vanilla axe behaviour and the tier-based attack attributes still apply
 * alongside the stored-stack logic.
 */
public class BreakamZeztzerAxModeItem extends AxeItem {
    /**
     * Off-hand items must carry this tag before use() will store them. Tag membership is checked
     * only on insert, so a tagged item with no entry in resolveCapsemData can be stored, and hits
     * then add nothing.
     */
    public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots"));

    // Engine Slash explosion queue
    public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

    /**
     * One queued detonation. The level and coordinates are captured when the effect fires, so the
     * blast lands where the target stood then, even if the target has since moved.
     */
    public static class DelayedExplosion {
        public final ServerLevel level;
        public final LivingEntity attacker;
        public final LivingEntity target;
        public final double x, y, z;
        public final BlockPos pos;
        /**
         * Countdown in level ticks, lowered by one on each post-tick of its own level and
         * detonated once it reaches zero or below.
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
         * Runs in this order: explosion particle and sound at the stored coordinates, then a
         * sphere of broken blocks around pos, then fixed damage to the target if it is still
         * alive.
         */
        public void detonate() {
            // Effects
            level.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION_EMITTER, x, y + 1.0, z, 1, 0.0, 0.0, 0.0, 0.0);
            // A null player argument sends the sound to every nearby listener, the attacker
            // included.
            level.playSound(null, x, y, z, net.minecraft.sounds.SoundEvents.GENERIC_EXPLODE, net.minecraft.sounds.SoundSource.PLAYERS, 2.0F, 1.0F);
            
            // Block destruction (Sphere)
            int explodeRadius = 5;
            // Scans the 11x11x11 cube of offsets from -5 to 5 on each axis, then trims it to a
            // sphere below.
            for (int dx = -explodeRadius; dx <= explodeRadius; dx++) {
                for (int dy = -explodeRadius; dy <= explodeRadius; dy++) {
                    for (int dz = -explodeRadius; dz <= explodeRadius; dz++) {
                        // Keeps offsets whose squared distance is at most 25. For example, (3,4,0)
                        // gives 9+16=25 and is broken, while (3,4,1) gives 26 and is skipped.
                        if (dx * dx + dy * dy + dz * dz <= explodeRadius * explodeRadius) {
                            BlockPos targetPos = pos.offset(dx, dy, dz);
                            BlockState state = level.getBlockState(targetPos);
                            // A negative destroy speed marks an unbreakable block, so such blocks
                            // are left in place; air is skipped because there is nothing to
                            // destroy.
                            if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
                                // The true flag makes each block drop its items as if mined.
                                level.destroyBlock(targetPos, true);
                            }
                        }
                    }
                }
            }
            
            // Deal explicit damage to the target
            if (target != null && target.isAlive()) {
                // The 8 damage is a mob attack from the stored attacker, so the hit is credited to
                // them even though it lands 20 ticks after the swing.
                target.hurt(level.damageSources().mobAttack(attacker), 8.0F);
            }
        }
    }

    /**
     * The annotation registers this class's static handlers on the event bus for this mod id
     * without any manual registration.
     */
    @net.neoforged.fml.common.EventBusSubscriber(modid = "kamen_rider_zeztz")
    public static class ExplosionTicker {
        @net.neoforged.bus.api.SubscribeEvent
        public static void onLevelUnload(net.neoforged.neoforge.event.level.LevelEvent.Unload event) {
            // Drops the entries bound to a level that is unloading, so the list no longer holds
            // that level and none of them detonates into it later.
            PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
        }

        @net.neoforged.bus.api.SubscribeEvent
        public static void onLevelTick(net.neoforged.neoforge.event.tick.LevelTickEvent.Post event) {
            // Only server levels are handled, matching the ServerLevel every entry is created
            // with.
            if (event.getLevel() instanceof ServerLevel serverLevel) {
                for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
                    // Each level's tick advances only its own entries. An entry queued with 20 is
                    // decremented 20 times by that level before it detonates.
                    if (explosion.level == serverLevel) {
                        explosion.ticksRemaining--;
                        if (explosion.ticksRemaining <= 0) {
                            explosion.detonate();
                            // remove(Object) uses equals, which DelayedExplosion does not
                            // override, so exactly this instance is removed.
                            PENDING_EXPLOSIONS.remove(explosion);
                        }
                    }
                }
            }
        }
    }

    /** Allowed capsems with their damage bonus and slash effect */
    public record CapsemData(float extraDamage, String effect) {}

    /**
     * Maps a full registry id string to its extra damage and effect name. Any other item except
     * custom_capsem resolves to null. Each effect name must match a case in applyEffect, because
     * the switch has no default and an unmatched name does nothing.
     */
    private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
    static {
        // === 特殊性能 ===
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem",        new CapsemData(2.0F, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb",   new CapsemData(2.0F, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem",       new CapsemData(2.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem",       new CapsemData(1.0F, "push"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem",       new CapsemData(3.0F, "lightning"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem",      new CapsemData(4.0F, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster",        new CapsemData(4.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem",      new CapsemData(2.0F, "gravity_lift"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem",       new CapsemData(4.0F, "purple_slash"));
        // === 部位 ===
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_capsem",     new CapsemData(0.0F, "recovery_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_capsem",      new CapsemData(1.0F, "green_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_capsem",         new CapsemData(2.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shock_capsem",        new CapsemData(2.0F, "shock_slash"));
        // === 性質 ===
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:shadow_capsem",       new CapsemData(2.0F, "purple_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:darkness_capsem",     new CapsemData(2.0F, "black_slash"));
        // === メモリガジェット ===
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_capsem",    new CapsemData(2.0F, "orange_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gochizo_capsem",      new CapsemData(2.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_capsem",    new CapsemData(2.0F, "blue_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_capsem",   new CapsemData(2.0F, "blue_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_capsem",       new CapsemData(2.0F, "purple_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:erase_capsem",        new CapsemData(2.0F, "orange_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_capsem",         new CapsemData(2.0F, "grey_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:extra_capsem",        new CapsemData(2.0F, "purple_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:clear_capsem",        new CapsemData(2.0F, "magenta_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:charge_capsem",       new CapsemData(2.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_and_code_zeroider_capsem", new CapsemData(3.0F, "burn_slash"));
        // === その他エフェクトカプセム ===
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:void_capsem",           new CapsemData(2.0F, "black_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:blank_capsem",          new CapsemData(2.0F, "white_slash"));
        // These sums are constants folded at compile time, so this entry stores 2.2 and the ones
        // below store 4.0 or 2.0.
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:code_somnia_capsem",    new CapsemData(2.0F + 0.2F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:exdreamrise_capsem",    new CapsemData(2.0F + 2.0F, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:agent_capsem",          new CapsemData(2.0F + 2.0F, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gun_capsem",            new CapsemData(1.0F + 1.0F, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wolf_capsem",           new CapsemData(2.0F + 2.0F, "yellow_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:chaos_capsem",          new CapsemData(1.0F + 1.0F, "purple_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:phantom_capsem",        new CapsemData(1.0F + 1.0F, "black_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:daydream_capsem",       new CapsemData(1.0F + 1.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_capsem",          new CapsemData(2.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:transform_zeztz_capsem",       new CapsemData(2.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wing_zeztz_capsem",            new CapsemData(2.0F, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_zeztz_capsem",          new CapsemData(1.0F, "push"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:machinery_zeztz_capsem",       new CapsemData(2.0F, "blue_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:projection_zeztz_capsem",      new CapsemData(2.0F, "blue_slash"));
        // Entries with 0.0 damage fail the extraDamage > 0 check in hurtEnemy, so they add no
        // extra hit, only their effect.
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:recovery_zeztz_capsem",        new CapsemData(0.0F, "recovery_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:barrier_zeztz_capsem",         new CapsemData(1.0F, "green_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:wonder_zeztz_capsem",          new CapsemData(2.0F, "purple_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_zeztz_capsem",         new CapsemData(2.0F, "gravity_lift"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_zeztz_capsem",          new CapsemData(3.0F, "lightning"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_zeztz_capsem",         new CapsemData(4.0F, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:zeztz_catastrom_capsem",       new CapsemData(4.0F + 0.2F, "orange_slash"));
        // === コード用カプセム ===
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:break_code_down_capsem",       new CapsemData(3.0F, "light_grey_slash"));
    }

    /** All built-in color slash effects available to custom_capsem via weaponability */
    private static final java.util.Set<String> VALID_EFFECTS = java.util.Set.of(
        // Utility effects
        "push", "lightning", "rainbow", "gravity_lift",
        "recovery_slash", "shock_slash", "burn_slash", "freeze_slash", "dual_break_slash", "engine_slash",
        // Color slashes
        "red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash",
        "cyan_slash", "light_blue_slash", "blue_slash", "purple_slash",
        "magenta_slash", "pink_slash", "brown_slash",
        "black_slash", "grey_slash", "light_grey_slash", "white_slash"
    );

    /** Default damage added by custom capsem */
    private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0F;

    /**
     * Returns CapsemData from an ItemStack.
     * For regular capsems: looks up hardcoded table.
     * For custom_capsem: reads weaponability NBT (falls back to no effect if missing or invalid).
     * Returns null if the item is not a capsem.
     */
    private static CapsemData resolveCapsemData(ItemStack capsem) {
        // Null or empty input yields null, which callers treat as no bonus and no effect.
        if (capsem == null || capsem.isEmpty()) return null;
        ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
        if (rl == null) return null;
        String registryName = rl.toString();
        // A custom_capsem skips the table. Its effect is the "weaponability" string in its custom
        // data, accepted only if it is in VALID_EFFECTS, with damage fixed at
        // CUSTOM_CAPSEM_DEFAULT_DAMAGE. For example, "engine_slash" yields (2.0, engine_slash),
        // while a missing tag or an unlisted name yields null. Effects such as freeze_slash,
        // dual_break_slash, engine_slash, lime_slash, cyan_slash, light_blue_slash and brown_slash
        // appear in no table entry, so only this path can reach them.
        if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
            CompoundTag nbt = capsem.has(DataComponents.CUSTOM_DATA)
                    ? capsem.get(DataComponents.CUSTOM_DATA).copyTag() : null;
            if (nbt != null && nbt.contains("weaponability")) {
                String weaponability = nbt.getString("weaponability");
                if (VALID_EFFECTS.contains(weaponability))
                    return new CapsemData(CUSTOM_CAPSEM_DEFAULT_DAMAGE, weaponability);
            }
            return null;
        }
        // An exact string lookup; ids not in the table return null.
        return ALLOWED_REGISTRY_CAPSEMS.get(registryName);
    }

    /**
     * Anonymous tier with 500 durability, mining speed 4 and a +2 attack bonus. Enchantment value
     * 0 and an empty repair ingredient mean no material repairs it. Blocks in the wooden-tool
     * incorrect tag give no drops when mined with it.
     */
    private static final Tier AX_TIER = new Tier() {
        public int getUses()                  { return 500; }
        public float getSpeed()               { return 4.0F; }
        public float getAttackDamageBonus()   { return 2.0F; }
        public int getLevel()                 { return 0; }
        public int getEnchantmentValue()      { return 0; }
        public Ingredient getRepairIngredient() { return Ingredient.of(); }
        public net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> getIncorrectBlocksForDrops() { return BlockTags.INCORRECT_FOR_WOODEN_TOOL; }
    };

    public BreakamZeztzerAxModeItem() {
        // createAttributes adds 1 plus the tier's 2, so 3 attack damage on top of the player's
        // base, and lowers attack speed by 3.
        super(AX_TIER, new Item.Properties()
                .attributes(net.minecraft.world.item.AxeItem.createAttributes(AX_TIER, 1.0F, -3.0F)));
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
        ItemStack weapon = entity.getItemInHand(hand);
        // The client returns at once so the swing animation plays. All storage changes happen only
        // on the server, whose stack changes then reach the client.
        if (world.isClientSide()) return InteractionResultHolder.sidedSuccess(weapon, true);

        ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);
        // c is a working copy, so edits take effect only when written back with weapon.set; every
        // branch that changes it calls set before returning.
        CompoundTag c = weapon.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();

        // Shift + Right-click: remove stored capsem to inventory
        if (entity.isSecondaryUseActive()) {
            // Sneaking with nothing stored falls through to super.use and the right-click
            // procedure below.
            if (c.contains("stored_capsem")) {
                // parseOptional gives an empty stack instead of throwing when the saved data
                // cannot be read.
                ItemStack removed = ItemStack.parseOptional(world.registryAccess(), c.getCompound("stored_capsem"));
                // If the inventory is full, the stack is dropped at the player's feet, so the item
                // is not lost.
                if (!entity.getInventory().add(removed)) entity.drop(removed, false);
                c.remove("stored_capsem");
                weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(c));
                return InteractionResultHolder.success(weapon);
            }
        } else if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
            // Right-click: insert capsem from offhand (any item in the triplezeztzerslots tag), returning the previous one
            ItemStack previous = c.contains("stored_capsem")
                    ? ItemStack.parseOptional(world.registryAccess(), c.getCompound("stored_capsem"))
                    : ItemStack.EMPTY;
            // Stores a single copy and shrinks the off hand by one; an off-hand stack of 3 stores
            // 1 and leaves 2.
            ItemStack toInsert = offhand.copy();
            toInsert.setCount(1);
            // Overwrites the old stored_capsem entry. The old stack was already parsed into
            // previous above, so it can still be returned.
            c.put("stored_capsem", toInsert.save(world.registryAccess()));
            weapon.set(DataComponents.CUSTOM_DATA, CustomData.of(c));
            offhand.shrink(1);
            if (!previous.isEmpty()) {
                // If the off hand held exactly one item, it is now empty and receives the previous
                // stored item, so repeated right-clicks swap two items. Otherwise the previous
                // item goes to the inventory or is dropped.
                if (offhand.isEmpty()) entity.setItemInHand(InteractionHand.OFF_HAND, previous);
                else if (!entity.getInventory().add(previous)) entity.drop(previous, false);
            }
            return InteractionResultHolder.success(weapon);
        }

        // Reached on the server when neither the remove branch nor the insert branch returned. The
        // vanilla use result is passed back unchanged.
        InteractionResultHolder<ItemStack> result = super.use(world, entity, hand);
        // If no capsem is stored, run the right-click procedure
        if (!c.contains("stored_capsem")) {
            // c still matches the weapon here, so the procedure runs only while nothing is stored,
            // including when sneaking with an empty weapon.
            BreakamZeztzerSwordModeRightclickedProcedure.execute(entity);
        }
        return result;
    }

    @Override
    public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
        // Called every tick for the slot holding this stack, on both logical sides.
        super.inventoryTick(itemstack, world, entity, slot, selected);
        // The procedure gets the holder and the stack on each of those ticks; nothing here limits
        // it to the selected slot.
        BreakamZeztzerSwordModeToolInInventoryTickProcedure.execute(entity, itemstack);
    }

    /** Left-click: if stored capsem is Recovery type, apply its effect instead of a normal attack */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        // Only living targets are checked; other entities fall through to the default handling.
        if (entity instanceof LivingEntity target) {
            CompoundTag c = stack.has(DataComponents.CUSTOM_DATA)
                    ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
            if (c != null && c.contains("stored_capsem")) {
                ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), c.getCompound("stored_capsem"));
                if (!capsem.isEmpty() && capsem.getItem() != net.minecraft.world.level.block.Blocks.AIR.asItem()) {
                    CapsemData data = resolveCapsemData(capsem);
                    // Only recovery_slash intercepts the click. Returning true cancels the normal
                    // attack, so the heal replaces the damage instead of adding to it. During the
                    // 60-tick cooldown that the heal sets, the click is still cancelled but
                    // nothing happens.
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

    /** Normal swing attack: apply stored capsem effect */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // While this item is on cooldown (set by the recovery, shock or engine effects), hits deal
        // only vanilla damage, with no extra damage and no effect.
        if (attacker instanceof Player p && p.getCooldowns().isOnCooldown(this))
            return super.hurtEnemy(stack, target, attacker);

        CompoundTag c = stack.has(DataComponents.CUSTOM_DATA)
                ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
        if (c != null && c.contains("stored_capsem")) {
            // The stored stack is parsed again on every hit; nothing is cached between swings.
            ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), c.getCompound("stored_capsem"));
            if (!capsem.isEmpty() && capsem.getItem() != net.minecraft.world.level.block.Blocks.AIR.asItem()) {
                CapsemData data = resolveCapsemData(capsem);
                if (data != null && data.extraDamage() > 0) {
                    // hurtEnemy runs after the swing has already damaged the target. Clearing
                    // invulnerableTime keeps this second hurt call from being absorbed, so with a
                    // plasma entry the target takes the swing damage and then 3 more.
                    target.invulnerableTime = 0;
                    target.hurt(attacker.level().damageSources().mobAttack(attacker), data.extraDamage());
                }
                // The effect runs even when extraDamage is 0, so a 0-damage entry still applies
                // its visual or status effect.
                if (data != null && data.effect() != null)
                    applyEffect(data.effect(), target, attacker);
            }
        }
        return super.hurtEnemy(stack, target, attacker);
    }

    /**
     * Each case changes the target and, for some effects, sets an item cooldown on the attacking
     * player. Unknown names match no case and do nothing. The particle helpers return early
     * outside a ServerLevel.
     */
    private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
        Level level = attacker.level();
        switch (effect) {
            case "push" -> {
                // The look vector is negated because knockback pushes away from the direction it
                // is given. An attacker looking along +X passes (-1, 0), so the target is shoved
                // along +X, away from the attacker.
                target.knockback(1.0, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
                spawnColorSlash(level, target, attacker, 0f, 0.8f, 1f); // cyan — stream
            }
            case "lightning" -> spawnColorSlash(level, target, attacker, 1f, 0.9f, 0f); // yellow — plasma
            case "rainbow" -> spawnRainbowSlash(level, target, attacker); // full spectrum — booster/agent
            case "gravity_lift" -> {
                // Adds 0.5 to the target's current vertical velocity rather than replacing it, so
                // a falling target is slowed instead of launched.
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
                spawnColorSlash(level, target, attacker, 0.4f, 0.4f, 0.4f); // dark grey — gravity
            }
            case "recovery_slash" -> {
                // Heals the struck entity by 6 health, which is three hearts.
                target.heal(6.0F);
                spawnColorSlash(level, target, attacker, 0f, 1f, 0f); // green — recovery
                // 60 ticks is 3 seconds. Only player attackers get the cooldown.
                if (attacker instanceof Player p) p.getCooldowns().addCooldown(this, 60);
            }
            case "shock_slash" -> {
                Holder.Reference<net.minecraft.world.effect.MobEffect> se =
                    BuiltInRegistries.MOB_EFFECT.getHolder(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
                // Lasts 60 ticks at amplifier 0, not ambient, with particles visible.
                if (se != null) target.addEffect(new MobEffectInstance(se, 60, 0, false, true));
                spawnColorSlash(level, target, attacker, 1f, 1f, 0f); // bright yellow — shock
                if (attacker instanceof Player p) p.getCooldowns().addCooldown(this, 80);
            }
            case "burn_slash" -> {
                // Sets 100 ticks, or 5 seconds, of fire, replacing whatever fire time remained.
                target.setRemainingFireTicks(100);
                spawnColorSlash(level, target, attacker, 1f, 0.35f, 0f); // orange — burn
            }
            case "freeze_slash" -> {
                // Sets the frozen counter straight to the threshold, so the target counts as fully
                // frozen at once.
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                spawnColorSlash(level, target, attacker, 0.55f, 0.85f, 1f); // ice blue — freeze
            }
            case "dual_break_slash" -> {
                target.setRemainingFireTicks(100);
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                spawnDualColorSlash(level, target, attacker, 1f, 0.35f, 0f, 0.55f, 0.85f, 1f); // orange + ice blue
                
            }
            case "engine_slash" -> {
                if (level instanceof ServerLevel sl) {
                    spawnEngineCSlash(sl, target, attacker);
                    // The target's position is captured now, and the blast follows 20 ticks later
                    // through ExplosionTicker. The arc, queue entry and 100-tick cooldown only
                    // happen in a ServerLevel.
                    PENDING_EXPLOSIONS.add(new DelayedExplosion(sl, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));
                    if (attacker instanceof Player p)
                        p.getCooldowns().addCooldown(this, 100);
                }
            }
            // Each colour name maps to a fixed RGB triple in the 0 to 1 range.
            case "red_slash"         -> spawnColorSlash(level, target, attacker, 1f, 0f, 0f);
            case "orange_slash"      -> spawnColorSlash(level, target, attacker, 1f, 0.5f, 0f);
            case "yellow_slash"      -> spawnColorSlash(level, target, attacker, 1f, 1f, 0f);
            case "lime_slash"        -> spawnColorSlash(level, target, attacker, 0f, 1f, 0f);
            case "green_slash"       -> spawnColorSlash(level, target, attacker, 0f, 0.5f, 0f);
            case "cyan_slash"        -> spawnColorSlash(level, target, attacker, 0f, 1f, 1f);
            case "light_blue_slash"  -> spawnColorSlash(level, target, attacker, 0.3f, 0.8f, 1f);
            case "blue_slash"        -> spawnColorSlash(level, target, attacker, 0f, 0f, 1f);
            case "purple_slash"      -> spawnColorSlash(level, target, attacker, 0.63f, 0f, 1f);
            case "magenta_slash"     -> spawnColorSlash(level, target, attacker, 1f, 0f, 1f);
            case "pink_slash"        -> spawnColorSlash(level, target, attacker, 1f, 0.4f, 0.7f);
            case "brown_slash"       -> spawnColorSlash(level, target, attacker, 0.6f, 0.3f, 0f);
            case "black_slash"       -> spawnColorSlash(level, target, attacker, 0f, 0f, 0f);
            case "grey_slash"        -> spawnColorSlash(level, target, attacker, 0.5f, 0.5f, 0.5f);
            case "light_grey_slash"  -> spawnColorSlash(level, target, attacker, 0.75f, 0.75f, 0.75f);
            case "white_slash"       -> spawnColorSlash(level, target, attacker, 1f, 1f, 1f);
        }
    }

    /**
     * Draws 31 dust particles for i from -15 to 15, spaced 0.1 rad apart on a radius of 1.2, so
     * the arc spans about 3 rad and rises 0.03 per step, 0.9 blocks end to end. It is centred at
     * the target's mid-height, 0.6 blocks back toward the attacker along their look direction.
     * With yaw 0 and i=0, the angle is 90°, giving an offset of (0, 1.2) in X and Z.
     */
    private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
        if (!(level instanceof ServerLevel sl)) return;
        org.joml.Vector3f col = new org.joml.Vector3f(r, g, b);
        // A scale of 3.5 makes each dust particle larger than the default size of 1.
        DustParticleOptions dust = new DustParticleOptions(col, 3.5f);
        double spawnX = target.getX() - (attacker.getLookAngle().x * 0.6);
        double spawnY = target.getY() + (target.getBbHeight() / 2.0);
        double spawnZ = target.getZ() - (attacker.getLookAngle().z * 0.6);

        for (int i = -15; i <= 15; i++) {
            double angle = Math.toRadians(attacker.getYRot() + 90) + (i * 0.1);
            double offsetX = Math.cos(angle) * 1.2;
            double offsetZ = Math.sin(angle) * 1.2;
            double offsetY = i * 0.03;
            // A count of 1 with zero spread and speed places each particle exactly on its computed
            // point.
            sl.sendParticles(dust, spawnX + offsetX, spawnY + offsetY, spawnZ + offsetZ, 1, 0, 0, 0, 0);
        }
    }

    /** Alternating dual-colour slash: even particles use the first colour, odd ones the second */
    private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker,
                                      float r1, float g1, float b1, float r2, float g2, float b2) {
        // Uses the same geometry as spawnColorSlash. In Java, i % 2 is -1 for negative odd i, so
        // i=-15 takes the second colour and i=-14 the first; both ends of the arc are the second
        // colour.
        if (!(level instanceof ServerLevel sl)) return;
        DustParticleOptions d1 = new DustParticleOptions(new org.joml.Vector3f(r1, g1, b1), 3.5f);
        DustParticleOptions d2 = new DustParticleOptions(new org.joml.Vector3f(r2, g2, b2), 3.5f);
        double spawnX = target.getX() - (attacker.getLookAngle().x * 0.6);
        double spawnY = target.getY() + (target.getBbHeight() / 2.0);
        double spawnZ = target.getZ() - (attacker.getLookAngle().z * 0.6);

        for (int i = -15; i <= 15; i++) {
            double angle = Math.toRadians(attacker.getYRot() + 90) + (i * 0.1);
            double offsetX = Math.cos(angle) * 1.2;
            double offsetZ = Math.sin(angle) * 1.2;
            double offsetY = i * 0.03;
            DustParticleOptions dust = (i % 2 == 0) ? d1 : d2;
            sl.sendParticles(dust, spawnX + offsetX, spawnY + offsetY, spawnZ + offsetZ, 1, 0, 0, 0, 0);
        }
    }

    /** Six-colour rainbow slash — used by the rainbow effect */
    private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
        // Same centre as the other slashes, but 37 points 0.08 rad apart, rising 0.04 per step,
        // with two slightly spread particles each.
        if (!(level instanceof ServerLevel sl)) return;
        double spawnX = target.getX() - (attacker.getLookAngle().x * 0.6);
        double spawnY = target.getY() + (target.getBbHeight() / 2.0);
        double spawnZ = target.getZ() - (attacker.getLookAngle().z * 0.6);
        // Rainbow colours
        float[][] rainbowColors = {
            {1f, 0f, 0f},
            {1f, 0.5f, 0f},
            {1f, 1f, 0f},
            {0f, 1f, 0f},
            {0f, 0.6f, 1f},
            {0.6f, 0f, 1f},
        };
        for (int i = -18; i <= 18; i++) {
            double angle = Math.toRadians(attacker.getYRot() + 90) + (i * 0.08);
            double offsetX = Math.cos(angle) * 1.2;
            double offsetZ = Math.sin(angle) * 1.2;
            double offsetY = i * 0.04;
            // Indexing by |i| mod 6 mirrors the colours around the centre: i=0 is red, i=±1
            // orange, and so on up to i=±5 violet, then i=±6 is red again.
            float[] RGB = rainbowColors[Math.abs(i) % rainbowColors.length];
            DustParticleOptions d = new DustParticleOptions(new org.joml.Vector3f(RGB[0], RGB[1], RGB[2]), 3.5f);
            sl.sendParticles(d, spawnX + offsetX, spawnY + offsetY, spawnZ + offsetZ, 2, 0.02, 0.02, 0.02, 0);
        }
    }

    /**
     * Draws three concentric arcs of radius 0.9, 1.0 and 1.1 in a vertical plane at the target's
     * feet plus 1.3, turned to face across the attacker's yaw. Each arc has 41 points, since i
     * runs from 0 to 40 inclusive, covering 45° to 315°. The 90° gap lies where the horizontal
     * component is largest. At i=20 the angle is 180°, which gives height 0 and a horizontal
     * offset of minus the radius.
     */
    private void spawnEngineCSlash(ServerLevel sl, LivingEntity target, LivingEntity attacker) {
        double radius = 1.0;
        int points = 40;
        // Draw 3 parallel thin rings for a blade-like effect
        double[] thickness = { -0.1, 0.0, 0.1 };
        double y = target.getY() + 1.3; 
        
        DustParticleOptions dust = new DustParticleOptions(new org.joml.Vector3f(0.85f, 0.85f, 0.9f), 3.0f);
        double bladeAngle = Math.toRadians(attacker.getYRot() + 90);

        for (double r : thickness) {
            double currentRadius = radius + r;
            for (int i = 0; i <= points; i++) {
                // Arc from 45 degrees to 315 degrees (270 degree swing)
                double offsetAngle = Math.toRadians(45 + 270.0 * i / points);
                
                // Draw a vertical circle
                double circleY = Math.sin(offsetAngle) * currentRadius;
                double circleW = Math.cos(offsetAngle) * currentRadius;
                
                // Rotate the circle horizontally to match the attacker's facing
                double circleX = -Math.sin(bladeAngle) * circleW;
                // Rotates the in-plane horizontal offset by the blade angle, placing the ring's
                // plane along the attacker's facing.
                double circleZ = Math.cos(bladeAngle) * circleW;
                
                // Centred on the target's current X and Z, not on the explosion point stored in
                // the queue.
                sl.sendParticles(dust, target.getX() + circleX, y + circleY, target.getZ() + circleZ, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * Covers both first-person and third-person left-hand contexts, so display transforms mirror
     * for either view.
     */
    private static boolean isLeftHand(ItemDisplayContext ctx) {
        return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }

    /**
     * Applies the model's display transform around the block centre (move in by 0.5, apply, move
     * back) before drawing. Push and pop leave the caller's pose unchanged.
     */
    private static void renderBaseModel(BakedModel model, ItemStack stack, ItemDisplayContext ctx, boolean leftHand,
            PoseStack ps, MultiBufferSource buf, int light, int overlay, ItemRenderer ir) {
        ps.pushPose();
        ps.translate(0.5, 0.5, 0.5);
        if (model.getTransforms().getTransform(ctx) != null)
            model.getTransforms().getTransform(ctx).apply(leftHand, ps);
        ps.translate(-0.5, -0.5, -0.5);
        com.mojang.blaze3d.vertex.VertexConsumer vc =
                ItemRenderer.getFoilBufferDirect(buf, RenderType.cutout(), true, stack.hasFoil());
        ir.renderModelLists(model, stack, light, overlay, ps, vc);
        ps.popPose();
    }

    /** Custom renderer: draws the base model and the stored capsem on both faces */
    @SuppressWarnings("removal")
    @Override
    public void initializeClient(java.util.function.Consumer<net.neoforged.neoforge.client.extensions.common.IClientItemExtensions> consumer) {
        // Supplies one extension whose renderer is built once, when the extension is created, and
        // then reused for every stack of this item.
        consumer.accept(new net.neoforged.neoforge.client.extensions.common.IClientItemExtensions() {
            private final net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer RENDERER = new net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer(
                    net.minecraft.client.Minecraft.getInstance().getBlockEntityRenderDispatcher(),
                    net.minecraft.client.Minecraft.getInstance().getEntityModels()) {
                public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps,
                        MultiBufferSource buf, int light, int overlay) {
                    net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
                    // The base model is fetched by its standalone location on every frame rather
                    // than held in a field.
                    BakedModel base = mc.getModelManager().getModel(ModelResourceLocation.standalone(
                            ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_zeztzer_ax_mode2")));
                    // The base is drawn first, then the stored stack is layered on top through
                    // separate pose pushes.
                    renderBaseModel(base, stack, ctx, isLeftHand(ctx), ps, buf, light, overlay, mc.getItemRenderer());
                    CompoundTag c = stack.has(DataComponents.CUSTOM_DATA)
                            ? stack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
                    if (c != null && c.contains("stored_capsem")) {
                        // The stored stack is parsed with the client level's registries on every
                        // frame.
                        ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(), c.getCompound("stored_capsem"));
                        if (!capsem.isEmpty() && capsem.getItem() != net.minecraft.world.level.block.Blocks.AIR.asItem()) {
                            // The two planes sit at z 0.49375 and 0.50625, 1/160 of a block either
                            // side of the centre. The second is turned 180° about Y, so the stored
                            // item faces outward on both sides of the blade.
                            renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.13125f, 0.6f,  0.49375f, false);
                            renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.13125f, 0.6f,  0.50625f, true);
                        }
                    }
                }

                private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand,
                        BakedModel base, PoseStack ps, MultiBufferSource buf, int light, int overlay,
                        float x, float y, float z, boolean flipped) {
                    ps.pushPose();
                    ps.translate(0.5, 0.5, 0.5);
                    if (base.getTransforms().getTransform(ctx) != null)
                        base.getTransforms().getTransform(ctx).apply(leftHand, ps);
                    ps.translate(-0.5, -0.5, -0.5);
                    ps.translate(x, y, z);
                    // Tilts the item 47.5° about Z, then shrinks it to one eighth before it is
                    // drawn in the FIXED display context.
                    ps.mulPose(Axis.ZP.rotationDegrees(47.5f));
                    if (flipped) ps.mulPose(Axis.YP.rotationDegrees(180));
                    ps.scale(0.125f, 0.125f, 0.125f);
                    net.minecraft.client.Minecraft.getInstance().getItemRenderer()
                            .renderStatic(capsem, ItemDisplayContext.FIXED, light, overlay, ps, buf, null, 0);
                    ps.popPose();
                }
            };

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Returns the single renderer created with this extension.
                return RENDERER;
            }
        });
    }
}
