// Stand-in for the host: owner of holders (a registry), written from the mod's calls.
package net.minecraft.core;

public interface HolderOwner<T> {
	default boolean canSerializeIn(HolderOwner<T> owner) {
		return owner == this;
	}
}
