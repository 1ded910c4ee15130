// Stand-in for the host: custom model data component, written from the mod's calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;

public record CustomModelData(int value) {
	public static final CustomModelData DEFAULT = new CustomModelData(0);
	public static final Codec<CustomModelData> CODEC = Codec.INT.xmap(CustomModelData::new, CustomModelData::value);
}
