// Stand-in for the host: living entity renderer running the model and its layers (no pixels), written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> extends EntityRenderer<T> implements RenderLayerParent<T, M> {
	protected M model;
	protected final List<RenderLayer<T, M>> layers = new ArrayList<>();

	public LivingEntityRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
		super(context);
		this.model = model;
		this.shadowRadius = shadowRadius;
	}

	public final boolean addLayer(RenderLayer<T, M> layer) {
		return this.layers.add(layer);
	}

	@Override
	public M getModel() {
		return this.model;
	}

	@Override
	public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
		if (NeoForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, this, partialTicks, poseStack, buffer, packedLight)).isCanceled())
			return;
		poseStack.pushPose();
		this.model.attackTime = 0.0F;
		this.model.riding = entity.isPassenger();
		this.model.young = entity.isBaby();
		float ageInTicks = (float) entity.tickCount + partialTicks;
		float scale = entity.getScale();
		// No body yaw or death rotation is applied here, unlike the game.
		poseStack.scale(scale, scale, scale);
		poseStack.scale(-1.0F, -1.0F, 1.0F);
		this.scale(entity, poseStack, partialTicks);
		poseStack.translate(0.0F, -1.501F, 0.0F);
		// Limb swing, head yaw and head pitch stay zero; the game derives them from the entity's
		// walk animation and look direction.
		float limbSwingAmount = 0.0F;
		float limbSwing = 0.0F;
		this.model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTicks);
		this.model.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, 0.0F, 0.0F);
		// Fixed flags, so invisible or glowing entities render as visible bodies, unlike the game.
		RenderType renderType = this.getRenderType(entity, true, false, false);
		if (renderType != null) {
			VertexConsumer vertexConsumer = buffer.getBuffer(renderType);
			this.model.renderToBuffer(poseStack, vertexConsumer, packedLight, getOverlayCoords(entity, this.getWhiteOverlayProgress(entity, partialTicks)), -1);
		}
		// The game skips layers for spectators; this loop runs them for every entity.
		for (RenderLayer<T, M> layer : this.layers)
			layer.render(poseStack, buffer, packedLight, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, 0.0F, 0.0F);
		poseStack.popPose();
		super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
		NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(entity, this, partialTicks, poseStack, buffer, packedLight));
	}

	protected RenderType getRenderType(T livingEntity, boolean bodyVisible, boolean translucent, boolean glowing) {
		ResourceLocation texture = this.getTextureLocation(livingEntity);
		if (translucent)
			return RenderType.itemEntityTranslucentCull(texture);
		if (bodyVisible)
			return this.model.renderType(texture);
		return glowing ? RenderType.eyes(texture) : null;
	}

	public static int getOverlayCoords(LivingEntity livingEntity, float u) {
		return OverlayTexture.pack(OverlayTexture.u(u), OverlayTexture.v(livingEntity.hurtTime > 0 || livingEntity.deathTime > 0));
	}

	protected float getWhiteOverlayProgress(T livingEntity, float partialTicks) {
		return 0.0F;
	}

	protected void scale(T livingEntity, PoseStack poseStack, float partialTickTime) {
	}

	@Override
	protected boolean shouldShowName(T entity) {
		return super.shouldShowName(entity);
	}
}
