// Stand-in for the host: the base entity renderer (name tags go through RenderNameTagEvent; nothing is drawn), written from the mod's calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;

public abstract class EntityRenderer<T extends Entity> {
	protected static final float NAMETAG_SCALE = 0.025F;
	protected final EntityRenderDispatcher entityRenderDispatcher;
	private final Font font;
	protected float shadowRadius;
	protected float shadowStrength = 1.0F;
	/** Host-visible: the name tags this renderer drew (the content after RenderNameTagEvent). */
	public final java.util.List<Component> renderedNameTags = new java.util.ArrayList<>();
	/** Host-visible: the name tag content after the last RenderNameTagEvent. */
	public Component lastNameTagContent;

	protected EntityRenderer(EntityRendererProvider.Context context) {
		this.entityRenderDispatcher = context.getEntityRenderDispatcher();
		this.font = context.getFont();
	}

	public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
		RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.getDisplayName(), this, poseStack, bufferSource, packedLight, partialTick);
		NeoForge.EVENT_BUS.post(event);
		this.lastNameTagContent = event.getContent();
		if (this.shouldShowName(entity))
			this.renderNameTag(entity, event.getContent(), poseStack, bufferSource, packedLight, partialTick);
	}

	protected boolean shouldShowName(T entity) {
		return entity.shouldShowName() && entity.hasCustomName();
	}

	protected void renderNameTag(T entity, Component displayName, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, float partialTick) {
		renderedNameTags.add(displayName);
	}

	public abstract ResourceLocation getTextureLocation(T entity);

	public Font getFont() {
		return this.font;
	}
}
