package quavafen.client.renderer;

import quavafen.entity.ButterflyEntity;
import quavafen.entity.model.ButterflyModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the butterfly from its GeckoLib model; the texture comes from ButterflyEntity.getTexture().
 */
public class ButterflyRenderer extends GeoEntityRenderer<ButterflyEntity> {
	public ButterflyRenderer(EntityRendererProvider.Context context) {
		super(context, new ButterflyModel());
		this.shadowRadius = 0.2f;
	}
}
