/*
 * Runs on each inventory tick of an item, server side only. It stamps the holder's UUID as "owner"
 * when the tag is missing. Later, when the owner's TripleZeztzer flag is false and the stack is
 * not yet ejecting, it marks the stack, drops the contents of its first three internal slots at
 * the given position, and empties the stack if held by a player.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class TripleZezterInventoryTickProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// 伺服器端才執行(三號道具)
		if (!world.isClientSide()) {
			// 一個道具init step1
			// 為判斷原道具使用者
			if (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("owner")
					.equals("")) {
				// 如果此道具使用者為空則安排新使用者
				ItemDataHelper.putString(itemstack, "owner", entity.getStringUUID());
			}

			// 一個道具init step2
			// 判斷做初始化
			var _vars = Optional.of(
					(QuavaFenModVariables.PlayerVariables) entity
							.getData(QuavaFenModVariables.PLAYER_VARIABLES))
					.orElse(new QuavaFenModVariables.PlayerVariables());
			// The "ejecting" flag makes the ejection run only once. After it is set, later ticks
			// for this stack do nothing.
			if (_vars.TripleZeztzer == false && itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
					.copyTag().getBoolean("ejecting") == false) {
				String origialUseUUID = itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag()
						.getString("owner");
				// A stack carried by anyone other than the stamped owner is never ejected.
				if (entity.getStringUUID().equals(origialUseUUID)) {
					// 一個道具init step3
					// 確認使用者是舊使用者之後才做接下來的事情
					ItemDataHelper.putBoolean(itemstack, "ejecting", true);
					if (world instanceof ServerLevel _level) {
						// 檢查物品是否有物品欄
						Optional.ofNullable(itemstack.getCapability(Capabilities.ItemHandler.ITEM)).ifPresent(h -> {
							// 需轉換為ModifiableHandler以便寫入
							if (h instanceof IItemHandlerModifiable modHandler) {
								// Only slots 0 to 2 are read. The handler is assumed to have at
								// least three slots.
								for (int i = 0; i < 3; i++) {
									ItemStack stackInSlot = modHandler.getStackInSlot(i);
									if (!stackInSlot.isEmpty()) {
										// 觸發掉落
										ItemEntity item = new ItemEntity(_level, x, y, z, stackInSlot.copy());
										// 略為延遲做掉落防止直接吸入動作
										item.setPickUpDelay(10);

										// Each stack is spawned as a copy and then its slot is
										// cleared, so an item is never both dropped and kept.
										_level.addFreshEntity(item);
										// 清除槽內
										modHandler.setStackInSlot(i, ItemStack.EMPTY);
									}
								}
							}
						});
						// 將原道具刪除
						if (entity instanceof Player _player) {
							ItemStack _stktoremove = itemstack;
							// A count of 0 makes the stack empty. This only happens for players;
							// other holders keep the stack.
							_stktoremove.setCount(0);

						}
					}
				}
			}
		}
	}
}
