// Stand-in for the host: CustomData component (an owned CompoundTag), written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());
	/**
	 * This codec reads only a compound; the game's also accepts the compound written as an SNBT
	 * string.
	 */
	public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::new, c -> c.tag);
	private final CompoundTag tag;

	private CustomData(CompoundTag tag) {
		this.tag = tag;
	}

	public static CustomData of(CompoundTag tag) {
		return new CustomData(tag.copy());
	}

	public static void update(DataComponentType<CustomData> componentType, ItemStack stack, Consumer<CompoundTag> updater) {
		CustomData data = stack.getOrDefault(componentType, EMPTY).update(updater);
		if (data.tag.isEmpty())
			stack.remove(componentType);
		else
			stack.set(componentType, data);
	}

	public static void set(DataComponentType<CustomData> componentType, ItemStack stack, CompoundTag tag) {
		if (!tag.isEmpty())
			stack.set(componentType, of(tag));
		else
			stack.remove(componentType);
	}

	public CustomData update(Consumer<CompoundTag> updater) {
		CompoundTag t = tag.copy();
		updater.accept(t);
		return new CustomData(t);
	}

	public int size() {
		return tag.size();
	}

	public boolean isEmpty() {
		return tag.isEmpty();
	}

	public CompoundTag copyTag() {
		return tag.copy();
	}

	public boolean contains(String key) {
		return tag.contains(key);
	}

	@Override
	public boolean equals(Object o) {
		return o == this || o instanceof CustomData c && tag.equals(c.tag);
	}

	@Override
	public int hashCode() {
		return tag.hashCode();
	}

	@Override
	public String toString() {
		return tag.toString();
	}
}
