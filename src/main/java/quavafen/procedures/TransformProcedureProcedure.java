/*
 * Runs a transform sequence for a living entity. It reads the entity's player variables, whether
 * it is already transformed, whether the stored driver is in the driver tag or is the damaged
 * driver, and which of three helmets it wears. A damaged driver on an untransformed entity only
 * moves the held item into the driver and announces the break. Otherwise, if one of four start
 * conditions holds, it raises animation protection and plays the animation. A chain of delayed
 * server tasks then checks the held item, loads it into the driver, announces the name, plays the
 * sound, equips or repairs armor, stamps the "form" value and releases the protection. Every
 * variable change goes through modifyVars, which writes and then syncs.
 */
package quavafen.procedures;

import java.util.Optional;
import java.util.function.Consumer;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class TransformProcedureProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack,
			String form_var) {
		// Both are dereferenced later: the entity for its data and the form for the helmet tag.
		// Without either, nothing is done.
		if (entity == null || form_var == null)
			return;

		if (entity instanceof LivingEntity living) {
			// 取得狀態資料
			var vars = Optional
					.of((QuavaFenModVariables.PlayerVariables) entity
							.getData(QuavaFenModVariables.PLAYER_VARIABLES))
					.orElse(new QuavaFenModVariables.PlayerVariables());

			// 判斷條件變數
			boolean currentTransformState = GetAllTransformProcedure.execute(entity);
			// The check uses the driver stack already saved in the variables, not the item in
			// hand.
			boolean isValidDriver = vars.zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:zeztz_drivers")));
			boolean isDamagedDriver = vars.zeztz_driver.getItem() == QuavaFenModItems.DAMAGE_ZEZTZ_DRIVER.get();

			// 取得裝備
			ItemStack headStack = living.getItemBySlot(EquipmentSlot.HEAD);

			// 防具類型判斷
			boolean isZeztzHelmet = headStack.getItem() == QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get();
			// These helmet checks compare one item, so at most one of the three flags can be true.
			boolean isExdreamHelmet = headStack.getItem() == QuavaFenModItems.ZEZTZ_EXDREAM_ARMOR_HELMET.get();
			boolean isAgendreamHelmet = headStack.getItem() == QuavaFenModItems.ZEZTZ_AGENDREAM_ARMOR_HELMET
					.get();

			// 1. 處理損壞驅動器
			if (!currentTransformState && isDamagedDriver) {
				// This passes false, so any capsem already in the driver is not handed back before
				// the held item replaces it.
				swapMainHandWithDriver(entity, living, false);
				NameAnnounceBrokeProcedure.execute(world, x, y, z, entity);
				return;
			}

			// 2. 關鍵判斷：是否允許繼續執行
			// 條件 A: 沒變身 + 擁有 Zeztz 驅動器
			boolean canStartTransform = !currentTransformState && isValidDriver;

			// 條件 B: 變身中 + 頭盔是零式 + 驅動器還在 (允許重新讀取或修復)
			boolean canReadWhileTransformed = currentTransformState && isZeztzHelmet && isValidDriver;

			// 條件 ex: 變身中 + 頭盔是ex強化形態
			boolean canReadExWhileTransformed = currentTransformState && isExdreamHelmet;

			//條件 agen: 為agen強化形態時執行
			boolean canReadAgeWhileTransformed = currentTransformState && isAgendreamHelmet;

			// 如果都不符合條件，直接停止
			if (!canStartTransform && !canReadWhileTransformed && !canReadExWhileTransformed && !canReadAgeWhileTransformed)
				return;

			// --- 開始執行流程 ---
			// Lambda 表達式修改變數
			final boolean finalIsZeztzHelmet = isZeztzHelmet;
			// All the flags are captured here. Later branches follow the state from when the call
			// began, not the helmet worn when the delays finish.
			final boolean finalCurrentTransformState = currentTransformState;

			// Protection is set before the animation starts. The command lock is cleared only on a
			// first transform or a Zeztz-helmet re-read. Ex and agen re-reads leave it as it was.
			modifyVars(entity, v -> {
				v.animation_playing_protection = true;
				if (!finalCurrentTransformState || finalIsZeztzHelmet) {
					v.Command_Center_Lock = false;
				}
			});

			// 安全播放動畫
			playAnimationSafe(world, entity);

			// 延遲排程 1
			QuavaFenMod.queueServerWork(28, () -> {
				// 驗證手中物品
				if (living.getMainHandItem().getItem() != itemstack.getItem()) {
					// The player switched items during the 28 tick wait, so the run aborts. Only
					// the protection is undone; the command lock keeps whatever value was set
					// above.
					modifyVars(entity, v -> v.animation_playing_protection = false);
					return;
				}

				// This passes true, so the capsem already in the driver goes back to the player
				// before the held one replaces it.
				swapMainHandWithDriver(entity, living, true);

				// 延遲排程 2
				QuavaFenMod.queueServerWork(3, () -> {
					// This runs 28 + 3 = 31 ticks after the animation started.
					TransformNameAnnounceProcedure.execute(world, x, y, z, entity);

					QuavaFenMod.queueServerWork(10, () -> {
						// This runs at 31 + 10 = 41 ticks. Armor changes below happen in the same
						// task.
						TransformSoundPlayProcedure.execute(world, x, y, z, entity);

						// A first transform saves the old armor before the Zeztz set overwrites
						// the four slots, so it can be restored later.
						if (!currentTransformState) {
							// 狀態 1: 初次變身
							saveOldArmor(entity, living);
							modifyVars(entity, v -> v.zeztz_transform = true);
							equipFullZeztzArmor(entity, living);

						} else if (isZeztzHelmet) {
							// 狀態 2: 現有零式修復
							repairArmor(living);
							// A Zeztz re-read repairs the armor and resets the press counter. It
							// does not replace the armor.
							modifyVars(entity, v -> v.buttonpresstotal = 0);
						} else if (isExdreamHelmet) {
							// 狀態3: 現有ex強化形態掉包回零式
							modifyVars(entity, v -> v.zeztz_transform = true);
							equipFullZeztzArmor(entity, living);
						} else if (isAgendreamHelmet) {
							// 狀態4: 現有agen強化形態掉包回零式
							modifyVars(entity, v -> v.zeztz_transform = true);
							equipFullZeztzArmor(entity, living);
						}

						// 統一寫入 NBT
						ItemDataHelper.putString(living.getItemBySlot(EquipmentSlot.HEAD), "form", form_var);

						// 解除鎖定
						modifyVars(entity, v -> v.animation_playing_protection = false);
					});
				});
			});
		}
	}

	// --- 輔助方法 ---

	private static void modifyVars(Entity entity,
			Consumer<QuavaFenModVariables.PlayerVariables> modifier) {
		// Every change made in this class passes through here. The sync after the modifier sends
		// the new values out, so callers never sync themselves.
		Optional
				.of((QuavaFenModVariables.PlayerVariables) entity
						.getData(QuavaFenModVariables.PLAYER_VARIABLES))
				.ifPresent(
						v -> {
							modifier.accept(v);
							v.syncPlayerVariables(entity);
						});
	}

	/**
	 * The held stack becomes the new driver content and the main hand is emptied. With
	 * returnOldItem set, a single copy of the previous content goes to the player first.
	 */
	private static void swapMainHandWithDriver(Entity entity, LivingEntity living, boolean returnOldItem) {
		if (returnOldItem && entity instanceof Player player) {
			Optional
					.of((QuavaFenModVariables.PlayerVariables) entity
							.getData(QuavaFenModVariables.PLAYER_VARIABLES))
					.ifPresent(v -> {
					// The copy is cut to a count of 1, so only one item is handed back whatever
					// the stored count was.
					ItemStack oldDriver = v.capsem_in_driver.copy();
					if (!oldDriver.isEmpty()) {
						oldDriver.setCount(1);
						ItemHandlerHelper.giveItemToPlayer(player, oldDriver);
					}
				});

		}
		// 將手中物品放入驅動器
		final ItemStack driver = living.getMainHandItem();
		// The main-hand stack is read before the hand is cleared. Reversing these two steps would
		// store the empty stack.
		modifyVars(entity, v -> v.capsem_in_driver = driver);

		// 清空手中物品
		living.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
		if (entity instanceof Player player)
			player.getInventory().setChanged();
	}

	/**
	 * Any exception from the animation is caught, so the delayed transform steps still get
	 * scheduled. The chat notice is only sent on the server side.
	 */
	private static void playAnimationSafe(LevelAccessor world, Entity entity) {
		try {
			TransformAnimationPlayProcedure.execute(world, entity);
		} catch (Exception e) {
			e.printStackTrace();
			if (entity instanceof Player p && !p.level().isClientSide) {
				p.displayClientMessage(Component.literal("animation failed to play"), false);
			}
		}
	}

	/**
	 * The slots follow the armor-list indices used when equipping: slot3 is head, slot2 chest,
	 * slot1 legs and slot0 feet.
	 */
	private static void saveOldArmor(Entity entity, LivingEntity living) {
		modifyVars(entity, v -> {
			v.slot3 = living.getItemBySlot(EquipmentSlot.HEAD);
			v.slot2 = living.getItemBySlot(EquipmentSlot.CHEST);
			v.slot1 = living.getItemBySlot(EquipmentSlot.LEGS);
			v.slot0 = living.getItemBySlot(EquipmentSlot.FEET);
		});
	}

	/**
	 * Players get the stacks written straight into the inventory armor list by index, then the
	 * inventory is marked changed. Other living entities use setItemSlot.
	 */
	private static void equipFullZeztzArmor(Entity entity, LivingEntity living) {
		ItemStack h = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get());
		ItemStack c = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_CHESTPLATE.get());
		ItemStack l = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_LEGGINGS.get());
		ItemStack b = new ItemStack(QuavaFenModItems.ZEZTZ_ARMOR_BOOTS.get());

		if (entity instanceof Player p) {
			p.getInventory().armor.set(3, h);
			p.getInventory().armor.set(2, c);
			p.getInventory().armor.set(1, l);
			p.getInventory().armor.set(0, b);
			p.getInventory().setChanged();
		} else {
			living.setItemSlot(EquipmentSlot.HEAD, h);
			living.setItemSlot(EquipmentSlot.CHEST, c);
			living.setItemSlot(EquipmentSlot.LEGS, l);
			living.setItemSlot(EquipmentSlot.FEET, b);

		}
	}

	/**
	 * This sets damage 0 on whatever is in each of the four armor slots.
	 */
	private static void repairArmor(LivingEntity living) {
		living.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
		living.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);
	}
}
