// Stand-in for the host: net.minecraft.world.entity.RelativeMovement, written from the mod's calls.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum RelativeMovement {
	X(0),
	Y(1),
	Z(2),
	Y_ROT(3),
	X_ROT(4);

	public static final Set<RelativeMovement> ALL = Set.of(values());
	public static final Set<RelativeMovement> ROTATION = Set.of(X_ROT, Y_ROT);
	private final int bit;

	RelativeMovement(int bit) {
		this.bit = bit;
	}

	public static Set<RelativeMovement> unpack(int packed) {
		Set<RelativeMovement> set = EnumSet.noneOf(RelativeMovement.class);
		for (RelativeMovement m : values()) {
			if ((packed & (1 << m.bit)) != 0)
				set.add(m);
		}
		return set;
	}
}
