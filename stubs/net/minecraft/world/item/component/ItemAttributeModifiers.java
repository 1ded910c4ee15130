// Stand-in for the host: attribute modifiers an item gives in its slots, written from the mod's calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<ItemAttributeModifiers.Entry> modifiers, boolean showInTooltip) {
	public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of(), true);

	public static ItemAttributeModifiers.Builder builder() {
		return new Builder();
	}

	public void forEach(EquipmentSlotGroup slotGroup, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
		for (Entry e : modifiers)
			if (e.slot().equals(slotGroup))
				action.accept(e.attribute(), e.modifier());
	}

	public void forEach(EquipmentSlot equipmentSlot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
		for (Entry e : modifiers)
			if (e.slot().test(equipmentSlot))
				action.accept(e.attribute(), e.modifier());
	}

	public static class Builder {
		private final List<Entry> entries = new ArrayList<>();

		Builder() {
		}

		public ItemAttributeModifiers.Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
			entries.add(new Entry(attribute, modifier, slot));
			return this;
		}

		public ItemAttributeModifiers build() {
			return new ItemAttributeModifiers(List.copyOf(entries), true);
		}
	}

	public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
		public boolean matches(Holder<Attribute> attribute, net.minecraft.resources.ResourceLocation id) {
			return attribute.equals(this.attribute) && modifier.is(id);
		}
	}
}
