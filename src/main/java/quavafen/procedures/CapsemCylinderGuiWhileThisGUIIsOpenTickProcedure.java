/*
 * Each tick while the cylinder screen is open, this merges matching capsems in five slots,
 * checking neighbouring pairs from (3,4) down to (0,1). A pair merges when both slots hold the
 * same item with the same custom "id", neither is flagged "notcombinable", the left is not in the
 * ban tag, and both "capsemtotal" values are below the game-rule limit. The left stack keeps its
 * item and gains a combined total, and the right slot becomes one blank or void capsem. Slots are
 * reached through the player's open menu, which must be a Supplier of a Map from slot index to
 * Slot.
 */
package quavafen.procedures;

import java.util.Map;
import java.util.function.Supplier;

import quavafen.init.QuavaFenModGameRules;
import quavafen.init.QuavaFenModItems;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;

public class CapsemCylinderGuiWhileThisGUIIsOpenTickProcedure {
	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;
		// The limit is read again every tick, so a game-rule change applies at once; totals are
		// doubles compared against this int.
		int combineLimit = world.getLevelData().getGameRules().getInt(QuavaFenModGameRules.CAPSEM_COMBINE_LIMIT);

		// Nox Erase = "forge:nox_capsem_erase"
		// Ban = "forge:cylinder_capsem_ban"
		int totalSlots = 5;
		// Writes happen before the next pair is read, so a run can collapse leftward in one tick:
		// four matching stacks in slots 0 to 3 with total 0 become 1 in slot 2, then 2 in slot 1,
		// then 3 in slot 0.
		for (int i = totalSlots - 2; i >= 0; i--) {
			int leftSlotIndex = i;
			int rightSlotIndex = i + 1;

			// 获取物品
			ItemStack leftStack = getSlotItem(entity, leftSlotIndex);
			ItemStack rightStack = getSlotItem(entity, rightSlotIndex);

			// ---------------------------------------------------
			// 校验逻辑
			// ---------------------------------------------------
			// 1. 两个槽位不能为空
			// 2. 物品不能是 AIR
			// 3. 物品种类必须相同
			// 4. Custom Data 中的 "id" 必须完全一致
			// 5. 双方都不能带 "notcombinable"
			// 6. 左侧物品不能是 "forge:cylinder_capsem_ban" 标签
			if (leftStack.isEmpty() || rightStack.isEmpty() || leftStack.getItem() == Blocks.AIR.asItem() || leftStack.getItem() != rightStack.getItem()) {
				// Pairs with an empty or air slot, or with two different items, are left
				// untouched.
				continue;
			}
			// copyTag gives a copy of the stored data, so reading it does not change the stack.
			String leftId = leftStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("id");
			String rightId = rightStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("id");
			// Both stacks are the same item here, so testing the ban tag on the left covers the
			// right as well.
			if (!leftId.equals(rightId) || leftStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("notcombinable") || rightStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("notcombinable")
					|| leftStack.is(ItemTags.create(ResourceLocation.parse("forge:cylinder_capsem_ban")))) {
				continue;
			}

			// ---------------------------------------------------
			// 计算 Total 属性
			// ---------------------------------------------------
			double leftTotal = leftStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("capsemtotal");
			double rightTotal = rightStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("capsemtotal");

			// A stack already at the limit is never merged, so it blocks merges on both its sides.
			if (leftTotal >= combineLimit || rightTotal >= combineLimit)
				continue;
			// The +1 counts the consumed capsem itself: totals 2 and 3 give 6, which a limit of 5
			// clamps back to 5.
			double newTotal = leftTotal + rightTotal + 1;

			if (newTotal >= combineLimit) {
				newTotal = combineLimit;
			}

			// ---------------------------------------------------
			// 替换逻辑
			// ---------------------------------------------------

			// 决定放入右侧的剩余物
			ItemStack emptyCapsemMaker;
			// 右侧是 "forge:nox_capsem_erase" 或带 "blankcapsem" -> 放入 blank capsem，否则放入 void capsem
			if (rightStack.is(ItemTags.create(ResourceLocation.parse("forge:nox_capsem_erase"))) || rightStack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("blankcapsem")) {
				emptyCapsemMaker = new ItemStack(QuavaFenModItems.BLANK_CAPSEM.get());
			} else {
				emptyCapsemMaker = new ItemStack(QuavaFenModItems.VOID_CAPSEM.get());
			}

			// 修改左侧物品的副本
			ItemStack updatedLeftStack = leftStack.copy();
			ItemDataHelper.putDouble(updatedLeftStack, "capsemtotal", newTotal);
			// 将修改后的物品写回左侧槽位
			setSlotItem(entity, leftSlotIndex, updatedLeftStack);

			// 替换右侧槽位
			ItemStack replacementStack = emptyCapsemMaker.copy();
			// The whole right stack, whatever its count, is replaced by this single item.
			replacementStack.setCount(1);
			setSlotItem(entity, rightSlotIndex, replacementStack);
		}
	}

	// 辅助方法：获取槽位物品
	private static ItemStack getSlotItem(Entity entity, int slotId) {
		// Returns EMPTY when the entity is not a player or the menu lookup fails, so the caller
		// skips that pair.
		if (entity instanceof Player player && player.containerMenu instanceof Supplier s && s.get() instanceof Map stateMap) {
			Object slot = stateMap.get(slotId);
			if (slot instanceof Slot slotObj) {
				return slotObj.getItem();
			}
		}
		return ItemStack.EMPTY;
	}

	// 辅助方法：写入槽位物品并同步
	private static void setSlotItem(Entity entity, int slotId, ItemStack stack) {
		// A failed lookup writes nothing; after each successful write, broadcastChanges sends the
		// new slot contents to the client.
		if (entity instanceof Player player && player.containerMenu instanceof Supplier s && s.get() instanceof Map stateMap) {
			Object slot = stateMap.get(slotId);
			if (slot instanceof Slot slotObj) {
				slotObj.set(stack);
				player.containerMenu.broadcastChanges(); // 强制同步给客户端
			}
		}
	}
}
