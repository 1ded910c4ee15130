// Stand-in for the host: factory of block entity renderers and its context, written from the mod's calls.
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {
	BlockEntityRenderer<T> create(Context context);

	class Context {
		private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
		/**
		 * Stored but never handed out, since this stub's Context has no getter for it, unlike the
		 * game's Context, which offers getEntityRenderer.
		 */
		private final EntityRenderDispatcher entityRenderer;
		private final ItemRenderer itemRenderer;
		private final EntityModelSet modelSet;
		private final Font font;

		/** Host-internal constructor (the real one also takes the block renderer). */
		public Context(BlockEntityRenderDispatcher blockEntityRenderDispatcher, EntityRenderDispatcher entityRenderer, ItemRenderer itemRenderer,
				EntityModelSet modelSet, Font font) {
			this.blockEntityRenderDispatcher = blockEntityRenderDispatcher;
			this.entityRenderer = entityRenderer;
			this.itemRenderer = itemRenderer;
			this.modelSet = modelSet;
			this.font = font;
		}

		public BlockEntityRenderDispatcher getBlockEntityRenderDispatcher() {
			return blockEntityRenderDispatcher;
		}

		public ItemRenderer getItemRenderer() {
			return itemRenderer;
		}

		public EntityModelSet getModelSet() {
			return modelSet;
		}

		public ModelPart bakeLayer(ModelLayerLocation layer) {
			return modelSet.bakeLayer(layer);
		}

		public Font getFont() {
			return font;
		}
	}
}
