package quavafen.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * The Dawn armour shape, drawn over the wearer's body.
 */
public class Modeldawn<T extends Entity> extends HumanoidBoxModel<T> {
	/**
	 * Registered in QuavaFenModModels; renderers bake it and pass the root to the constructor.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "modeldawn"), "main");

	public Modeldawn(ModelPart root) {
		super(root);
	}

	public static LayerDefinition createBodyLayer() {
		return createHumanoidLayer(0.5F);
	}
}
