package quavafen.client.model;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/**
 * Plain boxes in the humanoid layout, used for the Zeztz drone.
 */
public class Modelvrocan_buggy<T extends Entity> extends HumanoidBoxModel<T> {
	/**
	 * Registered in QuavaFenModModels; renderers bake it and pass the root to the constructor.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "modelvrocan_buggy"), "main");

	public Modelvrocan_buggy(ModelPart root) {
		super(root);
	}

	public static LayerDefinition createBodyLayer() {
		return createHumanoidLayer(0.0F);
	}
}
