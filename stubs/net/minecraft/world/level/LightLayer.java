// Stand-in for the host: net.minecraft.world.level.LightLayer, written from the mod's calls.
package net.minecraft.world.level;

public enum LightLayer {
	SKY, BLOCK;
}
