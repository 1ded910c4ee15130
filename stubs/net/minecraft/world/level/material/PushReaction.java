// Stand-in for the host: net.minecraft.world.level.material.PushReaction, written from the mod's calls.
package net.minecraft.world.level.material;

public enum PushReaction {
	NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY;
}
