package quavafen.procedures;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Runs on the server tick bus. Once per second it removes breaker stacks whose owner cannot be
 * found or no longer has the breakam_breaker flag.
 */
@EventBusSubscriber(modid = "kamen_rider_zeztz")
public class BreakamBreakerCheckerProcedure {
    /**
     * Registry ids of every breaker mode. An item counts as a breaker only if its full id string
     * is in this list.
     */
    private static final List<String> BREAKAM_BREAKER_ITEMS = Arrays.asList(
        "kamen_rider_zeztz:breakam_breaker_blade_mode",
        "kamen_rider_zeztz:breakam_breaker_shoot_mode",
        "kamen_rider_zeztz:breakam_breaker_knuckle_mode",
        "kamen_rider_zeztz:breakam_breaker_sickle_mode"
    );

    /**
     * Counts Post ticks since the last scan. It is static, so all players share one counter.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Scan only on every 20th tick, which is once per second at 20 ticks per second.
        if (++tickCounter < 20) return;
        tickCounter = 0;

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // No running server means there are no players to scan.
        if (server == null) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            execute(player);
        }
    }

    /**
     * Only players in a ServerLevel are handled. Their inventory is checked first, then every
     * container block entity in the 11x11x11 cube centred on them, which is 1331 positions per
     * player per second.
     */
    public static void execute(Entity entity) {
        if (entity instanceof Player player) {
            Level world = player.level();
            if (world instanceof ServerLevel serverWorld) {
                BlockPos playerPos = player.blockPosition();

                // Check player inventory
                checkAndRemoveItems(player.getInventory(), playerPos, serverWorld);

                // Check containers within a 5 block radius
                for (int x = -5; x <= 5; x++) {
                    for (int y = -5; y <= 5; y++) {
                        for (int z = -5; z <= 5; z++) {
                            BlockPos checkPos = playerPos.offset(x, y, z);
                            BlockEntity blockEntity = serverWorld.getBlockEntity(checkPos);
                            if (blockEntity instanceof Container container) {
                                // Containers that still carry a loot table are skipped. This way
                                // their loot is not generated just because a player walked past.
                                if (!isPendingLootTable(blockEntity)) {
                                    checkAndRemoveItems(container, checkPos, serverWorld);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Checks if the BlockEntity is a container that still has a pending loot table.
     */
    private static boolean isPendingLootTable(BlockEntity be) {
        // Serialises the whole block entity to read one key. This runs for every container in
        // range each second.
        net.minecraft.nbt.CompoundTag tag = be.saveWithoutMetadata(be.getLevel().registryAccess());
        return tag.contains("LootTable");
    }

    /**
     * A breaker stack is removed if its owner text is not a valid UUID, if no entity with that
     * UUID is loaded in this level or online as a player, or if the owner lacks the breakam_breaker flag. Any stored
     * capsem is dropped at containerPos first. Stacks with no owner tag are kept.
     */
    private static void checkAndRemoveItems(Container container, BlockPos containerPos, ServerLevel world) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty() && isBreakamBreakerItem(stack.getItem())) {
                String ownerUUID = stack
                        .getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                        .copyTag().getString("ownerbreakambreaker");

                // If there is no owner UUID, do nothing (for defensive purposes)
                if (ownerUUID == null || ownerUUID.isEmpty()) continue;

                // ServerLevel.getEntity only finds entities loaded in this level, so the server's
                // player list is also checked for an owner in another dimension.
                Entity owner = null;
                try {
                    // UUID.fromString throws on malformed text, which is handled by the catch
                    // below.
                    owner = world.getEntity(UUID.fromString(ownerUUID));
                    if (owner == null) owner = world.getServer().getPlayerList().getPlayer(UUID.fromString(ownerUUID));
                } catch (Exception e) {
                    // If UUID is invalid, eject as if owner is missing
                    ejectStoredCapsem(world, containerPos, stack);
                    container.setItem(slot, ItemStack.EMPTY);
                    continue;
                }

                // Breaker is not despawned unless the player is technically not in the server at the moment
                if (owner == null) {
                    // Owner is gone, eject contents and remove breaker
                    ejectStoredCapsem(world, containerPos, stack);
                    container.setItem(slot, ItemStack.EMPTY);
                } else {
                    // Owner is present, check capability
                    boolean hasCapability = owner.getData(QuavaFenModVariables.PLAYER_VARIABLES)
                            .breakam_breaker;

                    if (!hasCapability) {
                        // Owner lost capability, eject contents and remove breaker
                        ejectStoredCapsem(world, containerPos, stack);
                        container.setItem(slot, ItemStack.EMPTY);
                    }
                }
            }
        }
    }

    /**
     * Drops the capsem stored in the given stack into the world.
     */
    private static void ejectStoredCapsem(ServerLevel world, BlockPos containerPos, ItemStack parentStack) {
        // A stack without custom data has no stored capsem to drop.
        CompoundTag tag = parentStack.has(DataComponents.CUSTOM_DATA)
            ? parentStack.get(DataComponents.CUSTOM_DATA).copyTag()
            : null;

        if (tag != null && tag.contains("stored_capsem")) {
            // parseOptional gives an empty stack for an unreadable tag, and then nothing is
            // dropped.
            ItemStack storedCapsem = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
            if (!storedCapsem.isEmpty()) {
                // Spawn the capsem 1 block above the container so players can easily grab it
                ItemEntity capsemEntity = new ItemEntity(world, containerPos.getX() + 0.5, containerPos.getY() + 1, containerPos.getZ() + 0.5, storedCapsem.copy());
                // 10 ticks is half a second before anyone can pick it up.
                capsemEntity.setPickUpDelay(10);
                // Maximum lifespan keeps the dropped capsem from despawning with age.
                capsemEntity.lifespan = Integer.MAX_VALUE;
                world.addFreshEntity(capsemEntity);
            }
            tag.remove("stored_capsem");
        }
    }

    private static boolean isBreakamBreakerItem(Item item) {
        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
        if (itemId == null) return false;
        return BREAKAM_BREAKER_ITEMS.contains(itemId.toString());
    }
}
