// Stand-in for the host: values with a serialized name (enums in block states).
package net.minecraft.util;

public interface StringRepresentable {
	String getSerializedName();
}
