/*
 * Runs the Nox driver transformation for a living entity in stages that are spaced out through the
 * mod's delayed work queue. If GetAllTransformProcedure returns false and the stored driver is in
 * the nox_driver tag, a full transform runs: the worn armour is saved and replaced with Nox
 * armour. If it returns true and the entity wears the Nox helmet, a form change runs instead: the
 * armour stays on and is repaired. Both paths raise animation_playing_protection and reset
 * capsem_stage, then play the animation. After a delay of 28 they check that the main hand still
 * holds the same item type. If it does, the old capsem is returned, the held one moves into the
 * driver, and after 3 more the name is announced. After 10 more the sound plays, the form is
 * written to the helmet and capsem effects apply. If the item changed, only the protection flag is
 * cleared.
 */
package quavafen.procedures;

import java.util.Optional;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.init.QuavaFenModMobEffects;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class NoxTransformProcedureProcedure {
    public static void execute(
            LevelAccessor world,
            double x, double y, double z,
            Entity entity,
            ItemStack itemstack,
            String form
    ) {
        if (!(entity instanceof LivingEntity livingEntity) || form == null)
            return;

        var varsOpt = Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES));
        QuavaFenModVariables.PlayerVariables vars = varsOpt.orElse(new QuavaFenModVariables.PlayerVariables());

        if (!GetAllTransformProcedure.execute(livingEntity)) {
            // Without a driver in this tag, nothing happens at all, so no flag is set and no
            // animation plays.
            if (vars.zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:nox_driver")))) {
                Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                        .ifPresent(capability -> {
                            capability.animation_playing_protection = true;
                            capability.capsem_stage = (double) 0;
                            capability.syncPlayerVariables(livingEntity);
                        });

                TransformAnimationPlayProcedure.execute(world, livingEntity);

                QuavaFenMod.queueServerWork(28, () -> {
                    // Only the item type is compared, not the stack. Swapping to another stack of
                    // the same item still passes, while switching to any other item cancels the
                    // transform.
                    if (livingEntity.getMainHandItem().getItem() == itemstack.getItem()) {
                        if (livingEntity instanceof Player player) {
                            var current = vars.capsem_in_driver;
                            if (current != null && !current.isEmpty()) {
                                ItemStack old = current.copy();
                                // The returned capsem is always a single item, whatever count was
                                // stored with it.
                                old.setCount(1);
                                ItemHandlerHelper.giveItemToPlayer(player, old);
                            }
                        }

                        Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                                .ifPresent(capability -> {
                                    // The driver stores the stack taken from the main hand, and
                                    // the hand is then emptied, so the capsem moves from hand to
                                    // driver.
                                    capability.capsem_in_driver = livingEntity.getMainHandItem();
                                    capability.syncPlayerVariables(livingEntity);
                                });

                        livingEntity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                        if (livingEntity instanceof Player player)
                            player.getInventory().setChanged();

                        // continue transform
                        QuavaFenMod.queueServerWork(3, () -> {
                            // Announcing the name comes 3 after the capsem is inserted, and the
                            // sound and armour follow 10 after that.
                            TransformNameAnnounceProcedure.execute(world, x, y, z, livingEntity);

                            QuavaFenMod.queueServerWork(10, () -> {
                                TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);

                                Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                                        .ifPresent(capability -> {
                                            // The previous armour is saved into slot3 down to
                                            // slot0 (head to feet) before setArmor overwrites it.
                                            // This is the same 3..0 order setArmor uses for
                                            // inventory indexes.
                                            capability.slot3 = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
                                            capability.slot2 = livingEntity.getItemBySlot(EquipmentSlot.CHEST);
                                            capability.slot1 = livingEntity.getItemBySlot(EquipmentSlot.LEGS);
                                            capability.slot0 = livingEntity.getItemBySlot(EquipmentSlot.FEET);
                                            capability.nox_transform = true;
                                            capability.animation_playing_protection = false;
                                            capability.syncPlayerVariables(livingEntity);
                                        });

                                setArmor(livingEntity, EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.NOX_ARMOR_HELMET.get()));
                                setArmor(livingEntity, EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.NOX_ARMOR_CHESTPLATE.get()));
                                setArmor(livingEntity, EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.NOX_ARMOR_LEGGINGS.get()));
                                setArmor(livingEntity, EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.NOX_ARMOR_BOOTS.get()));

                                // This must run after the helmet is set, because it writes the
                                // form onto whatever stack is in the head slot at that moment.
                                ItemDataHelper.putString(
                                        livingEntity.getItemBySlot(EquipmentSlot.HEAD),
                                        "form",
                                        form
                                );

                                applyCapsemEffects(livingEntity);
                            });
                        });
                    } else {
                        Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                                .ifPresent(capability -> {
                                    capability.animation_playing_protection = false;
                                    capability.syncPlayerVariables(livingEntity);
                                });
                    }
                });
            }

        } else {
            // Only a Nox helmet allows the form change. Any other transformed entity is ignored
            // here.
            if (livingEntity.getItemBySlot(EquipmentSlot.HEAD).getItem() == QuavaFenModItems.NOX_ARMOR_HELMET.get()) {

                Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                        .ifPresent(capability -> {
                            capability.animation_playing_protection = true;
                            capability.capsem_stage = (double) 0;
                            capability.syncPlayerVariables(livingEntity);
                        });

                try {
                    // A failed animation is reported but does not stop the sequence, because the
                    // delayed tasks below are queued either way.
                    TransformAnimationPlayProcedure.execute(world, livingEntity);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    if (livingEntity instanceof Player player && !player.level().isClientSide())
                        player.displayClientMessage(Component.literal("animation failed to play"), false);
                }

                QuavaFenMod.queueServerWork(28, () -> {
                    if (livingEntity.getMainHandItem().getItem() == itemstack.getItem()) {

                        if (livingEntity instanceof Player player) {
                            var current = vars.capsem_in_driver;
                            if (current != null && !current.isEmpty()) {
                                ItemStack old = current.copy();
                                old.setCount(1);
                                ItemHandlerHelper.giveItemToPlayer(player, old);
                            }
                        }

                        Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                                .ifPresent(capability -> {
                                    capability.capsem_in_driver = livingEntity.getMainHandItem();
                                    capability.syncPlayerVariables(livingEntity);
                                });

                        livingEntity.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                        if (livingEntity instanceof Player player)
                            player.getInventory().setChanged();

                        QuavaFenMod.queueServerWork(3, () -> {
                            TransformNameAnnounceProcedure.execute(world, x, y, z, livingEntity);

                            QuavaFenMod.queueServerWork(10, () -> {
                                TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);

                                ItemStack head = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
                                // No armour is swapped on this path. The existing helmet gets the
                                // new form.
                                ItemDataHelper.putString(head, "form", form);

                                // All four worn pieces have their damage reset to 0, fully
                                // repairing them as part of the form change.
                                head.setDamageValue(0);
                                livingEntity.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
                                livingEntity.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
                                livingEntity.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);

                                Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                                        .ifPresent(capability -> {
                                            // Here the protection flag is cleared just before the
                                            // effects apply, instead of in the same update as the
                                            // armour save on the full-transform path.
                                            capability.animation_playing_protection = false;
                                            capability.syncPlayerVariables(livingEntity);
                                        });

                                applyCapsemEffects(livingEntity);
                            });
                        });
                    } else {
                        Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                                .ifPresent(capability -> {
                                    capability.animation_playing_protection = false;
                                    capability.syncPlayerVariables(livingEntity);
                                });
                    }
                });
            }
        }
    }

    /**
     * Sets an armor piece either using a Player inventory (if present) or via ItemSlot fallback.
     */
    private static void setArmor(LivingEntity entity, EquipmentSlot slot, ItemStack armorItem) {
        // For players, the inventory armour list is written directly, using index 3 for the head
        // down to 0 for the feet. Hand slots map to -1 and are ignored.
        if (entity instanceof Player player) {
            int index = switch (slot) {
                case HEAD -> 3;
                case CHEST -> 2;
                case LEGS -> 1;
                case FEET -> 0;
                default -> -1;
            };
            if (index != -1) {
                player.getInventory().armor.set(index, armorItem);
                player.getInventory().setChanged();
            }
        } else {
            entity.setItemSlot(slot, armorItem);
        }
    }

    /**
     * Reads the capsem now in the driver. If it is neither in the nox_capsem_erase tag nor marked
     * blankcapsem, an ERASE_CAPSEM item gets the ERASE effect on the server. That effect lasts 250
     * ticks at amplifier 1 and is neither ambient nor visible. Otherwise capsem_stage is set to 1
     * and synced.
     */
    private static void applyCapsemEffects(LivingEntity livingEntity) {
        Optional.of(livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES))
                .ifPresent(capability -> {
                    ItemStack driverItem = capability.capsem_in_driver;

                    if (!driverItem.is(ItemTags.create(ResourceLocation.parse("forge:nox_capsem_erase")))
                            && !driverItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("blankcapsem")) {

                        if (driverItem.getItem() == QuavaFenModItems.ERASE_CAPSEM.get() && !livingEntity.level().isClientSide()) {
                            livingEntity.addEffect(new MobEffectInstance(QuavaFenModMobEffects.ERASE, 250, 1, false, false));
                        }

                    } else {
                        capability.capsem_stage = (double) 1;
                        capability.syncPlayerVariables(livingEntity);
                    }
                });
    }
}
