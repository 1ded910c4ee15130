/*
 * Once every 20 server ticks, checks each online player whose transform flag is false. It searches
 * the player's inventory, and every item container within 5 blocks on each axis, for the target
 * item. Each copy found has the first three internal slots spilled as long-lived item entities,
 * then is emptied and its slot cleared. Containers whose saved data still carries a loot table are
 * left alone.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

@EventBusSubscriber
public class TripleZeztzerCheckerProcedure {
	private static final String TARGET_ITEM = "kamen_rider_zeztz:triple_zeztzer";
	/**
	 * This is one static counter for all servers and levels. It counts post-tick events.
	 */
	private static int tickCounter = 0;

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		// 每 20 tick 檢查一次
		tickCounter++;
		// At the usual 20 ticks per second, this means one check per second.
		if (tickCounter < 20)
			return;
		tickCounter = 0;

		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) {
			return;
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			execute(player);
		}

	}

	public static void execute(Entity entity) {
		if (!(entity instanceof Player player))
			return;

		Level _world = player.level();
		if (!(_world instanceof ServerLevel _level))
			return;

		// 取得存檔變數
		var _vars = Optional.of(
				(QuavaFenModVariables.PlayerVariables) entity
						.getData(QuavaFenModVariables.PLAYER_VARIABLES))
				.orElse(new QuavaFenModVariables.PlayerVariables());
		// Players who are transformed are skipped entirely, so they may keep the item.
		if (_vars.zeztz_transform == false) {
			// 紀錄物品狀態用
			ItemStack itemstack = ItemStack.EMPTY;

			// 玩家背包檢測條件
			for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
				itemstack = player.getInventory().getItem(i);
				if (isTargetItem(itemstack)) {
					// The eject already sets the stack count to 0. Setting the slot to EMPTY
					// afterwards also clears the slot itself.
					ejectAndClearInternal(_level, player.getX(), player.getY(), player.getZ(), itemstack);
					player.getInventory().setItem(i, ItemStack.EMPTY);
				}
			}

			// 方塊檢測條件
			BlockPos pos = player.blockPosition();
			// Offsets from -5 to 5 give 11 per axis, so 11 × 11 × 11 = 1331 positions per player
			// on each check.
			for (int x = -5; x <= 5; x++) {
				for (int y = -5; y <= 5; y++) {
					for (int z = -5; z <= 5; z++) {
						BlockPos targetPos = pos.offset(x, y, z);
						BlockEntity be = _level.getBlockEntity(targetPos);

						// 防止觸發箱子戰利品表初始化
						if (be != null) {
							// A block entity whose saved tag still holds a LootTable key is
							// skipped, so its contents are never searched.
							if (isPendingLootTable(be)) {
								continue; // 這個箱子還沒開過，跳過它，不要去騷擾它
							}
						} else {
							// 如果這裡沒有方塊實體，就跳過
							continue;
						}
						// A null side asks for the block's default item handler. Handlers that
						// cannot be modified are not searched.
						Optional.ofNullable(_level.getCapability(Capabilities.ItemHandler.BLOCK, targetPos, null))
								.ifPresent(handler -> {
									// 將抓到的 handler 轉為可修改的型別
									if (handler instanceof IItemHandlerModifiable modHandler) {
										// 遍歷該容器內所有格子 (從 0 到 最後一格)
										for (int slot = 0; slot < modHandler.getSlots(); slot++) {
											// Items are spilled one block above the container's
											// centre, at +0.5, +1 and +0.5.
											ItemStack stack = modHandler.getStackInSlot(slot);

											// 只要其中一個格子有 TARGET_ITEM
											if (isTargetItem(stack)) {
												// 從更精準的位置噴出物品 (容器上方)
												ejectAndClearInternal(_level, targetPos.getX() + 0.5,
														targetPos.getY() + 1, targetPos.getZ() + 0.5, stack);

												// 只要抓到一個，就把這個「空間」清空
												modHandler.setStackInSlot(slot, ItemStack.EMPTY);

											}
										}
									}
								});
					}
				}
			}
		}
	}

	private static boolean isPendingLootTable(BlockEntity be) {
		// The block entity's full tag is saved for every block entity in range on each check.
		CompoundTag tag = be.saveWithoutMetadata(be.getLevel().registryAccess());
		// 如果標籤裡存在 LootTable 字串，代表還沒被開過
		return tag.contains("LootTable");
	}

	private static boolean isTargetItem(ItemStack itemstack) {
		if (itemstack.isEmpty()) {
			return false;
		} else {
			ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(itemstack.getItem());
			// Items are matched by comparing the registry id as a string with TARGET_ITEM.
			return itemId != null && itemId.toString().equals(TARGET_ITEM);
		}
	}

	private static void ejectAndClearInternal(ServerLevel level, double x, double y, double z, ItemStack itemstack) {
		// 取得道具的庫存內容並掉出
		Optional.ofNullable(itemstack.getCapability(Capabilities.ItemHandler.ITEM)).ifPresent(h -> {
			// 檢查容器結構
			if (h instanceof IItemHandlerModifiable handler) {
				// 遍歷道具內所有格子 掉落道具内容物品
				for (int i = 0; i < 3; i++) {
					ItemStack trappedStack = handler.getStackInSlot(i);
					if (!trappedStack.isEmpty()) {
						// 召喚訂製物品物體
						ItemEntity spawnItem = new ItemEntity(level, x, y, z, trappedStack.copy());
						// Both the pickup delay of 20 and the lifespan of Integer.MAX_VALUE are
						// longer than the values used for the tick-time ejection, so the spilled
						// items stay in the world.
						spawnItem.setPickUpDelay(20); // 給予穩定的掉落緩衝
						spawnItem.lifespan = Integer.MAX_VALUE; // 防止掉落物消失
						// 登場
						level.addFreshEntity(spawnItem);
						// 清空原本道具
						handler.setStackInSlot(i, ItemStack.EMPTY); // 不能少
					}
				}
			}
		});

		// 最後再把道具本體清掉
		itemstack.setCount(0);
	}
}
