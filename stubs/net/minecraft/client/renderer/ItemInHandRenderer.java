// Stand-in for the host: held-item renderer; records the items it was asked to draw, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
	private final Minecraft minecraft;
	private final ItemRenderer itemRenderer;
	public final List<ItemStack> renderedItems = new ArrayList<>();

	public ItemInHandRenderer(Minecraft minecraft, Object entityRenderDispatcher, ItemRenderer itemRenderer) {
		this.minecraft = minecraft;
		this.itemRenderer = itemRenderer;
	}

	public void renderItem(LivingEntity entity, ItemStack itemStack, ItemDisplayContext displayContext, boolean leftHand, PoseStack poseStack,
			MultiBufferSource buffer, int seed) {
		if (!itemStack.isEmpty()) {
			renderedItems.add(itemStack);
			// The final argument is fixed at 0 in this stub; the game passes the entity id plus
			// the display context ordinal.
			itemRenderer.renderStatic(entity, itemStack, displayContext, leftHand, poseStack, buffer, entity.level(), seed, net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, 0);
		}
	}

}
