/*
 * Lets GeckoLib draw the phantom vine, asking PhantomVineModel for its model, animation and
 * texture resources.
 */
package quavafen.client.renderer;

import quavafen.entity.PhantomVineEntity;
import quavafen.entity.model.PhantomVineModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the phantom vine from its GeckoLib model.
 */
public class PhantomVineRenderer extends GeoEntityRenderer<PhantomVineEntity> {
	public PhantomVineRenderer(EntityRendererProvider.Context context) {
		super(context, new PhantomVineModel());
		// The shadow radius is half a block.
		this.shadowRadius = 0.5f;
	}
}
