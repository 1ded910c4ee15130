// Stand-in for the host: holds the block entity renderers built from RegisterRenderers, written from the mod's calls.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
	private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();
	private final Font font;
	private final EntityModelSet entityModelSet;
	private final ItemRenderer itemRenderer;
	private final EntityRenderDispatcher entityRenderer;

	/** Host-internal constructor. */
	public BlockEntityRenderDispatcher(Font font, EntityModelSet entityModelSet, ItemRenderer itemRenderer, EntityRenderDispatcher entityRenderer) {
		this.font = font;
		this.entityModelSet = entityModelSet;
		this.itemRenderer = itemRenderer;
		this.entityRenderer = entityRenderer;
	}

	/** Host-internal: builds the registered block entity renderers. */
	public void createRenderers(Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers) {
		BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(this, entityRenderer, itemRenderer, entityModelSet, font);
		Map<BlockEntityType<?>, BlockEntityRenderer<?>> built = new LinkedHashMap<>();
		providers.forEach((type, provider) -> built.put(type, provider.create(context)));
		this.renderers = built;
	}

	@SuppressWarnings("unchecked")
	public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
		return (BlockEntityRenderer<E>) this.renderers.get(blockEntity.getType());
	}

	public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource) {
		BlockEntityRenderer<E> renderer = this.getRenderer(blockEntity);
		// Every block entity is drawn at full brightness with no overlay and without level or
		// distance checks, unlike the game, which takes the light from the level around the block.
		if (renderer != null)
			renderer.render(blockEntity, partialTick, poseStack, bufferSource, 0xF000F0, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY);
	}
}
