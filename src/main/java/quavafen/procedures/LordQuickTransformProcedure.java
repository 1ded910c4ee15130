/*
 * Instantly puts a living entity into Lord armour, or changes the form of one already wearing it,
 * without the delays of the animated transform. Both paths store the main-hand capsem in the
 * shared player variables before emptying the hand. Both also tag the helmet with the form string,
 * sync the variables and play the transform sound. The first path also saves the current armour
 * into slot3 to slot0 and sets lord_transform. The second path hands the previously stored capsem
 * back to a player.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;
import quavafen.procedures.util.EquipmentSlotUtil;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class LordQuickTransformProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, String form) {
        if (entity instanceof LivingEntity livingEntity && form != null) {
            QuavaFenModVariables.PlayerVariables vars = livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES);

            // Determine if transformed
            boolean transformed = GetAllTransformProcedure.execute(livingEntity);

            // Equip/Refresh Lord armour if not transformed
            if (!transformed) {
                // Only a driver tagged forge:lord_invoker leads to Lord armour; with any other
                // driver nothing happens here.
                if (vars.zeztz_driver.is(ItemTags.create(ResourceLocation.parse("forge:lord_invoker")))) {
                    // Save existing armour slots
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot3 = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
                    // Slot names follow the player armour-list index used by setArmor, from head
                    // in slot3 down to feet in slot0. These are the worn stacks themselves, and
                    // setArmor replaces rather than edits them, so the saved references keep the
                    // old armour.
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot2 = livingEntity.getItemBySlot(EquipmentSlot.CHEST);
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot1 = livingEntity.getItemBySlot(EquipmentSlot.LEGS);
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).slot0 = livingEntity.getItemBySlot(EquipmentSlot.FEET);
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).lord_transform = true;
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(livingEntity);

                    // Equip Lord armour
                    setArmor(livingEntity, EquipmentSlot.HEAD, new ItemStack(QuavaFenModItems.LORD_ARMOR_HELMET.get()));
                    setArmor(livingEntity, EquipmentSlot.CHEST, new ItemStack(QuavaFenModItems.LORD_ARMOR_CHESTPLATE.get()));
                    setArmor(livingEntity, EquipmentSlot.LEGS, new ItemStack(QuavaFenModItems.LORD_ARMOR_LEGGINGS.get()));
                    setArmor(livingEntity, EquipmentSlot.FEET, new ItemStack(QuavaFenModItems.LORD_ARMOR_BOOTS.get()));

                    // Apply form string
                    ItemDataHelper.putString(livingEntity.getItemBySlot(EquipmentSlot.HEAD), "form", form);

                    // Must be read before clearMainHand empties the hand, or an air stack would be
                    // stored as the inserted capsem.
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver = livingEntity.getMainHandItem();
                    livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(livingEntity);
                    clearMainHand(livingEntity);

					// Runs after equipping so the curses land on the new Lord pieces, walking the
					// four armour indexes through EquipmentSlotUtil. Binding keeps the pieces from
					// being taken off, and vanishing removes them on death.
					for (int i = 0; i < 4; i++) {
						ItemStack stack = livingEntity.getItemBySlot(EquipmentSlotUtil.armorSlotByIndex(i));
						stack.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
								.getOrThrow(Enchantments.VANISHING_CURSE), 10);
						stack.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
								.getOrThrow(Enchantments.BINDING_CURSE), 10);
					}

                    TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);
                }
            }

            // If already transformed, update form and swap the capsem
            else if (livingEntity.getItemBySlot(EquipmentSlot.HEAD).getItem() == QuavaFenModItems.LORD_ARMOR_HELMET.get()) {
                // Already in Lord armour: only the form tag changes, and all four pieces are fully
                // repaired.
                ItemStack helmet = livingEntity.getItemBySlot(EquipmentSlot.HEAD);
                ItemDataHelper.putString(helmet, "form", form);
                helmet.setDamageValue(0);
                livingEntity.getItemBySlot(EquipmentSlot.CHEST).setDamageValue(0);
                livingEntity.getItemBySlot(EquipmentSlot.LEGS).setDamageValue(0);
                livingEntity.getItemBySlot(EquipmentSlot.FEET).setDamageValue(0);

                if (livingEntity instanceof Player player) {
                    // The old capsem is given back before the next line overwrites the stored one.
                    // A copy is given so the stored stack and the inventory stack stay separate.
                    // Non-players do not get it back.
                    ItemHandlerHelper.giveItemToPlayer(player, vars.capsem_in_driver.copy());
                }
                livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).capsem_in_driver = livingEntity.getMainHandItem();
                livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).buttonpresstotal = 0;
                livingEntity.getData(QuavaFenModVariables.PLAYER_VARIABLES).syncPlayerVariables(livingEntity);
                clearMainHand(livingEntity);

                TransformSoundPlayProcedure.execute(world, x, y, z, livingEntity);
            }
        }
    }

    private static void clearMainHand(LivingEntity entity) {
        // An air stack is the empty stack, so this clears the hand; setChanged marks a player's
        // inventory as modified.
        entity.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Blocks.AIR));
        if (entity instanceof Player p)
            p.getInventory().setChanged();
    }

    private static void setArmor(LivingEntity entity, EquipmentSlot slot, ItemStack stack) {
        if (entity instanceof Player p) {
            // Player armour list index 0 is feet and 3 is head; any non-armour slot also falls to
            // 0.
            int s = switch (slot) {
                case HEAD -> 3;
                case CHEST -> 2;
                case LEGS -> 1;
                case FEET -> 0;
                default -> 0;
            };
            p.getInventory().armor.set(s, stack);
            p.getInventory().setChanged();
        } else {
            // Non-players are equipped through the normal equipment-slot setter.
            entity.setItemSlot(slot, stack);
        }
    }
}
