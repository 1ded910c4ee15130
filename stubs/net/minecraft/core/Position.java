// Stand-in for the host: a double-valued position (Vec3 implements it), written from the mod's calls.
package net.minecraft.core;

public interface Position {
	double x();

	double y();

	double z();
}
