// Stand-in for the host: the unit value.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public enum Unit {
	INSTANCE;

	public static final Codec<Unit> CODEC = Codec.unit(INSTANCE);
}
