package quavafen.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * The Zeztz armour shape, drawn over the wearer's body.
 */
public class Modelzeztz<T extends Entity> extends HumanoidBoxModel<T> {
	/**
	 * Registered in QuavaFenModModels; renderers bake it and pass the root to the constructor.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "modelzeztz"), "main");

	public Modelzeztz(ModelPart root) {
		super(root);
	}

	public static LayerDefinition createBodyLayer() {
		return createHumanoidLayer(0.5F);
	}
}
