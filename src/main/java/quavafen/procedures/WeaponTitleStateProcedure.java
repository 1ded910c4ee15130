/*
 * Adds "inserted capsem" lines to the client-side tooltip of any item in the zeztz capsem_weapon
 * item tag. The tooltip event handler and the public two-argument entry both call the private
 * execute, which checks up to three slots on the item. Each slot is read from the item's custom
 * data first, by a named key and then by an Inventory Items list. Only if that gives nothing is
 * the item's item-handler capability used.
 */
package quavafen.procedures;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.items.IItemHandler;

@EventBusSubscriber
public class WeaponTitleStateProcedure {
    @SubscribeEvent
    @OnlyIn(Dist.CLIENT)
    public static void onItemTooltip(ItemTooltipEvent event) {
        // Runs only on the client because resolving the stacks reads the client's level. The
        // event's tooltip list is the one that gets shown, so adding to it changes the visible
        // tooltip.
        execute(event, event.getItemStack(), event.getToolTip());
    }

    public static void execute(ItemStack itemstack, List<Component> tooltip) {
        // Callers without an event pass null, and the private execute never reads its event
        // argument.
        execute(null, itemstack, tooltip);
    }

    private static HolderLookup.Provider registryAccess() {
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, as for a tooltip shown outside a world, the empty registry access
        // is used so that stack parsing still runs.
        return mc.level != null ? mc.level.registryAccess() : RegistryAccess.EMPTY;
    }

    private static void execute(@Nullable Event event, ItemStack itemstack, List<Component> tooltip) {
        // A null stack or list ends the call silently and adds no lines.
        if (tooltip == null || itemstack == null) {
            return;
        }

        if (itemstack.is(ItemTags.create(ResourceLocation.fromNamespaceAndPath("zeztz", "capsem_weapon")))) {
            // CustomData 컴포넌트에서 저장된 카프셈 읽기
            CompoundTag tag = itemstack.has(DataComponents.CUSTOM_DATA)
                    ? ((CustomData) itemstack.get(DataComponents.CUSTOM_DATA)).copyTag()
                    : null;

            // Slots 0, 1 and 2 are checked in order, and each non-empty result adds one line, so
            // at most three lines are added. Slot 2 has no named key, so it can only come from the
            // Inventory list or the capability.
            for (int i = 0; i < 3; i++) {
                ItemStack capsemStack = ItemStack.EMPTY;

                if (tag != null) {
                    // 저장 키 기반 슬롯 읽기 (Slot 0 = stored_capsem, Slot 1 = stored_offhand)
                    if (i == 0 && tag.contains("stored_capsem")) {
                        capsemStack = ItemStack.parseOptional(registryAccess(), tag.getCompound("stored_capsem"));
                    } else if (i == 1 && tag.contains("stored_offhand")) {
                        capsemStack = ItemStack.parseOptional(registryAccess(), tag.getCompound("stored_offhand"));
                    }

                    // Inventory 안의 Items 리스트로 저장된 경우에도 대응
                    if (capsemStack.isEmpty() && tag.contains("Inventory")) {
                        CompoundTag invData = tag.getCompound("Inventory");
                        // 9 and 10 are the NBT type ids for list and compound, so Items must be a
                        // list of compound entries.
                        if (invData.contains("Items", 9)) {
                            ListTag items = invData.getList("Items", 10);
                            for (int k = 0; k < items.size(); k++) {
                                CompoundTag itemTag = items.getCompound(k);
                                // An entry without a Slot gets -1, which never equals 0 to 2, so
                                // it is skipped. The first entry whose slot matches wins.
                                int slot = itemTag.contains("Slot") ? itemTag.getInt("Slot") : -1;
                                if (slot == i) {
                                    capsemStack = ItemStack.parseOptional(registryAccess(), itemTag);
                                    break;
                                }
                            }
                        }
                    }
                }

                // 아이템 capability에서 읽기
                if (capsemStack.isEmpty()) {
                    // The capability is used only when custom data gave an empty stack. For
                    // example, if slot 0 is both under stored_capsem and in the handler, it is
                    // shown once, from the custom data.
                    IItemHandler cap = itemstack.getCapability(Capabilities.ItemHandler.ITEM);
                    if (cap != null) {
                        capsemStack = cap.getStackInSlot(i);
                    }
                }

                if (!capsemStack.isEmpty()) {
                    // Each line is the literal prefix followed by the capsem's hover name, styled
                    // gray.
                    tooltip.add(Component.literal("inserted capsem: ")
                            .append(capsemStack.getHoverName())
                            .withStyle(ChatFormatting.GRAY));
                }
            }
        }
    }
}
