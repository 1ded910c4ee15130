package quavafen.client.model;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.ArmedModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;

/**
 * The Nox armour shape, drawn over the wearer's body; also the Kamen Rider Nox entity's model,
 * which holds items.
 */
public class Modelnox<T extends Entity> extends HumanoidBoxModel<T> implements ArmedModel {
	/**
	 * Registered in QuavaFenModModels; renderers bake it and pass the root to the constructor.
	 */
	public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "modelnox"), "main");

	public Modelnox(ModelPart root) {
		super(root);
	}

	public static LayerDefinition createBodyLayer() {
		return createHumanoidLayer(0.5F);
	}

	/**
	 * Held items are placed at the hand of the arm's part, like a humanoid model does.
	 */
	@Override
	public void translateToHand(HumanoidArm arm, PoseStack poseStack) {
		(arm == HumanoidArm.LEFT ? this.LeftArm : this.RightArm).translateAndRotate(poseStack);
	}
}
