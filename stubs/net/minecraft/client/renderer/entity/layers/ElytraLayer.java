// Stand-in for the host: the elytra layer, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.core.registries.BuiltInRegistries;

public class ElytraLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
	private static final ResourceLocation WINGS_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/elytra.png");
	private static final ResourceLocation WINGS_ITEM = ResourceLocation.withDefaultNamespace("elytra");
	private final ElytraModel<T> elytraModel;

	public ElytraLayer(RenderLayerParent<T, M> renderer, EntityModelSet modelSet) {
		super(renderer);
		this.elytraModel = new ElytraModel<>(modelSet.bakeLayer(ModelLayers.ELYTRA));
	}

	@Override
	public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T livingEntity, float limbSwing, float limbSwingAmount,
			float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
		ItemStack itemstack = livingEntity.getItemBySlot(EquipmentSlot.CHEST);
		if (this.shouldRender(itemstack, livingEntity)) {
			poseStack.pushPose();
			poseStack.translate(0.0F, 0.0F, 0.125F);
			this.getParentModel().copyPropertiesTo(this.elytraModel);
			this.elytraModel.setupAnim(livingEntity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
			// Always uses getElytraTexture and draws no glint; the game prefers a player's skin
			// elytra or cape texture and adds a glint for enchanted stacks.
			this.elytraModel.renderToBuffer(poseStack, buffer.getBuffer(RenderType.armorCutoutNoCull(this.getElytraTexture(itemstack, livingEntity))), packedLight,
					OverlayTexture.NO_OVERLAY);
			poseStack.popPose();
		}
	}

	public boolean shouldRender(ItemStack stack, T entity) {
		return !stack.isEmpty() && WINGS_ITEM.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
	}

	public ResourceLocation getElytraTexture(ItemStack stack, T entity) {
		return WINGS_LOCATION;
	}
}
