// Stand-in for the host: rotation axes giving joml quaternions, written from the mod's calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
	Axis XN = f -> new Quaternionf().rotationX(-f);
	Axis XP = f -> new Quaternionf().rotationX(f);
	Axis YN = f -> new Quaternionf().rotationY(-f);
	Axis YP = f -> new Quaternionf().rotationY(f);
	Axis ZN = f -> new Quaternionf().rotationZ(-f);
	Axis ZP = f -> new Quaternionf().rotationZ(f);

	static Axis of(Vector3f axis) {
		return f -> new Quaternionf().rotationAxis(f, axis);
	}

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation(degrees * (float) (Math.PI / 180.0));
	}
}
