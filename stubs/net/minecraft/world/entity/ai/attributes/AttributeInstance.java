// Stand-in for the host: net.minecraft.world.entity.ai.attributes.AttributeInstance (base value + modifiers), written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;

public class AttributeInstance {
	private final Holder<Attribute> attribute;
	private final Map<ResourceLocation, AttributeModifier> modifierById = new LinkedHashMap<>();
	private final Map<ResourceLocation, AttributeModifier> permanentModifiers = new LinkedHashMap<>();
	private double baseValue;
	private boolean dirty = true;
	private double cachedValue;
	private final Consumer<AttributeInstance> onDirty;

	public AttributeInstance(Holder<Attribute> attribute, Consumer<AttributeInstance> onDirty) {
		this.attribute = attribute;
		this.onDirty = onDirty;
		this.baseValue = attribute.value().getDefaultValue();
	}

	public Holder<Attribute> getAttribute() {
		return this.attribute;
	}

	public double getBaseValue() {
		return this.baseValue;
	}

	public void setBaseValue(double baseValue) {
		if (baseValue != this.baseValue) {
			this.baseValue = baseValue;
			this.setDirty();
		}
	}

	public Set<AttributeModifier> getModifiers() {
		return Set.copyOf(this.modifierById.values());
	}

	private void addModifier(AttributeModifier modifier) {
		AttributeModifier old = this.modifierById.putIfAbsent(modifier.id(), modifier);
		if (old != null)
			throw new IllegalArgumentException("Modifier is already applied on this attribute!");
		this.setDirty();
	}

	public void addTransientModifier(AttributeModifier modifier) {
		this.addModifier(modifier);
	}

	public void addPermanentModifier(AttributeModifier modifier) {
		this.addModifier(modifier);
		this.permanentModifiers.put(modifier.id(), modifier);
	}

	protected void setDirty() {
		this.dirty = true;
		this.onDirty.accept(this);
	}

	public void removeModifier(AttributeModifier modifier) {
		this.removeModifier(modifier.id());
	}

	public boolean removeModifier(ResourceLocation id) {
		AttributeModifier removed = this.modifierById.remove(id);
		if (removed == null)
			return false;
		this.permanentModifiers.remove(id);
		this.setDirty();
		return true;
	}

	public double getValue() {
		if (this.dirty) {
			this.cachedValue = this.calculateValue();
			this.dirty = false;
		}
		return this.cachedValue;
	}

	private double calculateValue() {
		double base = this.getBaseValue();
		Collection<AttributeModifier> mods = this.modifierById.values();
		for (AttributeModifier m : mods) {
			if (m.operation() == AttributeModifier.Operation.ADD_VALUE)
				base += m.amount();
		}
		double value = base;
		for (AttributeModifier m : mods) {
			if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_BASE)
				value += base * m.amount();
		}
		for (AttributeModifier m : mods) {
			if (m.operation() == AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
				value *= 1.0 + m.amount();
		}
		return this.attribute.value().sanitizeValue(value);
	}

	public void replaceFrom(AttributeInstance other) {
		this.baseValue = other.baseValue;
		this.modifierById.clear();
		this.modifierById.putAll(other.modifierById);
		this.permanentModifiers.clear();
		this.permanentModifiers.putAll(other.permanentModifiers);
		this.setDirty();
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		// An unregistered attribute saves with an empty id here; the game throws
		// IllegalStateException instead.
		tag.putString("id", this.attribute.unwrapKey().map(k -> k.location().toString()).orElse(""));
		tag.putDouble("base", this.baseValue);
		if (!this.permanentModifiers.isEmpty()) {
			ListTag list = new ListTag();
			for (AttributeModifier m : this.permanentModifiers.values())
				list.add(m.save());
			tag.put("modifiers", list);
		}
		return tag;
	}

	public void load(CompoundTag tag) {
		this.baseValue = tag.getDouble("base");
		if (tag.contains("modifiers", 9)) {
			ListTag list = tag.getList("modifiers", 10);
			for (int i = 0; i < list.size(); i++) {
				AttributeModifier m = AttributeModifier.load(list.getCompound(i));
				this.modifierById.put(m.id(), m);
				this.permanentModifiers.put(m.id(), m);
			}
		}
		this.setDirty();
	}
}
