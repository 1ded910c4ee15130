// Stand-in for the host: values with a serialized name (enums in block states), written from the mod's calls.
package net.minecraft.util;

public interface StringRepresentable {
	String getSerializedName();
}
