/*
 * Draws a ZeztzDroneEntity with the Modelvrocan_buggy model, baked from that model's own layer
 * location, and gives every drone the same texture.
 */
package quavafen.client.renderer;

import quavafen.client.model.Modelvrocan_buggy;
import quavafen.entity.ZeztzDroneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ZeztzDroneRenderer extends MobRenderer<ZeztzDroneEntity, Modelvrocan_buggy<ZeztzDroneEntity>> {
	public ZeztzDroneRenderer(EntityRendererProvider.Context context) {
		// The last argument, 0.5f, is the radius of the shadow drawn under the entity.
		super(context, new Modelvrocan_buggy<>(context.bakeLayer(Modelvrocan_buggy.LAYER_LOCATION)), 0.5f);
	}

	@Override
	public ResourceLocation getTextureLocation(ZeztzDroneEntity entity) {
		// The entity argument is never read, so every drone gets this texture.
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/zeztz_drone.png");
	}
}
