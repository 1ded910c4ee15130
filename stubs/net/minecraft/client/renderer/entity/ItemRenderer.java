// Stand-in for the host: item renderer; records which stacks were drawn and runs their custom renderers, written from the mod's calls.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class ItemRenderer {
	private final ModelManager modelManager;
	/** Host-visible: each stack drawn, with its display context, in order. */
	public final List<RenderedItem> renderedItems = Collections.synchronizedList(new ArrayList<>());
	/** Host-visible: the models passed to renderModelLists. */
	public final List<BakedModel> renderedModels = Collections.synchronizedList(new ArrayList<>());

	public record RenderedItem(ItemStack stack, ItemDisplayContext context) {
	}

	/** Host-internal constructor. */
	public ItemRenderer(ModelManager modelManager) {
		this.modelManager = modelManager;
	}

	public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int combinedLight, int combinedOverlay, PoseStack poseStack,
			MultiBufferSource bufferSource, Level level, int seed) {
		this.renderStatic(null, stack, displayContext, false, poseStack, bufferSource, level, combinedLight, combinedOverlay, seed);
	}

	public void renderStatic(LivingEntity entity, ItemStack itemStack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
			MultiBufferSource bufferSource, Level level, int combinedLight, int combinedOverlay, int seed) {
		if (itemStack.isEmpty())
			return;
		BakedModel model = this.getModel(itemStack, level, entity, seed);
		this.render(itemStack, displayContext, leftHand, poseStack, bufferSource, combinedLight, combinedOverlay, model);
	}

	public void render(ItemStack itemStack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource,
			int combinedLight, int combinedOverlay, BakedModel model) {
		if (itemStack.isEmpty())
			return;
		renderedItems.add(new RenderedItem(itemStack, displayContext));
		poseStack.pushPose();
		model.getTransforms().getTransform(displayContext).apply(leftHand, poseStack);
		poseStack.translate(-0.5F, -0.5F, -0.5F);
		IClientItemExtensions ext = IClientItemExtensions.of(itemStack);
		// The game picks the custom renderer by the model's isCustomRenderer; here the item's
		// client extension decides.
		if (ext != IClientItemExtensions.DEFAULT && ext.getCustomRenderer() != null) {
			ext.getCustomRenderer().renderByItem(itemStack, displayContext, poseStack, bufferSource, combinedLight, combinedOverlay);
		} else {
			// Always cutout; the game reads render types from the model.
			VertexConsumer vc = getFoilBufferDirect(bufferSource, RenderType.cutout(), true, itemStack.hasFoil());
			this.renderModelLists(model, itemStack, combinedLight, combinedOverlay, poseStack, vc);
		}
		poseStack.popPose();
	}

	public BakedModel getModel(ItemStack stack, Level level, LivingEntity entity, int seed) {
		// Ignores level, entity and seed, so item overrides go unresolved, unlike the game.
		return modelManager.getItemModel(stack);
	}

	public void renderModelLists(BakedModel model, ItemStack stack, int combinedLight, int combinedOverlay, PoseStack poseStack, VertexConsumer buffer) {
		// Only records the model and writes no quads, unlike the game.
		renderedModels.add(model);
	}

	public static VertexConsumer getFoilBufferDirect(MultiBufferSource bufferSource, RenderType renderType, boolean noEntity, boolean withGlint) {
		VertexConsumer base = bufferSource.getBuffer(renderType);
		if (withGlint)
			bufferSource.getBuffer(noEntity ? RenderType.glint() : RenderType.entityGlintDirect());
		// Returns only the base buffer, not the game's combined glint-and-base consumer.
		return base;
	}
}
