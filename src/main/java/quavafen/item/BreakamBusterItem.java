/*
 * A sword item that keeps one slot-tagged item, a capsem, in its custom data and changes its
 * behaviour by what that capsem resolves to. use inserts or ejects the capsem; resolveCapsemData
 * maps it to extra damage and an effect name, which hurtEnemy and onLeftClickEntity pass to
 * applyEffect. With a recovery_slash capsem, a left-clicked block takes out a 3x3 plane whose
 * snapshots wait in static maps until restoreBlocks puts them back. That call comes from whichever
 * of two countdowns ends first: the stack's own in inventoryTick or a queued copy ticked per
 * level. Delayed explosions share a static queue, and a client renderer draws the stored capsem on
 * the weapon.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import quavafen.procedures.BreakamBusterRightclickedProcedure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.util.TriState;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.joml.Vector3f;

public class BreakamBusterItem extends SwordItem {

    /**
     * Logger for the recovery restore path: warnings for an unknown block id or an unloaded
     * dimension, and errors for a block that fails to restore.
     */
    private static final Logger LOGGER = LogManager.getLogger("BreakamBuster");

    // Tag containing the items that can be slotted into the weapon
    public static final TagKey<Item> TRIPLE_ZEZTZER_SLOTS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("forge", "triplezeztzerslots")
    );

    // ---------------- INNER CLASS FOR DELAYED EXPLOSIONS ----------------
    public static final List<DelayedExplosion> PENDING_EXPLOSIONS = new CopyOnWriteArrayList<>();

    /**
     * A queued blast that holds the level, both entities, the target's position when queued and a
     * countdown in level ticks. onLevelTick lowers ticksRemaining once per tick of the matching
     * level and detonates at zero or below, so a value of 20 fires on that level's twentieth tick.
     */
    public static class DelayedExplosion {
        public final ServerLevel level;
        public final LivingEntity attacker;
        public final LivingEntity target;
        public final double x, y, z;
        public final BlockPos pos;
        /**
         * The only mutable field; the level tick decrements it, and the <= 0 test is its only
         * read.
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
         * Runs once, from onLevelTick, after which the entry is dropped from the list. It uses the
         * position saved when the blast was queued, not where the target stands now, so a target
         * that moved sees the blast at its old spot; only the damage follows the entity itself.
         */
        public void detonate() {
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + 1.0, z, 1, 0, 0, 0, 0);
            level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 2.0f, 1.0f);

            // Radius 5: the triple loop walks an 11x11x11 cube and the test below keeps only cells
            // inside the sphere. For example, offset (3,4,0) gives 9+16+0 = 25 and is kept, while
            // (4,4,0) gives 32 and is skipped.
            int r = 5;
            for (int xi = -r; xi <= r; xi++) {
                for (int yi = -r; yi <= r; yi++) {
                    for (int zi = -r; zi <= r; zi++) {
                        if (xi * xi + yi * yi + zi * zi <= r * r) {
                            BlockPos targetPos = pos.offset(xi, yi, zi);
                            BlockState state = level.getBlockState(targetPos);
                            // A negative destroy speed marks a block that can't be broken, such as
                            // bedrock, so those survive; destroyBlock with true drops the broken
                            // blocks as items.
                            if (!state.isAir() && state.getDestroySpeed(level, targetPos) >= 0) {
                                level.destroyBlock(targetPos, true);
                            }
                        }
                    }
                }
            }

            // The target may have died or been removed during the delay; the 8 damage is credited
            // to the attacker as a mob attack.
            if (target != null && target.isAlive()) {
                target.hurt(level.damageSources().mobAttack(attacker), 8.0f);
            }
        }
    }

    /**
     * Static handlers on the game event bus that advance both shared queues, PENDING_EXPLOSIONS
     * and PENDING_RESTORES, from server level events.
     */
    @EventBusSubscriber(modid = "kamen_rider_zeztz")
    public static class ExplosionTicker {
        /**
         * Drops queued work tied to a level that is being unloaded. Explosions are matched by
         * level identity and restores by dimension id, so entries holding an old ServerLevel can't
         * fire later.
         */
        @SubscribeEvent
        public static void onLevelUnload(net.neoforged.neoforge.event.level.LevelEvent.Unload event) {
            PENDING_EXPLOSIONS.removeIf(explosion -> explosion.level == event.getLevel());
            // A restore left for a closed world must not run in the next world opened.
            if (event.getLevel() instanceof ServerLevel serverLevel) {
                String dim = serverLevel.dimension().location().toString();
                PENDING_RESTORES.removeIf(restore -> dim.equals(restore.getString("dimension")));
            }
        }

        /**
         * Runs after every tick of each level; only server levels advance the queues, and each
         * entry counts down only when its own level ticks. Both lists are CopyOnWriteArrayList, so
         * removing from them inside these for-each loops is allowed: the iterators walk a snapshot
         * and don't throw on the change.
         */
        @SubscribeEvent
        public static void onLevelTick(LevelTickEvent.Post event) {
            if (event.getLevel() instanceof ServerLevel serverLevel) {
                for (DelayedExplosion explosion : PENDING_EXPLOSIONS) {
                    if (explosion.level == serverLevel) {
                        explosion.ticksRemaining--;
                        if (explosion.ticksRemaining <= 0) {
                            explosion.detonate();
                            // DelayedExplosion has no equals override, so remove matches this
                            // exact instance and leaves any look-alike entry queued.
                            PENDING_EXPLOSIONS.remove(explosion);
                        }
                    }
                }
                // Restore entries store their dimension as text, so the level's id is turned into
                // the same string form, e.g. minecraft:overworld, to pick out this level's
                // entries.
                String dim = serverLevel.dimension().location().toString();
                for (CompoundTag restore : PENDING_RESTORES) {
                    if (dim.equals(restore.getString("dimension"))) {
                        // The timer is written back into this entry, which is the queue's own copy
                        // and not the stack's tag, so this count runs apart from the one in
                        // inventoryTick.
                        int timer = restore.getInt("timer") - 1;
                        restore.putInt("timer", timer);
                        if (timer <= 0) {
                            // The entry leaves the queue before the restore runs, so it is gone
                            // even if restoreBlocks throws and can't fire a second time.
                            PENDING_RESTORES.remove(restore);
                            restoreBlocks(serverLevel.getServer(), restore);
                        }
                    }
                }
            }
        }
    }

    // ---------------- RECOVERY ABILITY ----------------
    // Weapon cooldown after a recovery slash, and ticks (5 seconds) before the removed plane is put back
    private static final int RECOVERY_BLOCK_COOLDOWN_TICKS = 100;
    /**
     * Both timers start at this value; the stack's copy in inventoryTick and the queued copy in
     * the level tick each need 100 decrements to reach zero.
     */
    private static final int RECOVERY_RESTORE_DELAY_TICKS = 100;

    // NBT key stamped onto the weapon while a restore is pending
    private static final String RECOVERY_TAG_KEY = "recovery_restore";

    /**
     * Positions of blocks removed by a Recovery Slash that are waiting to be restored.
     * Entries are added when a block is removed and cleared when the restore runs.
     */
    private static final Set<String> RECOVERY_BLOCKED_POSITIONS = ConcurrentHashMap.newKeySet();

    /**
     * Saved data (state and block entity) of blocks removed by a Recovery Slash, keyed by position.
     * The restore puts back only what was recorded here when the block was removed.
     */
    private static final Map<String, CompoundTag> RECOVERY_SNAPSHOTS = new ConcurrentHashMap<>();

    /**
     * Restore entries counted down by the level tick, so removed blocks return even when the
     * weapon itself is no longer being inventory-ticked.
     */
    private static final List<CompoundTag> PENDING_RESTORES = new CopyOnWriteArrayList<>();

    /**
     * Builds the map and set key for one position in one dimension, e.g.
     * minecraft:overworld|10,64,-3. Including the dimension keeps equal coordinates in two worlds
     * apart.
     */
    private static String blockKey(ResourceLocation dimension, BlockPos pos) {
        return dimension + "|" + pos.getX() + "," + pos.getY() + "," + pos.getZ();
    }

    /** Serializes a BlockState into a CompoundTag (block id + properties; no positions). */
    private static CompoundTag writeBlockStateTag(BlockState state) {
        // The output holds Name plus a Properties compound of name-to-value strings;
        // readBlockStateTag reads exactly this shape.
        CompoundTag tag = new CompoundTag();
        ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        tag.putString("Name", blockId != null ? blockId.toString() : "minecraft:air");

        CompoundTag propsTag = new CompoundTag();
        for (Property<?> property : state.getProperties()) {
            // getPropertyValueName captures the property's generic type to get its value name.
            propsTag.putString(property.getName(), getPropertyValueName(state, property));
        }
        // An empty Properties compound is left out, so a block with no properties is stored as
        // just its Name.
        if (!propsTag.isEmpty()) {
            tag.put("Properties", propsTag);
        }

        return tag;
    }

    /** Returns the serialized name of the state's value for the given property. */
    private static <T extends Comparable<T>> String getPropertyValueName(BlockState state, Property<T> property) {
        // The type parameter ties the value to its property, so getName(value) compiles without a
        // cast and yields the value's serialized name, such as north for a facing value.
        T value = state.getValue(property);
        return property.getName(value);
    }

    /** Inverse of {@link #writeBlockStateTag} — rebuilds the BlockState, unknown properties are ignored. */
    private static BlockState readBlockStateTag(CompoundTag tag) {
        // Starts from the block's default state and sets each saved property on it, so any
        // property missing from the tag keeps its default. Saved property names not found in the
        // block's state definition are skipped.
        ResourceLocation blockId = ResourceLocation.parse(tag.getString("Name"));
        Block block = BuiltInRegistries.BLOCK.get(blockId);
        // A null lookup logs a warning and yields air, so restoreBlocks then writes air at that
        // spot instead of failing.
        if (block == null) {
            LOGGER.warn("[BreakamBuster] Unknown block '{}' during recovery restore, skipping.", blockId);
            return Blocks.AIR.defaultBlockState();
        }

        BlockState state = block.defaultBlockState();
        if (tag.contains("Properties")) {
            CompoundTag propsTag = tag.getCompound("Properties");
            StateDefinition<Block, BlockState> stateDefinition = block.getStateDefinition();
            for (String key : propsTag.getAllKeys()) {
                Property<?> property = stateDefinition.getProperty(key);
                if (property != null) {
                    state = applyPropertyValue(state, property, propsTag.getString(key));
                }
            }
        }
        return state;
    }

    /** Sets the property from its serialized value name; an unknown value leaves the state unchanged. */
    private static <T extends Comparable<T>> BlockState applyPropertyValue(BlockState state, Property<T> property, String valueName) {
        // getValue parses the name into an Optional; a name that doesn't parse keeps the state as
        // it was instead of throwing.
        return property.getValue(valueName)
                .map(value -> state.setValue(property, value))
                .orElse(state);
    }

    // ---------------- RECOVERY BLOCK HANDLER (EVENTS) ----------------

    @EventBusSubscriber(modid = "kamen_rider_zeztz")
    public static class RecoveryBlockHandler {

        /**
         * Handles a left-click on a block with this weapon while it holds a capsem whose effect is
         * recovery_slash. The event is cancelled on both sides before the server-only checks, so
         * normal breaking never starts. On the server, a weapon on cooldown, a pending restore on
         * this stack, or an air target makes it a no-op. Otherwise each breakable non-air block of
         * the 3x3 plane is snapshotted and removed, and the restore is scheduled twice: on the
         * stack's tag and in PENDING_RESTORES.
         */
        @SubscribeEvent
        public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
            Player player = event.getEntity();

            ItemStack stack = event.getItemStack();
            if (!(stack.getItem() instanceof BreakamBusterItem)) return;

            // copyTag hands back a copy, so changes to tag reach the stack only through the
            // stack.set call further down.
            CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)
                    ? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag() : null;
            if (tag == null || !tag.contains("stored_capsem")) return;

            // Rebuilds the stored capsem stack with the level's registries; a tag that doesn't
            // parse gives an empty stack and ends here.
            ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_capsem"));
            // An empty or air capsem counts as nothing stored, so the normal left-click goes
            // ahead.
            if (capsem.isEmpty() || capsem.getItem() == Blocks.AIR.asItem()) return;

            CapsemData data = resolveCapsemData(capsem);
            // Only recovery_slash capsems change block clicks; every other capsem, including
            // unknown ones, leaves breaking as usual.
            if (data == null || !"recovery_slash".equals(data.effect())) return;

            // A recovery capsem replaces normal block breaking with a temporary removal of a 3x3 plane
            event.setCanceled(true);

            // The client stops here after cancelling; every world change is made on the server.
            if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;
            // Cooldowns are per item, so a cooldown started on any stack of this weapon blocks
            // this one, whether it came from an earlier slash or from the heal, shock or engine
            // effects.
            if (player.getCooldowns().isOnCooldown(stack.getItem())) return;

            // A recovery slash is already pending on this weapon
            if (tag.contains(RECOVERY_TAG_KEY)) return;

            BlockPos hitPos = event.getPos();
            Direction face = event.getFace();
            // A null face falls back to UP, so the plane is then horizontal around the clicked
            // block.
            if (face == null) {
                face = Direction.UP;
            }

            BlockState centerState = serverLevel.getBlockState(hitPos);
            // Clicking air takes nothing out and starts no cooldown.
            if (centerState.isAir()) return;

            // The plane is the clicked block plus its eight neighbours in the plane facing the
            // clicked face; see compute3x3Plane.
            List<BlockPos> plane = compute3x3Plane(hitPos, face);

            ListTag blocksList = new ListTag();
            ResourceLocation dimId = serverLevel.dimension().location();

            for (BlockPos pos : plane) {
                BlockState state = serverLevel.getBlockState(pos);
                if (state.isAir()) continue;

                // Unbreakable (e.g. bedrock) blocks are left untouched and won't be restored
                if (state.getDestroySpeed(serverLevel, pos) < 0) continue;

                // The block entity is read before removal, since removing the block discards it.
                BlockEntity be = serverLevel.getBlockEntity(pos);

                // Each entry stores its coordinates, the serialized state and, when present, the
                // full block entity data; restoreBlocks reads these same keys.
                CompoundTag blockTag = new CompoundTag();
                blockTag.putInt("x", pos.getX());
                blockTag.putInt("y", pos.getY());
                blockTag.putInt("z", pos.getZ());
                blockTag.put("state", writeBlockStateTag(state));
                if (be != null) {
                    // saveWithFullMetadata includes the block entity's id and position, so the tag
                    // can be loaded back into the fresh block entity created when the state is set
                    // again.
                    blockTag.put("blockEntity", be.saveWithFullMetadata(serverLevel.registryAccess()));
                    if (be instanceof Container container) {
                        // Emptying the live container before removal means the block's own removal
                        // can't also spill items that the snapshot now holds.
                        container.clearContent(); // Items are saved in NBT and restored on recovery
                    }
                }
                blocksList.add(blockTag);

                serverLevel.removeBlock(pos, false); // Removed without drops

                // The same tag instance goes into blocksList and RECOVERY_SNAPSHOTS; restoreBlocks
                // uses the list only for coordinates and takes the data from the map.
                RECOVERY_SNAPSHOTS.put(blockKey(dimId, pos), blockTag);
                // Marking the key blocked lets onBlockPlace refuse right-clicks into the hole
                // until the restore clears it.
                RECOVERY_BLOCKED_POSITIONS.add(blockKey(dimId, pos));
            }

            if (blocksList.isEmpty()) return; // Nothing here was destructible, so skip the capsem usage entirely

            // The whole weapon goes on cooldown
            player.getCooldowns().addCooldown(stack.getItem(), RECOVERY_BLOCK_COOLDOWN_TICKS);

            // Timer, dimension and block list together form one restore entry; restoreBlocks needs
            // only the dimension and the coordinates in blocks.
            CompoundTag restoreTag = new CompoundTag();
            restoreTag.putInt("timer", RECOVERY_RESTORE_DELAY_TICKS);
            restoreTag.putString("dimension", dimId.toString());
            restoreTag.put("blocks", blocksList);
            // Stored on the weapon, this entry drives inventoryTick's countdown and, through the
            // earlier RECOVERY_TAG_KEY check, refuses another slash until that countdown ends.
            tag.put(RECOVERY_TAG_KEY, restoreTag);
            // A copy goes into the shared queue so the level tick can lower its own timer without
            // touching the tag kept on the stack.
            PENDING_RESTORES.add(restoreTag.copy());
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));

            // Plays the break sound of the clicked block for the whole plane
            SoundType hitSoundType = centerState.getSoundType();
            // Volume and pitch come from the block's sound type; for example, volume 1.0 and pitch
            // 1.0 give volume (1.0+1)/2 = 1.0 and pitch 0.8, a lower break sound played once at
            // the clicked spot.
            serverLevel.playSound(null, hitPos, hitSoundType.getBreakSound(), SoundSource.BLOCKS, (hitSoundType.getVolume() + 1.0F) / 2.0F, hitSoundType.getPitch() * 0.8F);

            // Green dust appears over each position actually removed, read back from blocksList,
            // so skipped air or unbreakable cells get none.
            for (int i = 0; i < blocksList.size(); i++) {
                CompoundTag blockTag = blocksList.getCompound(i);
                BlockPos pos = new BlockPos(blockTag.getInt("x"), blockTag.getInt("y"), blockTag.getInt("z"));
                spawnBlockColorEffect(serverLevel, pos, 0f, 1f, 0f);
            }
        }

        /** Blocks can't be placed into removed positions while a Recovery Slash restore is pending */
        @SubscribeEvent
        public static void onBlockPlace(PlayerInteractEvent.RightClickBlock event) {
            // Checked only on the server. The cancel and both TriState.FALSE flags stop both the
            // block's own use and the held item's use. That covers placing a block as well as
            // opening or activating whatever is clicked.
            if (!(event.getLevel() instanceof ServerLevel serverLevel)) return;

            ResourceLocation dim = serverLevel.dimension().location();
            // Check both the clicked position and the adjacent position a block would be placed into
            BlockPos placedAgainst = event.getPos().relative(event.getFace());
            if (RECOVERY_BLOCKED_POSITIONS.contains(blockKey(dim, placedAgainst))
                    || RECOVERY_BLOCKED_POSITIONS.contains(blockKey(dim, event.getPos()))) {
                event.setCanceled(true);
                event.setUseBlock(TriState.FALSE);
                event.setUseItem(TriState.FALSE);
            }
        }
    }

    /**
     * Puts back the blocks listed in one restore entry. If the dimension isn't loaded, the method
     * returns at once and leaves that entry's snapshots and blocked keys in place. Otherwise it
     * restores each listed position whose snapshot is still in the map, then plays one place sound
     * and shows green particles over every block put back.
     */
    private static void restoreBlocks(MinecraftServer server, CompoundTag restoreTag) {
        ResourceLocation dimId = ResourceLocation.parse(restoreTag.getString("dimension"));
        ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimId);
        ServerLevel targetLevel = server.getLevel(dimKey);
        if (targetLevel == null) {
            LOGGER.warn("[BreakamBuster] Recovery restore skipped — dimension {} isn't loaded", dimId);
            return;
        }

        ListTag blocksList = restoreTag.getList("blocks", 10); // 10 = TYPE_COMPOUND
        BlockPos origin = null;
        SoundType originSoundType = null;
        List<BlockPos> restored = new ArrayList<>();

        for (int i = 0; i < blocksList.size(); i++) {
            CompoundTag entry = blocksList.getCompound(i);
            BlockPos pos = new BlockPos(entry.getInt("x"), entry.getInt("y"), entry.getInt("z"));
            String key = blockKey(dimId, pos);
            // Taking the snapshot out of the map, not just reading it, gives the value only to the
            // first caller. Whichever countdown arrives first restores the block, and the later
            // one finds null and skips it.
            CompoundTag blockTag = RECOVERY_SNAPSHOTS.remove(key);
            if (blockTag == null) continue;

            try {
                BlockState state = readBlockStateTag(blockTag.getCompound("state"));
                // Flag 3 sends a block update to neighbours and the change to clients. Setting the
                // state first creates a fresh block entity for blocks that have one, and the saved
                // data is then loaded into it.
                targetLevel.setBlock(pos, state, 3);

                if (blockTag.contains("blockEntity")) {
                    BlockEntity be = targetLevel.getBlockEntity(pos);
                    if (be != null) {
                        // Restore the saved block entity data, including container items
                        be.loadWithComponents(blockTag.getCompound("blockEntity"), targetLevel.registryAccess());
                        // setChanged marks the block entity dirty so the loaded data, items
                        // included, is saved with the chunk.
                        be.setChanged();
                    }
                }

                restored.add(pos);
                // The first block put back decides where the single place sound plays and which
                // sound type it uses.
                if (origin == null) {
                    origin = pos;
                    originSoundType = state.getSoundType();
                }
            }
            catch (Exception e) {
                LOGGER.error("[BreakamBuster] Failed to restore recovery block at {}", pos, e);
            }
            finally {
                // Runs even when the restore throws, so a failed block still stops blocking
                // placement; its snapshot was already taken out and isn't retried.
                RECOVERY_BLOCKED_POSITIONS.remove(key);
            }
        }

        // When nothing was restored, for example because the other countdown got there first,
        // there is no sound and no particles.
        if (origin != null) {
            targetLevel.playSound(null, origin, originSoundType.getPlaceSound(), SoundSource.BLOCKS, (originSoundType.getVolume() + 1.0F) / 2.0F, originSoundType.getPitch() * 0.8F);

            for (BlockPos pos : restored) {
                spawnBlockColorEffect(targetLevel, pos, 0f, 1f, 0f);
            }
        }
    }

    /**
     * Drives the Recovery Slash countdown stored on the weapon. The level tick restores the same
     * blocks on its own count; whichever comes first restores them, and the other finds no
     * snapshot left.
     */
    @Override
    public void inventoryTick(ItemStack stack, Level world, Entity entity, int slot, boolean selected) {
        // Only runs while this stack is ticked in an entity's inventory; a stack sitting in a
        // chest or on the ground doesn't count down here.
        super.inventoryTick(stack, world, entity, slot, selected);
        
        if (world.isClientSide()) return;
        if (!(world instanceof ServerLevel serverLevel)) return;

        CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)
                ? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag() : null;

        if (tag == null || !tag.contains(RECOVERY_TAG_KEY)) return;

        CompoundTag restoreTag = tag.getCompound(RECOVERY_TAG_KEY);
        // Each tick reads, lowers and rewrites the timer; for example, 100 becomes 99 on the first
        // tick, and the restore runs on the hundredth tick when it reaches 0.
        int timer = restoreTag.getInt("timer") - 1;

        if (timer > 0) {
            restoreTag.putInt("timer", timer);
            tag.put(RECOVERY_TAG_KEY, restoreTag);
            // tag is a copy, so the new timer sticks only once it is written back as fresh custom
            // data.
            stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
            return;
        }

        // Timer reached zero — put the blocks back
        restoreBlocks(serverLevel.getServer(), restoreTag);
        // Removing the key ends this countdown and lets onLeftClickBlock accept a new recovery
        // slash, even if the level tick already restored the blocks.
        tag.remove(RECOVERY_TAG_KEY);
        stack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }
    

    // Returns the 9 block positions forming the 3x3 plane centered on `center`
    // and perpendicular to `face`
    private static List<BlockPos> compute3x3Plane(BlockPos center, Direction face) {
        // Only the face's axis matters, so opposite faces give the same plane. The two offsets go
        // to the two axes other than the face's: X faces vary y and z, Y faces vary x and z, Z
        // faces vary x and y. For example, an UP face at (10,64,5) gives x 9 to 11 and z 4 to 6 at
        // y 64, nine positions including the centre.
        Direction.Axis axis = face.getAxis();

        List<BlockPos> result = new ArrayList<>(9);
        int[][] offsets = {
                {-1, -1}, {-1, 0}, {-1, 1},
                { 0, -1}, { 0, 0}, { 0, 1},
                { 1, -1}, { 1, 0}, { 1, 1}
        };
        for (int[] off : offsets) {
            BlockPos p;
            if (axis == Direction.Axis.X) {
                p = center.offset(0, off[0], off[1]);
            } else if (axis == Direction.Axis.Y) {
                p = center.offset(off[0], 0, off[1]);
            } else {
                p = center.offset(off[0], off[1], 0);
            }
            result.add(p);
        }
        return result;
    }

    /**
     * Emits six dust particles of size 3.0 in the given colour, spread up to 0.25 blocks around
     * the block's centre; both removal and restore call it with green.
     */
    private static void spawnBlockColorEffect(ServerLevel level, BlockPos pos, float r, float g, float b) {
        DustParticleOptions particle = new DustParticleOptions(new Vector3f(r, g, b), 3.0F);

        double x = pos.getX() + 0.5;
        double y = pos.getY() + 0.5;
        double z = pos.getZ() + 0.5;

        level.sendParticles(particle, x, y, z, 6, 0.25, 0.25, 0.25, 0);
    }

    // ---------------- SUPPORT / HELPER METHODS ----------------
    public record CapsemData(float extraDamage, String effect) {}

    /**
     * Fixed table from item registry id to extra damage and effect name, filled once in the static
     * block and only read afterwards by resolveCapsemData. An id not in the table resolves to
     * null, so that capsem adds nothing.
     */
    private static final Map<String, CapsemData> ALLOWED_REGISTRY_CAPSEMS = new HashMap<>();
    /**
     * Accepted effect names for a custom capsem's weaponability string; each has a matching case
     * in applyEffect.
     */
    private static final Set<String> VALID_EFFECTS = Set.of(
        "push", "lightning", "rainbow", "gravity_lift", "recovery_slash",
        "shock_slash", "burn_slash", "freeze_slash", "dual_break_slash", "engine_slash",
        "red_slash", "orange_slash", "yellow_slash", "lime_slash", "green_slash", "cyan_slash",
        "light_blue_slash", "blue_slash", "purple_slash", "magenta_slash", "pink_slash", "brown_slash",
        "black_slash", "grey_slash", "light_grey_slash", "white_slash"
    );
    /**
     * Extra damage given to every valid custom capsem, whatever its effect.
     */
    private static final float CUSTOM_CAPSEM_DEFAULT_DAMAGE = 2.0f;

    static {
        // --- Rider Series Capsems ---
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem", new CapsemData(2.0f, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:panic_capsem_amb", new CapsemData(2.0f, "pink_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:impact_capsem", new CapsemData(2.0f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:stream_capsem", new CapsemData(1.0f, "push"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:plasma_capsem", new CapsemData(3.0f, "lightning"));
        // A rainbow effect draws the multicoloured arc of spawnRainbowSlash instead of a single
        // colour.
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:booster_capsem", new CapsemData(4.0f, "rainbow"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:lord_booster", new CapsemData(4.0f, "red_slash"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:gravity_capsem", new CapsemData(2.0f, "gravity_lift"));
        ALLOWED_REGISTRY_CAPSEMS.put("kamen_rider_zeztz:punish_capsem", new CapsemData(4.0f, "purple_slash"));
        // Recovery capsems carry 0 extra damage, so hurtEnemy adds no bonus hit for them; their
        // effect heals instead.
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

        // --- Main Riders ---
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
     * Resolves a stored capsem to its bonus. custom_capsem reads its weaponability string from
     * custom data and, when the name is in VALID_EFFECTS, gets the default damage, so
     * weaponability burn_slash gives (2.0, burn_slash); any other item is looked up by id in the
     * table. Null means no bonus: an empty stack, an unregistered item, a custom capsem without a
     * valid name, or an id not in the table.
     */
    private static CapsemData resolveCapsemData(ItemStack capsem) {
        if (capsem == null || capsem.isEmpty()) return null;
        ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsem.getItem());
        if (rl == null) return null;

        String registryName = rl.toString();

        if (registryName.equals("kamen_rider_zeztz:custom_capsem")) {
            CompoundTag nbt = capsem.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA)
                    ? capsem.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag() : null;
                    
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
     * Tier behind the base attributes: 500 durability, iron ingots as repair material and the
     * wooden tool's incorrect-block tag for drops. createAttributes adds its attack bonus of 3
     * into the sword's damage.
     */
    private static final Tier BUSTER_TIER = new Tier() {
        public int getUses() { return 500; }
        public float getSpeed() { return 2f; }
        public float getAttackDamageBonus() { return 3f; }
        public int getLevel() { return 4; }
        public int getEnchantmentValue() { return 14; }
        public Ingredient getRepairIngredient() { return Ingredient.of(new ItemStack(Items.IRON_INGOT));}
        public net.minecraft.tags.TagKey<net.minecraft.world.level.block.Block> getIncorrectBlocksForDrops(){
            return BlockTags.INCORRECT_FOR_WOODEN_TOOL;
        }
    };

    public BreakamBusterItem() {
        // createAttributes sums the given 3 with the tier's bonus of 3 into a +6 attack damage
        // modifier; -3.5 on the player's base attack speed of 4 leaves 0.5 attacks per second.
        super(BUSTER_TIER, new Item.Properties().attributes(SwordItem.createAttributes(BUSTER_TIER, 3, -3.5f)));
    }

    /**
     * Handles right-click on the server. Sneaking with a capsem stored ejects it to the inventory.
     * Not sneaking with a slot-tagged offhand item inserts one of that item and hands back any
     * previous capsem. Any other case, including sneaking with nothing stored, falls through to
     * the sword's normal use and, when nothing is stored, runs the right-click procedure.
     */
    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
        ItemStack weapon = entity.getItemInHand(hand);
        // The client answers success at once and changes nothing; storing and removing happen only
        // on the server.
        if (world.isClientSide()) return InteractionResultHolder.sidedSuccess(weapon, true);

        ItemStack offhand = entity.getItemInHand(InteractionHand.OFF_HAND);

        // Capsem storage for triple zezter slots and slot removal logic
        CompoundTag tag = weapon.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY).copyTag();

        // isSecondaryUseActive is true while the player sneaks, which selects ejecting over
        // inserting.
        if (entity.isSecondaryUseActive()) {
            if (tag.contains("stored_capsem")) {
                ItemStack removed = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
                // A capsem that doesn't fit in the inventory is dropped instead, so it is never
                // lost when the tag entry is cleared.
                if (!entity.getInventory().add(removed)) {
                    entity.drop(removed, false);
                }
                tag.remove("stored_capsem");
                weapon.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
                return InteractionResultHolder.success(weapon);
            }
        } else if (!offhand.isEmpty() && offhand.is(TRIPLE_ZEZTZER_SLOTS)) {
            // Read before the put below overwrites it, since that entry is the only record of the
            // old capsem.
            ItemStack previous = tag.contains("stored_capsem") ? ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem")) : ItemStack.EMPTY;
            ItemStack toInsert = offhand.copy();
            // Only one item is stored however many the offhand holds, and the offhand shrinks by
            // one to match.
            toInsert.setCount(1);
            tag.put("stored_capsem", (CompoundTag) toInsert.save(world.registryAccess()));
            weapon.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, CustomData.of(tag));
            
            offhand.shrink(1);
            if(!previous.isEmpty()) {
                // If that took the last offhand item, the old capsem goes straight into the freed
                // offhand, so swapping with a single item just trades them; otherwise it goes to
                // the inventory or is dropped.
                if (offhand.isEmpty()) { entity.setItemInHand(InteractionHand.OFF_HAND, previous); }
                else if (!entity.getInventory().add(previous)) { entity.drop(previous, false); }
            }
            return InteractionResultHolder.success(weapon);
        }

        // Reached when no slot action happened; tag still matches the stack, since nothing was
        // written on this path.
        InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);

        // The right-click procedure only runs while no capsem is stored
        if (!tag.contains("stored_capsem")) {
            BreakamBusterRightclickedProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity);
        }

        return ar;
    }

    /**
     * With a recovery_slash capsem, a left-click on a living entity heals it instead of attacking.
     * Returning true cancels the attack, and the heal runs only when the item is off cooldown.
     * Other capsems, no capsem or a non-living target fall back to the normal attack.
     */
    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity entity) {
        if (entity instanceof LivingEntity target) {
            CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA) 
                    ? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag() : null;
                    
            if (tag != null && tag.contains("stored_capsem")) {
                ItemStack capsem = ItemStack.parseOptional(player.level().registryAccess(), tag.getCompound("stored_capsem"));
                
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

    /**
     * After a hit lands, a stored capsem adds its bonus: its extra damage as a second hit, then
     * its effect. While a player attacker's item is on cooldown both are skipped and only the
     * normal hit handling runs; attackers that aren't players get no cooldown check.
     */
    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        if (attacker instanceof Player player && player.getCooldowns().isOnCooldown(this)) {
            return super.hurtEnemy(stack, target, attacker); 
        }

        CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA) 
                ? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag() : null;

        if (tag != null && tag.contains("stored_capsem")) {
            ItemStack capsem = ItemStack.parseOptional(attacker.level().registryAccess(), tag.getCompound("stored_capsem"));
            if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
                CapsemData data = resolveCapsemData(capsem);
                if (data != null && data.extraDamage() > 0) {
                    // The sword hit has just set the target's invulnerability frames, so clearing
                    // them lets this second hurt land instead of being ignored.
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
     * Dispatches on the effect name, and a name with no case does nothing. Particles appear only
     * on a server level. The three cooldown branches put this item, and so every stack of it the
     * player holds, on cooldown: 60 ticks for recovery, 80 for shock and 100 for engine.
     */
    private void applyEffect(String effect, LivingEntity target, LivingEntity attacker) {
        Level level = attacker.level();
        switch (effect) {
            case "push":
                // knockback pushes opposite to the vector it is given, so passing the negated look
                // direction pushes the target along the attacker's facing, away from them.
                target.knockback(1.0f, -attacker.getLookAngle().x, -attacker.getLookAngle().z);
                spawnColorSlash(level, target, attacker, 0.0f, 0.8f, 1.0f);
                break;
            case "lightning":
                spawnColorSlash(level, target, attacker, 1.0f, 0.9f, 0.0f);
                break;
            case "rainbow":
                spawnRainbowSlash(level, target, attacker);
                break;
            case "gravity_lift":
                // Adds 0.5 blocks per tick of upward speed on top of whatever motion the target
                // already has.
                target.setDeltaMovement(target.getDeltaMovement().add(0, 0.5, 0));
                spawnColorSlash(level, target, attacker, 0.4f, 0.4f, 0.4f);
                break;
            case "recovery_slash":
                // Heals 6 health, three hearts; hurtEnemy can reach this branch too, but the
                // capsem's 0 extra damage adds no bonus hit.
                target.heal(6.0f);
                spawnColorSlash(level, target, attacker, 0.0f, 1.0f, 0.0f);
                if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 60);
                break;
            case "shock_slash":
                // Applies the Shock effect to the target, if that effect is registered
                Holder.Reference<MobEffect> shockEffect = BuiltInRegistries.MOB_EFFECT.getHolder(
                        ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "shock")).orElse(null);
                // The effect is looked up by id at hit time; if it isn't registered, the slash
                // still shows and the cooldown still starts.
                if (shockEffect != null) {
                    // Lasts 60 ticks at amplifier 0, not ambient, with particles visible.
                    target.addEffect(new MobEffectInstance(shockEffect, 60, 0, false, true));
                }
                spawnColorSlash(level, target, attacker, 1.0f, 1.0f, 0.0f);
                if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 80);
                break;
            case "burn_slash":
                // Burning lasts 100 ticks, five seconds at 20 ticks per second.
                target.setRemainingFireTicks(100);
                spawnColorSlash(level, target, attacker, 1.0f, 0.35f, 0.0f);
                break;
            case "freeze_slash":
                // Setting the frozen ticks right at the required threshold makes the target count
                // as fully frozen at once.
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                spawnColorSlash(level, target, attacker, 0.55f, 0.85f, 1.0f);
                break;
            case "dual_break_slash":
                target.setRemainingFireTicks(100);
                target.setTicksFrozen(target.getTicksRequiredToFreeze());
                spawnDualColorSlash(level, target, attacker, 1.0f, 0.35f, 0.0f, 0.55f, 0.85f, 1.0f);
                break;
            case "engine_slash":
                if (level instanceof ServerLevel serverLevel) {
                    spawnEngineCSlash(serverLevel, target, attacker);
                    // The blast is queued 20 ticks ahead at the target's current position; see
                    // DelayedExplosion.detonate for its radius and damage.
                    PENDING_EXPLOSIONS.add(new DelayedExplosion(serverLevel, attacker, target, target.getX(), target.getY(), target.getZ(), target.blockPosition(), 20));
                    if (attacker instanceof Player player) player.getCooldowns().addCooldown(this, 100);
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
     * Draws a one-colour slash as 31 dust particles of size 3.5. They lie on an arc of radius 1.2
     * around a point up to 0.6 blocks back from the target toward the attacker, at the target's
     * mid-height. Each step i moves the angle 0.1 radians from the attacker's yaw plus 90 degrees
     * and the height 0.03, so the arc spans 3.0 radians and climbs from -0.45 to +0.45; i = -15
     * sits 1.5 radians before the base angle and 0.45 below centre.
     */
    private void spawnColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r, float g, float b) {
        if (level instanceof ServerLevel serverLevel) {
            DustParticleOptions particle = new DustParticleOptions(new Vector3f(r, g, b), 3.5F);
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
     * Same arc as spawnColorSlash with the two colours alternating per step. Java's % gives -1 for
     * odd negatives, which is still non-zero, so odd i take the second colour: 16 of the 31 points
     * use it and the 15 even ones use the first.
     */
    private void spawnDualColorSlash(Level level, LivingEntity target, LivingEntity attacker, float r1, float g1, float b1, float r2, float g2, float b2) {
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
                DustParticleOptions particle = (i % 2 == 0) ? particleA : particleB;
                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 1, 0, 0, 0, 0);
            }
        }
    }

    /**
     * A longer, steeper arc: 37 steps of 0.08 radians and 0.04 height, spanning 2.88 radians and
     * -0.72 to +0.72. Colours are indexed by |i| mod 6, so they mirror about the centre: i = 0 is
     * red, i = 1 and -1 are orange, and i = 6 is red again. Each point emits two particles with a
     * 0.02 spread.
     */
    private void spawnRainbowSlash(Level level, LivingEntity target, LivingEntity attacker) {
        if (level instanceof ServerLevel serverLevel) {
            double x = target.getX() - attacker.getLookAngle().x * 0.6;
            double y = target.getY() + target.getBbHeight() / 2.0;
            double z = target.getZ() - attacker.getLookAngle().z * 0.6;
            float[][] rainbowColors = { {1f, 0f, 0f}, {1f, 0.5f, 0f}, {1f, 1f, 0f}, {0f, 1f, 0f}, {0f, 0.6f, 1f}, {0.6f, 0f, 1f} };

            for (int i = -18; i <= 18; i++) {
                double angle = Math.toRadians(attacker.getYRot() + 90) + i * 0.08;
                double offsetX = Math.cos(angle) * 1.2;
                double offsetZ = Math.sin(angle) * 1.2;
                double offsetY = i * 0.04;
                float[] currentRGB = rainbowColors[Math.abs(i) % rainbowColors.length];
                DustParticleOptions particle = new DustParticleOptions(new Vector3f(currentRGB[0], currentRGB[1], currentRGB[2]), 3.5F);
                serverLevel.sendParticles(particle, x + offsetX, y + offsetY, z + offsetZ, 2, 0.02, 0.02, 0.02, 0);
            }
        }
    }

    // Draws a vertical C arc in light grey
    private void spawnEngineCSlash(ServerLevel serverLevel, LivingEntity target, LivingEntity attacker) {
        // Three concentric rings of radius 0.9, 1.0 and 1.1, with 41 points each, drawn in a
        // vertical plane 1.3 blocks above the target's feet.
        double baseRadius = 1.0;
        int pointsPerRing = 40;
        double[] ringOffsets = {-0.1, 0.0, 0.1}; // radius offsets from base radius in blocks

        double verticalCenter = target.getY() + 1.3;
        DustParticleOptions particle = new DustParticleOptions(new Vector3f(0.85f, 0.85f, 0.9f), 3.0F);

        double perpAngle = Math.toRadians(attacker.getYRot() + 90);

        for (double ringOffset : ringOffsets) {
            double ringRadius = baseRadius + ringOffset;

            for (int i = 0; i <= pointsPerRing; i++) {
                // Theta runs from 45 to 315 degrees in 40 equal steps of 6.75 degrees, leaving the
                // 90 degrees around 0 empty, which is the open side of the C.
                double theta = Math.toRadians(45.0 + (270.0 * i / pointsPerRing));

                // Sine gives the height and cosine the sideways offset, so theta 90 is the top of
                // the ring, 270 the bottom, and the gap at 0 faces one end of the sideways line.
                double yOffset = Math.sin(theta) * ringRadius;
                double widthOffset = Math.cos(theta) * ringRadius;

                // The sideways offset lies along the direction the attacker would face at yaw plus
                // 90 degrees, perpendicular to their view, so the C stands across the attacker's
                // line of sight.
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

    // ---------------- 3D RENDERER ----------------
    private static boolean isLeftHand(ItemDisplayContext ctx) {
        // Covers the first- and third-person left-hand contexts; the flag makes display transforms
        // mirror for that hand.
        return ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }

    /**
     * Draws the base model with the context's display transform applied about the item's centre:
     * move to 0.5, transform, move back, so rotations and scales pivot on the middle. The push/pop
     * pair keeps these changes out of the caller's pose, and the foil buffer adds the enchantment
     * glint when the stack has one.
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

    /**
     * Gives the client a custom item renderer for this weapon, built once per extension and reused
     * for every frame.
     */
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Built from the client's block entity dispatcher and entity models, then returned
            // each time getCustomRenderer is asked.
            private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(
                    Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels()) {
                // Draws the base model and then, if a non-empty capsem is stored, draws the capsem
                // twice at 1/8 scale near the model's middle. One copy sits at z 0.49375 facing
                // forward and the other at 0.50625 turned 180 degrees, 0.0125 apart, so it shows
                // from both sides of the weapon.
                @Override
                public void renderByItem(ItemStack stack, ItemDisplayContext ctx, PoseStack ps, MultiBufferSource buf, int light, int overlay) {
                    Minecraft mc = Minecraft.getInstance();
                    // The base model is fetched by its standalone id on every call rather than
                    // cached.
                    BakedModel base = mc.getModelManager().getModel(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_buster2")));
                    
                    renderBaseModel(base, stack, ctx, isLeftHand(ctx), ps, buf, light, overlay, mc.getItemRenderer());
                    
                    CompoundTag tag = stack.has(net.minecraft.core.component.DataComponents.CUSTOM_DATA) 
                            ? stack.get(net.minecraft.core.component.DataComponents.CUSTOM_DATA).copyTag() : null;
                    
                    if (tag != null && tag.contains("stored_capsem")) {
                        // Parses with the client level's registries from the same custom data the
                        // server writes.
                        ItemStack capsem = ItemStack.parseOptional(mc.level.registryAccess(), tag.getCompound("stored_capsem"));
                        if (!capsem.isEmpty() && capsem.getItem() != Blocks.AIR.asItem()) {
                            renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.275f, 0.3f, 0.49375f, false);
                            renderPlane(capsem, ctx, isLeftHand(ctx), base, ps, buf, light, overlay, 0.275f, 0.3f, 0.50625f, true);
                        }
                    }
                }
                // Applies the same display transform as the base model, moves to the given spot,
                // flips if asked and scales to 0.125 before drawing the capsem in the FIXED
                // context. Applying the base transform first keeps the capsem attached to the
                // weapon in every view and hand.
                private void renderPlane(ItemStack capsem, ItemDisplayContext ctx, boolean leftHand, BakedModel base, PoseStack ps, MultiBufferSource buf, int light, int overlay, float x, float y, float z, boolean flipped) {
                    ps.pushPose();
                    ps.translate(0.5, 0.5, 0.5);
                    if (base.getTransforms().getTransform(ctx) != null) base.getTransforms().getTransform(ctx).apply(leftHand, ps);
                    ps.translate(-0.5, -0.5, -0.5);
                    ps.translate(x, y, z);
                    ps.mulPose(Axis.ZP.rotationDegrees(0));
                    if (flipped) ps.mulPose(Axis.YP.rotationDegrees(180));
                    ps.scale(0.125f, 0.125f, 0.125f);
                    Minecraft mc = Minecraft.getInstance();
                    mc.getItemRenderer().renderStatic(capsem, ItemDisplayContext.FIXED, light, overlay, ps, buf, null, 0);
                    ps.popPose();
                }
            };
            // Returns the same instance every time, so one renderer serves all stacks of this
            // item.
            @Override public BlockEntityWithoutLevelRenderer getCustomRenderer() { return RENDERER; }
        });
    }
}
