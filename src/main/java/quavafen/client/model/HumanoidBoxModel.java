/*
 * Builds and animates a six-box humanoid model. Each subclass's createBodyLayer calls
 * createHumanoidLayer with a growth amount, and the game bakes that definition into a tree of
 * parts. The constructor then fetches each part from that tree by name. Each frame, setupAnim
 * writes the head and limb rotations, and renderToBuffer draws the six parts with them, so the
 * part names used in the layer and in the constructor must match exactly.
 */
package quavafen.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;

/**
 * Plain boxes in the player skin layout (64x64 texture), shared by the mod's humanoid models; the
 * armour items read the six public parts.
 */
public abstract class HumanoidBoxModel<T extends Entity> extends EntityModel<T> {
	/**
	 * These are set once from the baked root, but setupAnim rewrites their xRot and yRot every
	 * frame; rotations it never touches, such as zRot, keep their baked values.
	 */
	public final ModelPart Head;
	public final ModelPart Body;
	public final ModelPart RightArm;
	public final ModelPart LeftArm;
	public final ModelPart RightLeg;
	public final ModelPart LeftLeg;

	protected HumanoidBoxModel(ModelPart root) {
		// Each name must be one that createHumanoidLayer adds to the root, or the lookup cannot
		// find the part.
		this.Head = root.getChild("Head");
		this.Body = root.getChild("Body");
		this.RightArm = root.getChild("RightArm");
		this.LeftArm = root.getChild("LeftArm");
		this.RightLeg = root.getChild("RightLeg");
		this.LeftLeg = root.getChild("LeftLeg");
	}

	/**
	 * The six boxes, grown by the given deformation (armour shapes sit over the wearer's body).
	 */
	protected static LayerDefinition createHumanoidLayer(float grow) {
		MeshDefinition meshdefinition = new MeshDefinition();
		PartDefinition partdefinition = meshdefinition.getRoot();
		// All six boxes share one deformation, which grows each side by grow. With 0.5, the 8x8x8
		// head becomes 9x9x9 about the same centre, so armour shapes enclose a 0.0 body.
		CubeDeformation deformation = new CubeDeformation(grow);
		// The head box spans y -8 to 0, so it sits above a pivot at the neck and turns about it.
		// The texture offsets here and below follow the player skin layout.
		partdefinition.addOrReplaceChild("Head", CubeListBuilder.create().texOffs(0, 0).addBox(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation), PartPose.offset(0.0F, 0.0F, 0.0F));
		partdefinition.addOrReplaceChild("Body", CubeListBuilder.create().texOffs(16, 16).addBox(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, deformation), PartPose.offset(0.0F, 0.0F, 0.0F));
		// The arms pivot at the shoulders (x ±5, y 2), and the boxes hang down from there. The
		// right arm's box spans x -3 to 1 around its pivot, so it swings from the top.
		partdefinition.addOrReplaceChild("RightArm", CubeListBuilder.create().texOffs(40, 16).addBox(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.offset(-5.0F, 2.0F, 0.0F));
		partdefinition.addOrReplaceChild("LeftArm", CubeListBuilder.create().texOffs(32, 48).addBox(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.offset(5.0F, 2.0F, 0.0F));
		// The legs pivot at hip height (y 12), 1.9 either side of the middle, so their boxes reach
		// the ground at y 24.
		partdefinition.addOrReplaceChild("RightLeg", CubeListBuilder.create().texOffs(0, 16).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.offset(-1.9F, 12.0F, 0.0F));
		partdefinition.addOrReplaceChild("LeftLeg", CubeListBuilder.create().texOffs(16, 48).addBox(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.offset(1.9F, 12.0F, 0.0F));
		// The 64x64 size scales the texture offsets above to UVs, so the texture must use the same
		// layout.
		return LayerDefinition.create(meshdefinition, 64, 64);
	}

	/**
	 * The head follows the look direction and the limbs swing while walking.
	 */
	@Override
	public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
		// The yaw and pitch arrive in degrees, but part rotations are radians; for example, 90
		// degrees becomes about 1.571.
		this.Head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
		this.Head.xRot = headPitch * Mth.DEG_TO_RAD;
		// The 2.0 and 0.5 cancel, so the arms swing with amplitude limbSwingAmount, and adding PI
		// puts the right arm in opposite phase to the left. At limbSwing 0 and amount 1, the left
		// arm is 1.0 and the right arm is -1.0.
		this.RightArm.xRot = Mth.cos(limbSwing * 0.6662F + Mth.PI) * 2.0F * limbSwingAmount * 0.5F;
		this.LeftArm.xRot = Mth.cos(limbSwing * 0.6662F) * 2.0F * limbSwingAmount * 0.5F;
		// The legs swing wider (1.4), each in phase with the opposite arm. With the same inputs,
		// the right leg is 1.4 and the left leg is -1.4.
		this.RightLeg.xRot = Mth.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
		this.LeftLeg.xRot = Mth.cos(limbSwing * 0.6662F + Mth.PI) * 1.4F * limbSwingAmount;
	}

	@Override
	public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
		// Each part applies its own pivot and the rotations from setupAnim on the pose stack while
		// drawing. The parts are drawn one by one rather than through the root.
		Head.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		Body.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		RightArm.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		LeftArm.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		RightLeg.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
		LeftLeg.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
	}
}
