/*
 * Reads and edits an item stack's custom-data component as a CompoundTag. Each put and remove
 * method copies the current tag, changes one key, and then stores a new CustomData built from it,
 * so the component on the stack is replaced rather than edited in place.
 */
package quavafen.procedures.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ItemDataHelper {

    public static CompoundTag copy(ItemStack stack) {
        // A stack without custom data gives an empty tag, and edits to the returned tag reach the
        // stack only through write.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static void write(ItemStack stack, CompoundTag tag) {
        // Replaces the whole component, so any key missing from tag is dropped from the stack.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
    }

    public static void putString(ItemStack stack, String key, String value) {
        CompoundTag tag = copy(stack);
        tag.putString(key, value);
        write(stack, tag);
    }

    public static void putBoolean(ItemStack stack, String key, boolean value) {
        CompoundTag tag = copy(stack);
        tag.putBoolean(key, value);
        write(stack, tag);
    }

    public static void putDouble(ItemStack stack, String key, double value) {
        CompoundTag tag = copy(stack);
        tag.putDouble(key, value);
        write(stack, tag);
    }

    public static void putInt(ItemStack stack, String key, int value) {
        CompoundTag tag = copy(stack);
        tag.putInt(key, value);
        write(stack, tag);
    }

    public static void putLong(ItemStack stack, String key, long value) {
        CompoundTag tag = copy(stack);
        tag.putLong(key, value);
        write(stack, tag);
    }

    public static void putFloat(ItemStack stack, String key, float value) {
        CompoundTag tag = copy(stack);
        tag.putFloat(key, value);
        write(stack, tag);
    }

    public static void putByte(ItemStack stack, String key, byte value) {
        CompoundTag tag = copy(stack);
        tag.putByte(key, value);
        write(stack, tag);
    }

    public static void remove(ItemStack stack, String key) {
        CompoundTag tag = copy(stack);
        // An absent key leaves the tag as it was, but the component is still rewritten.
        tag.remove(key);
        write(stack, tag);
    }
}
