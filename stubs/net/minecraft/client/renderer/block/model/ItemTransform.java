// Stand-in for the host: one display transform of an item model, applied to a PoseStack, written from the mod's calls.
package net.minecraft.client.renderer.block.model;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class ItemTransform {
	public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F, 1.0F, 1.0F));
	public final Vector3f rotation;
	public final Vector3f translation;
	public final Vector3f scale;
	public final Vector3f rightRotation;

	public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale) {
		this(rotation, translation, scale, new Vector3f());
	}

	public ItemTransform(Vector3f rotation, Vector3f translation, Vector3f scale, Vector3f rightRotation) {
		this.rotation = new Vector3f(rotation);
		this.translation = new Vector3f(translation);
		this.scale = new Vector3f(scale);
		this.rightRotation = new Vector3f(rightRotation);
	}

	public void apply(boolean leftHand, PoseStack poseStack) {
		if (this == NO_TRANSFORM)
			return;
		float rx = rotation.x();
		float ry = rotation.y();
		float rz = rotation.z();
		if (leftHand) {
			ry = -ry;
			rz = -rz;
		}
		int i = leftHand ? -1 : 1;
		poseStack.translate((float) i * translation.x(), translation.y(), translation.z());
		poseStack.mulPose(new Quaternionf().rotationXYZ(rx * ((float) Math.PI / 180F), ry * ((float) Math.PI / 180F), rz * ((float) Math.PI / 180F)));
		poseStack.scale(scale.x(), scale.y(), scale.z());
		float rrx = rightRotation.x();
		float rry = leftHand ? -rightRotation.y() : rightRotation.y();
		float rrz = leftHand ? -rightRotation.z() : rightRotation.z();
		poseStack.mulPose(new Quaternionf().rotationXYZ(rrx * ((float) Math.PI / 180F), rry * ((float) Math.PI / 180F), rrz * ((float) Math.PI / 180F)));
	}
}
