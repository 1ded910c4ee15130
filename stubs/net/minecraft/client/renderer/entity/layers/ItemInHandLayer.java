// Stand-in for the host: the held items layer (asks the ItemInHandRenderer to draw both hands), written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer<T extends LivingEntity, M extends EntityModel<T> & ArmedModel> extends RenderLayer<T, M> {
	private final ItemInHandRenderer itemInHandRenderer;

	public ItemInHandLayer(RenderLayerParent<T, M> renderer, ItemInHandRenderer itemInHandRenderer) {
		super(renderer);
		this.itemInHandRenderer = itemInHandRenderer;
	}

	@Override
	public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T livingEntity, float limbSwing, float limbSwingAmount,
			float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
		boolean rightHanded = livingEntity.getMainArm() == HumanoidArm.RIGHT;
		ItemStack left = rightHanded ? livingEntity.getOffhandItem() : livingEntity.getMainHandItem();
		ItemStack right = rightHanded ? livingEntity.getMainHandItem() : livingEntity.getOffhandItem();
		if (!left.isEmpty() || !right.isEmpty()) {
			// The game halves and shifts the items for a young model here; this stub does not.
			poseStack.pushPose();
			this.renderArmWithItem(livingEntity, right, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, HumanoidArm.RIGHT, poseStack, buffer, packedLight);
			this.renderArmWithItem(livingEntity, left, ItemDisplayContext.THIRD_PERSON_LEFT_HAND, HumanoidArm.LEFT, poseStack, buffer, packedLight);
			poseStack.popPose();
		}
	}

	protected void renderArmWithItem(LivingEntity livingEntity, ItemStack itemStack, ItemDisplayContext displayContext, HumanoidArm arm, PoseStack poseStack,
			MultiBufferSource buffer, int packedLight) {
		if (!itemStack.isEmpty()) {
			poseStack.pushPose();
			// The game then rotates and offsets the item into the grip; only the hand translation
			// is applied here.
			this.getParentModel().translateToHand(arm, poseStack);
			if (itemInHandRenderer != null)
				this.itemInHandRenderer.renderItem(livingEntity, itemStack, displayContext, arm == HumanoidArm.LEFT, poseStack, buffer, packedLight);
			poseStack.popPose();
		}
	}
}
