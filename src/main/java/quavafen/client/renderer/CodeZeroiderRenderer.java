/*
 * Hands a CodeZeroiderModel to GeckoLib's entity renderer, which asks it for the model, animation
 * and texture resources when drawing.
 */
package quavafen.client.renderer;

import quavafen.entity.CodeZeroiderEntity;
import quavafen.entity.model.CodeZeroiderModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Draws the Code Zeroider from the zeroider_bike GeckoLib model.
 */
public class CodeZeroiderRenderer extends GeoEntityRenderer<CodeZeroiderEntity> {
	public CodeZeroiderRenderer(EntityRendererProvider.Context context) {
		super(context, new CodeZeroiderModel());
		// The shadow radius is half a block.
		this.shadowRadius = 0.5f;
	}
}
