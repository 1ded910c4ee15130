// Stand-in for the host: a real matrix stack (joml), written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * Unequal scale factors here scale the normal matrix by their plain reciprocals, while Minecraft's
 * PoseStack also multiplies them by the inverse cube root of their product. A zero factor here
 * leaves the normal matrix untouched.
 */
public class PoseStack {
	private final Deque<Pose> poseStack = new ArrayDeque<>();

	public PoseStack() {
		poseStack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
	}

	public void translate(double x, double y, double z) {
		translate((float) x, (float) y, (float) z);
	}

	public void translate(float x, float y, float z) {
		poseStack.getLast().pose.translate(x, y, z);
	}

	public void scale(float x, float y, float z) {
		Pose p = poseStack.getLast();
		p.pose.scale(x, y, z);
		if (x != 0 && y != 0 && z != 0)
			p.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
	}

	public void mulPose(Quaternionf quaternion) {
		Pose p = poseStack.getLast();
		p.pose.rotate(quaternion);
		p.normal.rotate(quaternion);
	}

	public void rotateAround(Quaternionf quaternion, float x, float y, float z) {
		Pose p = poseStack.getLast();
		p.pose.rotateAround(quaternion, x, y, z);
		p.normal.rotate(quaternion);
	}

	public void pushPose() {
		Pose p = poseStack.getLast();
		poseStack.addLast(new Pose(new Matrix4f(p.pose), new Matrix3f(p.normal)));
	}

	public void popPose() {
		if (poseStack.size() <= 1)
			throw new IllegalStateException("Pose stack underflow");
		poseStack.removeLast();
	}

	public Pose last() {
		return poseStack.getLast();
	}

	public boolean clear() {
		return poseStack.size() == 1;
	}

	public void mulPose(Matrix4f matrix) {
		poseStack.getLast().pose.mul(matrix);
	}

	public static final class Pose {
		final Matrix4f pose;
		final Matrix3f normal;

		Pose(Matrix4f pose, Matrix3f normal) {
			this.pose = pose;
			this.normal = normal;
		}

		public Matrix4f pose() {
			return pose;
		}

		public Matrix3f normal() {
			return normal;
		}

		public Pose copy() {
			return new Pose(new Matrix4f(pose), new Matrix3f(normal));
		}
	}
}
