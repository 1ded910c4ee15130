package quavafen.procedures;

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
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber(modid = "kamen_rider_zeztz")
public class InazumaBlasterCheckerProcedure {
	private static final String INAZUMA_BLASTER_ITEM = "kamen_rider_zeztz:inazuma_blaster";
	/**
	 * Shared across all players; the check runs once every 20 server ticks, which is once a second
	 * at 20 TPS.
	 */
	private static int tickCounter = 0;

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		if (++tickCounter < 20) return;
		tickCounter = 0;

		// Get the current server instance
		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) return;

		// Checks every online player in every dimension.
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			execute(player);
		}
	}

	/**
	 * Removes owned Inazuma Blasters from a player's inventory and from nearby containers, first
	 * dropping what they hold. Entities other than players are ignored.
	 */
	public static void execute(Entity entity) {
		if (entity instanceof Player player) {
			Level world = player.level();
			if (world instanceof ServerLevel serverLevel) {

				// 1. Check player inventory
				for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
					ItemStack stack = player.getInventory().getItem(i);
					if (isInazumaBlaster(stack.getItem()) && shouldRemove(stack, serverLevel)) {
						ejectInternalContents(serverLevel, player.getX(), player.getY(), player.getZ(), stack);
						// The slot is replaced as well, even though ejecting already empties the
						// stack.
						player.getInventory().setItem(i, ItemStack.EMPTY);
					}
				}

				// 2. Check containers within 5 blocks of the player in every direction
				BlockPos playerPos = player.blockPosition();
				// This covers an 11x11x11 cube, or 1331 positions per player each second.
				for (int x = -5; x <= 5; x++) {
					for (int y = -5; y <= 5; y++) {
						for (int z = -5; z <= 5; z++) {
							BlockPos checkPos = playerPos.offset(x, y, z);

							// Skip positions without a block entity and containers whose loot is not generated yet
							if (serverLevel.getBlockEntity(checkPos) instanceof BlockEntity blockEntity && !isPendingLootTable(blockEntity)) {

								// Get the handler from the block entity using its coordinates
								IItemHandler handler = serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, checkPos, null);

								// Handlers that cannot be modified are skipped, because their
								// slots cannot be cleared.
								if (handler instanceof IItemHandlerModifiable modifiable) {
									for (int slot = 0; slot < modifiable.getSlots(); slot++) {
										ItemStack stack = modifiable.getStackInSlot(slot);
										if (isInazumaBlaster(stack.getItem()) && shouldRemove(stack, serverLevel)) {
											// The drops appear centred one block above the
											// container.
											ejectInternalContents(serverLevel, checkPos.getX() + 0.5, checkPos.getY() + 1, checkPos.getZ() + 0.5, stack);
											modifiable.setStackInSlot(slot, ItemStack.EMPTY);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private static boolean isPendingLootTable(BlockEntity blockEntity) {
		// Get the vanilla NBT representation of the block entity
		CompoundTag tag = blockEntity.saveWithoutMetadata(blockEntity.getLevel().registryAccess());
		// If the loot has not been generated yet, it will contain the "LootTable" string
		return tag.contains("LootTable");
	}

	/**
	 * Blasters without an owner are kept. They are removed when the owner is not found in this
	 * level nor among the server's players, or when the owner's inazuma_blaster flag is off.
	 */
	private static boolean shouldRemove(ItemStack stack, ServerLevel world) {
		String ownerUUID = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("owner");
		if (ownerUUID.isEmpty()) return false;

		Entity owner = world.getEntity(UUID.fromString(ownerUUID));
		if (owner == null) owner = world.getServer().getPlayerList().getPlayer(UUID.fromString(ownerUUID));
		if (owner == null) return true;
		return !owner.getData(QuavaFenModVariables.PLAYER_VARIABLES).inazuma_blaster;
	}

	private static void ejectInternalContents(ServerLevel world, double x, double y, double z, ItemStack parentStack) {
		// 1. Copy the custom data NBT from the item stack
		CompoundTag tag = parentStack.has(DataComponents.CUSTOM_DATA) ? parentStack.get(DataComponents.CUSTOM_DATA).copyTag() : null;

		// 2. Drop the stored capsem
		if (tag != null && tag.contains("stored_capsem")) {
			ItemStack storedCapsem = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));

			if (!storedCapsem.isEmpty()) {
				ItemEntity capsemEntity = new ItemEntity(world, x, y, z, storedCapsem.copy());
				// A 10-tick pickup delay applies, and the maximum lifespan stops the drop from
				// despawning.
				capsemEntity.setPickUpDelay(10);
				capsemEntity.lifespan = Integer.MAX_VALUE;
				world.addFreshEntity(capsemEntity);
			}
			tag.remove("stored_capsem");
		}

		// 3. Also handle any internal inventory slots (if any exist)
		IItemHandler stackHandler = parentStack.getCapability(Capabilities.ItemHandler.ITEM);
		// Stacks with no item handler skip this step.
		if (stackHandler instanceof IItemHandlerModifiable modifiable) {
			for (int i = 0; i < modifiable.getSlots(); i++) {
				ItemStack internal = modifiable.getStackInSlot(i);
				if (!internal.isEmpty()) {
					ItemEntity entity = new ItemEntity(world, x, y, z, internal.copy());
					entity.setPickUpDelay(10);
					entity.lifespan = Integer.MAX_VALUE;
					world.addFreshEntity(entity);
					modifiable.setStackInSlot(i, ItemStack.EMPTY);
				}
			}
		}

		// 4. Delete the parent blaster
		parentStack.setCount(0);
	}

	/**
	 * The item is matched by its registry id string instead of an item reference.
	 */
	private static boolean isInazumaBlaster(Item item) {
		ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
		return itemId != null && INAZUMA_BLASTER_ITEM.equals(itemId.toString());
	}
}
