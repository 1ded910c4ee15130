// Stand-in for the host: net.minecraft.world.entity.ai.attributes.AttributeMap, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike the game, which logs a warning, a malformed or unknown attribute id in load is skipped
 * here without any message.
 */
public class AttributeMap {
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
	private final Set<AttributeInstance> attributesToSync = new HashSet<>();
	private final Set<AttributeInstance> attributesToUpdate = new HashSet<>();
	private final AttributeSupplier supplier;

	public AttributeMap(AttributeSupplier supplier) {
		this.supplier = supplier;
	}

	private void onAttributeModified(AttributeInstance instance) {
		this.attributesToUpdate.add(instance);
		if (instance.getAttribute().value().isClientSyncable())
			this.attributesToSync.add(instance);
	}

	@Nullable
	public AttributeInstance getInstance(Holder<Attribute> attribute) {
		return this.attributes.computeIfAbsent(attribute, a -> this.supplier.createInstance(this::onAttributeModified, a));
	}

	public boolean hasAttribute(Holder<Attribute> attribute) {
		return this.attributes.get(attribute) != null || this.supplier.hasAttribute(attribute);
	}

	public double getValue(Holder<Attribute> attribute) {
		AttributeInstance inst = this.attributes.get(attribute);
		return inst != null ? inst.getValue() : this.supplier.getValue(attribute);
	}

	public double getBaseValue(Holder<Attribute> attribute) {
		AttributeInstance inst = this.attributes.get(attribute);
		return inst != null ? inst.getBaseValue() : this.supplier.getBaseValue(attribute);
	}

	public void removeAttributeModifiers(Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
		modifiers.asMap().forEach((attr, mods) -> {
			AttributeInstance inst = this.attributes.get(attr);
			if (inst != null)
				mods.forEach(m -> inst.removeModifier(m.id()));
		});
	}

	public ListTag save() {
		ListTag list = new ListTag();
		for (AttributeInstance inst : this.attributes.values())
			list.add(inst.save());
		return list;
	}

	public void load(ListTag list) {
		for (int i = 0; i < list.size(); i++) {
			CompoundTag tag = list.getCompound(i);
			ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
			if (id == null)
				continue;
			BuiltInRegistries.ATTRIBUTE.getHolder(id).ifPresent(holder -> {
				AttributeInstance inst = this.getInstance(holder);
				if (inst != null)
					inst.load(tag);
			});
		}
	}
}
