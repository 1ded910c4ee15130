// Stand-in for the host: owner of holders (a registry).
package net.minecraft.core;

public interface HolderOwner<T> {
	default boolean canSerializeIn(HolderOwner<T> owner) {
		return owner == this;
	}
}
