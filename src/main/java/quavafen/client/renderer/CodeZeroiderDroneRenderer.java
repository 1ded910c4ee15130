/*
 * Draws the zeroider drone through GeckoLib. A nested GeoModel points at the shared zeroider_bike
 * model and animation files. Only the texture varies from one entity to another.
 */
package quavafen.client.renderer;

import quavafen.entity.CodeZeroiderDroneEntity;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * The parked zeroider looks like the summoned one: the same zeroider_bike model and animations.
 */
public class CodeZeroiderDroneRenderer extends GeoEntityRenderer<CodeZeroiderDroneEntity> {
	public CodeZeroiderDroneRenderer(EntityRendererProvider.Context context) {
		super(context, new DroneModel());
		this.shadowRadius = 0.5f;
	}

	/**
	 * GeckoLib asks this model for the animation, geometry and texture locations of each entity it
	 * draws.
	 */
	public static class DroneModel extends GeoModel<CodeZeroiderDroneEntity> {
		@Override
		public ResourceLocation getAnimationResource(CodeZeroiderDroneEntity entity) {
			return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "animations/zeroider_bike.animation.json");
		}

		@Override
		public ResourceLocation getModelResource(CodeZeroiderDroneEntity entity) {
			return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "geo/zeroider_bike.geo.json");
		}

		@Override
		public ResourceLocation getTextureResource(CodeZeroiderDroneEntity entity) {
			// The name from getTexture goes between the folder and the extension. A return of foo
			// maps to kamen_rider_zeztz:textures/entities/foo.png.
			return ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "textures/entities/" + entity.getTexture() + ".png");
		}
	}
}
