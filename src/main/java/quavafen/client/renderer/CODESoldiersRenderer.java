/*
 * Draws the CODE soldier with the vanilla player model and one fixed texture. An added armour
 * layer draws whatever armour the soldier wears over that body.
 */
package quavafen.client.renderer;

import quavafen.entity.CODESoldiersEntity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * A player-shaped soldier with its CODE armour drawn by the armour layer and its weapon by the
 * held-item layer HumanoidMobRenderer adds.
 */
public class CODESoldiersRenderer extends HumanoidMobRenderer<CODESoldiersEntity, HumanoidModel<CODESoldiersEntity>> {
	public CODESoldiersRenderer(EntityRendererProvider.Context context) {
		// The shadow radius is 0.5 blocks.
		super(context, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER)), 0.5f);
		// The armour layer takes two separate bakes of the player armour layers. It uses the inner
		// one for leggings and the outer one for the other armour slots.
		this.addLayer(new HumanoidArmorLayer<>(this, new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
				new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)), context.getModelManager()));
	}

	@Override
	public ResourceLocation getTextureLocation(CODESoldiersEntity entity) {
		// Every soldier gets this same texture, whatever its state.
		return ResourceLocation.parse("kamen_rider_zeztz:textures/entities/code_soldiers.png");
	}
}
