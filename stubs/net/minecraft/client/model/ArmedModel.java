// Stand-in for the host: a model that can hold items, written from the mod's calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.HumanoidArm;

public interface ArmedModel {
	void translateToHand(HumanoidArm side, PoseStack poseStack);
}
