/*
 * Draws Nox as a player-shaped mob with the vanilla player model and one fixed texture.
 * HumanoidMobRenderer also supplies its held-item drawing.
 */
package quavafen.client.renderer;

import quavafen.entity.NoxEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Nox before the transformation is drawn as a plain player-shaped figure.
 */
public class NoxRenderer extends HumanoidMobRenderer<NoxEntity, HumanoidModel<NoxEntity>> {
	public NoxRenderer(EntityRendererProvider.Context context) {
		// The 0.5 shadow radius matches the other humanoid mobs here.
		super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5f);
	}

	@Override
	public ResourceLocation getTextureLocation(NoxEntity entity) {
		// This parses a namespace:path string, so each Nox gets the same texture.
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/nox.png");
	}
}
