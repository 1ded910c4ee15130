// Stand-in for the host: net.minecraft.world.entity.ai.attributes.AttributeModifier, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, AttributeModifier.Operation operation) {
	public boolean is(ResourceLocation id) {
		return id.equals(this.id);
	}

	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putString("id", this.id.toString());
		tag.putDouble("amount", this.amount);
		tag.putString("operation", this.operation.getSerializedName());
		return tag;
	}

	public static AttributeModifier load(CompoundTag tag) {
		// Here a malformed id throws and an unknown operation name becomes ADD_VALUE, while the
		// game's codec rejects either, logs it and returns null.
		ResourceLocation id = ResourceLocation.parse(tag.getString("id"));
		AttributeModifier.Operation op = AttributeModifier.Operation.ADD_VALUE;
		for (AttributeModifier.Operation o : AttributeModifier.Operation.values()) {
			if (o.getSerializedName().equals(tag.getString("operation")))
				op = o;
		}
		return new AttributeModifier(id, tag.getDouble("amount"), op);
	}

	public static enum Operation {
		ADD_VALUE("add_value", 0),
		ADD_MULTIPLIED_BASE("add_multiplied_base", 1),
		ADD_MULTIPLIED_TOTAL("add_multiplied_total", 2);

		private final String name;
		private final int id;

		Operation(String name, int id) {
			this.name = name;
			this.id = id;
		}

		public int id() {
			return this.id;
		}

		public String getSerializedName() {
			return this.name;
		}
	}
}
