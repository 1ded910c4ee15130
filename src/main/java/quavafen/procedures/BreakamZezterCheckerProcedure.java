/*
 * Every 20th post-tick, the server runs execute for each online player, which checks the player's
 * inventory and every block entity in an 11x11x11 cube around them for the four listed item ids. A
 * stack is marked for removal only when its custom data holds a non-empty owner UUID and the owner
 * either cannot be found or has zeztz_sword false in its player variables. Before the slot is
 * emptied, ejectInternalContents drops any stored_capsem item and any contents of the stack's item
 * handler as item entities. The tick counter is one static value shared by the whole server.
 */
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

/**
 * Once a second on the server, removes any Breakam item whose owner is not on the server or
 * lacks the zeztz_sword flag, dropping its contents first.
 */
@EventBusSubscriber(modid = "kamen_rider_zeztz")
public class BreakamZezterCheckerProcedure {

	/**
	 * isBreakamItem compares registry ids as full strings, so an item whose id is not in this list
	 * is never checked.
	 */
	private static final List<String> BREAKAM_ITEMS = Arrays.asList("kamen_rider_zeztz:breakam_zeztzer_sword_mode", "kamen_rider_zeztz:breakam_zeztzer_gun_mode", "kamen_rider_zeztz:breakam_zeztzer_ax_mode", "kamen_rider_zeztz:breakam_zeztzer_scythe_mode");
	/**
	 * Counts post-ticks for the whole server, so the scan runs on ticks 20, 40, 60 and so on.
	 */
	private static int tickCounter = 0;

	@SubscribeEvent
	public static void onServerTick(ServerTickEvent.Post event) {
		// Pre-increment means calls 1 to 19 return early and call 20 falls through and resets the
		// counter.
		if (++tickCounter < 20) return;
		tickCounter = 0;

		MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
		if (server == null) return;

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			execute(player);
		}
	}

	public static void execute(Entity entity) {
		if (!(entity instanceof Player player)) return;
		if (!(player.level() instanceof ServerLevel serverLevel)) return;

		// 1. プレイヤーのインベントリ走査
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			ItemStack stack = player.getInventory().getItem(i);
			// Contents removed from an inventory stack drop at the player's position.
			if (isBreakamItem(stack.getItem()) && shouldRemove(stack, serverLevel)) {
				ejectInternalContents(serverLevel, player.getX(), player.getY(), player.getZ(), stack);
				// By now ejectInternalContents has set the stack count to zero, and the slot is
				// then set to the shared empty stack.
				player.getInventory().setItem(i, ItemStack.EMPTY);
			}
		}

		// 2. 周辺のブロック(コンテナ)の走査
		BlockPos playerPos = player.blockPosition();
		// Offsets from -5 to 5 give 11 positions per axis, so 1331 positions are checked per
		// player on each run.
		for (int x = -5; x <= 5; x++) {
			for (int y = -5; y <= 5; y++) {
				for (int z = -5; z <= 5; z++) {
					BlockPos checkPos = playerPos.offset(x, y, z);
					
					BlockEntity be = serverLevel.getBlockEntity(checkPos);
					
					// isPendingLootTable serializes the whole block entity, which costs something
					// for every block entity found in the cube.
					if (be != null && !isPendingLootTable(be)) {
						// The null side asks for the handler without a face; only modifiable
						// handlers are processed, since removal needs setStackInSlot.
						IItemHandler handler = serverLevel.getCapability(Capabilities.ItemHandler.BLOCK, checkPos, null);
						if (handler instanceof IItemHandlerModifiable modifiable) {
							for (int slot = 0; slot < modifiable.getSlots(); slot++) {
								ItemStack stack = modifiable.getStackInSlot(slot);
								if (isBreakamItem(stack.getItem()) && shouldRemove(stack, serverLevel)) {
									// Contents drop above the centre of the container block, for
									// example at 10.5, 65, -3.5 for a block at 10, 64, -4.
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

	// LootTable が未展開のままかチェックするヘルパーメソッド
	private static boolean isPendingLootTable(BlockEntity be) {
		CompoundTag tag = be.saveWithoutMetadata(be.getLevel().registryAccess());
		return tag.contains("LootTable");
	}

	private static boolean shouldRemove(ItemStack stack, ServerLevel world) {
		// If the stack has no custom data, or its tag has no owner key, the result is an empty
		// string.
		String ownerUUID = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("owner");
		// Stacks with no owner are never removed.
		if (ownerUUID.isEmpty()) return false;
		// UUID.fromString throws IllegalArgumentException if the stored string is not a valid
		// UUID.
		Entity owner = world.getEntity(UUID.fromString(ownerUUID));
		// Only entities loaded in this level are found, so the server's player list is also
		// checked for an owner in another dimension; an offline owner leads to removal.
		if (owner == null) owner = world.getServer().getPlayerList().getPlayer(UUID.fromString(ownerUUID));
		if (owner == null) return true;
		// The owner found here can be any entity with that UUID; its player variables are read,
		// and a false flag means removal.
		return !owner.getData(QuavaFenModVariables.PLAYER_VARIABLES).zeztz_sword;
	}

	/**
	 * Changes parentStack in place: its handler slots are cleared and its count is set to zero,
	 * while the tag is only a copy.
	 */
	private static void ejectInternalContents(ServerLevel world, double x, double y, double z, ItemStack parentStack) {
		// 1. CustomData('stored_capsem')の取得と排出
		CompoundTag tag = parentStack.has(DataComponents.CUSTOM_DATA) ? parentStack.get(DataComponents.CUSTOM_DATA).copyTag() : null;
		
		if (tag != null && tag.contains("stored_capsem")) {
			// parseOptional yields an empty stack for data it cannot read, so nothing is spawned
			// in that case.
			ItemStack storedCapsem = ItemStack.parseOptional(world.registryAccess(), tag.getCompound("stored_capsem"));
			if (!storedCapsem.isEmpty()) {
				ItemEntity capsemEntity = new ItemEntity(world, x, y, z, storedCapsem.copy());
				// A 10-tick pickup delay, plus a lifespan so long that the drop does not despawn
				// from age.
				capsemEntity.setPickUpDelay(10);
				capsemEntity.lifespan = Integer.MAX_VALUE; //排出アイテムも生存時間を無限大に
				world.addFreshEntity(capsemEntity);
			}
			// コピーしたタグからアイテム情報を削除
			tag.remove("stored_capsem");
		}

		// 2. メインのBreakam本体に隠された内部インベントリの排出
		IItemHandler stackHandler = parentStack.getCapability(Capabilities.ItemHandler.ITEM);
		// Each stack is copied into an entity before its slot is cleared, so the same item does
		// not stay both in the Breakam and on the ground.
		if (stackHandler instanceof IItemHandlerModifiable mod) {
			for (int i = 0; i < mod.getSlots(); i++) {
				ItemStack internal = mod.getStackInSlot(i);
				if (!internal.isEmpty()) {
					ItemEntity entity = new ItemEntity(world, x, y, z, internal.copy());
					entity.setPickUpDelay(10);
					entity.lifespan = Integer.MAX_VALUE;
					world.addFreshEntity(entity);
					mod.setStackInSlot(i, ItemStack.EMPTY);
				}
			}
		}

		// 3. 元アイテム(Breakam本体)の消去
		parentStack.setCount(0);
	}

	private static boolean isBreakamItem(Item item) {
		ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(item);
		return itemId != null && BREAKAM_ITEMS.contains(itemId.toString());
	}
}
