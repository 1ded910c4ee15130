// Stand-in for the host: name tag render event (game bus); the content can be replaced, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class RenderNameTagEvent extends EntityEvent {
	private Component nameplateContent;
	/**
	 * The original content is kept without a getter in this stub, while NeoForge exposes it
	 * through getOriginalContent(), as it does the renderer and the partial tick.
	 */
	private final Component originalContent;
	private final EntityRenderer<?> entityRenderer;
	private final PoseStack poseStack;
	private final MultiBufferSource multiBufferSource;
	private final int packedLight;
	private final float partialTick;

	public RenderNameTagEvent(Entity entity, Component content, EntityRenderer<?> entityRenderer, PoseStack poseStack, MultiBufferSource multiBufferSource,
			int packedLight, float partialTick) {
		super(entity);
		this.originalContent = content;
		this.setContent(this.originalContent);
		this.entityRenderer = entityRenderer;
		this.poseStack = poseStack;
		this.multiBufferSource = multiBufferSource;
		this.packedLight = packedLight;
		this.partialTick = partialTick;
	}

	public void setContent(Component contents) {
		this.nameplateContent = contents;
	}

	public Component getContent() {
		return this.nameplateContent;
	}

	public PoseStack getPoseStack() {
		return this.poseStack;
	}

	public MultiBufferSource getMultiBufferSource() {
		return this.multiBufferSource;
	}

	public int getPackedLight() {
		return this.packedLight;
	}
}
