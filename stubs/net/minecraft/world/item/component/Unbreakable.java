// Stand-in for the host: the unbreakable component (a stack that takes no damage), written from the mod's calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Unbreakable(boolean showInTooltip) {
	public static final Codec<Unbreakable> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.BOOL.optionalFieldOf("show_in_tooltip", true).forGetter(Unbreakable::showInTooltip)).apply(i, Unbreakable::new));
}
