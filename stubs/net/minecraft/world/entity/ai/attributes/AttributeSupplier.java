// Stand-in for the host: net.minecraft.world.entity.ai.attributes.AttributeSupplier, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;

public class AttributeSupplier {
	private final Map<Holder<Attribute>, AttributeInstance> instances;

	AttributeSupplier(Map<Holder<Attribute>, AttributeInstance> instances) {
		this.instances = instances;
	}

	private AttributeInstance getAttributeInstance(Holder<Attribute> attribute) {
		AttributeInstance inst = this.instances.get(attribute);
		if (inst == null)
			throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
		return inst;
	}

	public double getValue(Holder<Attribute> attribute) {
		return this.getAttributeInstance(attribute).getValue();
	}

	public double getBaseValue(Holder<Attribute> attribute) {
		return this.getAttributeInstance(attribute).getBaseValue();
	}

	@Nullable
	public AttributeInstance createInstance(Consumer<AttributeInstance> onDirty, Holder<Attribute> attribute) {
		AttributeInstance template = this.instances.get(attribute);
		if (template == null)
			return null;
		AttributeInstance inst = new AttributeInstance(attribute, onDirty);
		inst.replaceFrom(template);
		return inst;
	}

	public boolean hasAttribute(Holder<Attribute> attribute) {
		return this.instances.containsKey(attribute);
	}

	/** Host-internal: the attributes this supplier defines. */
	public java.util.Set<Holder<Attribute>> attributes() {
		return this.instances.keySet();
	}

	public static AttributeSupplier.Builder builder() {
		return new AttributeSupplier.Builder();
	}

	public static class Builder {
		private final Map<Holder<Attribute>, AttributeInstance> builder = new LinkedHashMap<>();
		private boolean instanceFrozen;

		public Builder() {
		}

		public Builder(AttributeSupplier base) {
			this.builder.putAll(base.instances);
		}

		private AttributeInstance create(Holder<Attribute> attribute) {
			AttributeInstance inst = new AttributeInstance(attribute, i -> {
				if (this.instanceFrozen)
					throw new UnsupportedOperationException("Tried to change value for default attribute instance: " + attribute.getRegisteredName());
			});
			this.builder.put(attribute, inst);
			return inst;
		}

		public AttributeSupplier.Builder add(Holder<Attribute> attribute) {
			this.create(attribute);
			return this;
		}

		public AttributeSupplier.Builder add(Holder<Attribute> attribute, double value) {
			AttributeInstance inst = this.create(attribute);
			inst.setBaseValue(value);
			return this;
		}

		public boolean hasAttribute(Holder<Attribute> attribute) {
			return this.builder.containsKey(attribute);
		}

		public AttributeSupplier build() {
			this.instanceFrozen = true;
			return new AttributeSupplier(new LinkedHashMap<>(this.builder));
		}
	}
}
