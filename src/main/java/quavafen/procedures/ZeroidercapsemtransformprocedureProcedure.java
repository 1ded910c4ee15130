/*
 * Runs the transform when a capsem is used while the matching helmet is worn. It sets an animation
 * protection flag and plays the transform animation. Then, through chained queued server work, it
 * loads the capsem in hand into the driver, announces the name, plays the sound and repairs the
 * armor. The queued steps run 28, then 3, then 10 after each previous step, 41 in total. The
 * protection flag is cleared on both the success path and the abort path of the 28 step.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class ZeroidercapsemtransformprocedureProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack, boolean lord) {
		if (entity instanceof LivingEntity _livingEntity) {
			// 변신에 필요한 올바른 갑옷 결정
			Item requiredArmorItem = lord ? QuavaFenModItems.LORD_ARMOR_HELMET.get() : QuavaFenModItems.ZEZTZ_ARMOR_HELMET.get();
			// 플레이어가 갑옷을 입고 있지 않으면 실행 중단
			ItemStack helm = _livingEntity.getItemBySlot(EquipmentSlot.HEAD);
			// lord selects the lord helmet and otherwise the zeztz helmet. Any other head item,
			// including none, returns before any state changes.
			if (helm.getItem() != requiredArmorItem) {
				return;
			}

			// 애니메이션 재생 중 보호 활성화
			Optional.of(_livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(modVar -> {
				// The flag is synced at once so that it holds for the whole animation window, not
				// just after the delay.
				modVar.animation_playing_protection = true;
				modVar.syncPlayerVariables(_livingEntity);
			});

			// A failed animation is logged and, on the server, reported to the player, but the
			// queued swap below still runs.
			try {
				TransformAnimationPlayProcedure.execute(world, _livingEntity);
			} catch (Exception e) {
				e.printStackTrace();
				if (_livingEntity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(Component.literal("animation failed to play"), false);
			}
			// The check inside compares items, not stacks, so the swap goes ahead if the hand
			// still holds the same item type after the 28 delay, even if it is a different stack.
			QuavaFenMod.queueServerWork(28, () -> {
				// 애니메이션 실행, 변신 사운드, 아머도 추가, 아이템도 소모
				if (_livingEntity.getMainHandItem().getItem() == itemstack.getItem()) {
					// 기존에 장전되어 있던 카프셈이 있으면 플레이어에게 지급
					QuavaFenModVariables.PlayerVariables oldVars = Optional.of(_livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
							.orElse(new QuavaFenModVariables.PlayerVariables());
					if (_livingEntity instanceof Player _playerRet) {
						// The previously loaded driver capsem is copied and its count forced to 1,
						// so exactly one item is handed back to a player.
						ItemStack oldCapsem = oldVars.capsem_in_driver.copy();
						oldCapsem.setCount(1);
						ItemHandlerHelper.giveItemToPlayer(_playerRet, oldCapsem);
					}

					// 손에 든 카프셈을 드라이버에 장전하고 손의 카프셈을 소모
					Optional.of(_livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(modVar -> {
						// The main-hand stack object itself is stored, and the next line replaces
						// the hand slot with EMPTY instead of shrinking that stack.
						modVar.capsem_in_driver = _livingEntity.getMainHandItem();
						modVar.syncPlayerVariables(_livingEntity);
					});
					_livingEntity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
					if (_livingEntity instanceof Player _player) {
						// The inventory is marked changed after the direct write to the hand slot.
						_player.getInventory().setChanged();
					}

					QuavaFenMod.queueServerWork(3, () -> {
						TransformNameAnnounceProcedure.execute(world, x, y, z, _livingEntity);

						QuavaFenMod.queueServerWork(10, () -> {
							TransformSoundPlayProcedure.execute(world, x, y, z, _livingEntity);
							// 아머 내구도 복구 및 보호 해제
							_livingEntity.getItemBySlot(EquipmentSlot.HEAD).setDamageValue(0);
							_livingEntity.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
							_livingEntity.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
							_livingEntity.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);

							Optional.of(_livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(modVar -> {
								modVar.animation_playing_protection = false;
								// buttonpresstotal is reset to 0 together with clearing the
								// protection flag at the very end of the sequence.
								modVar.buttonpresstotal = 0;
								modVar.syncPlayerVariables(_livingEntity);
							});
						});
					});
				} else {
					// Abort path: the hand no longer holds the capsem item, so only the protection
					// flag is cleared. Nothing is consumed or returned.
					Optional.of(_livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).ifPresent(modVar -> {
						modVar.animation_playing_protection = false;
						modVar.syncPlayerVariables(_livingEntity);
					});
				}
			});
		}
	}
}
