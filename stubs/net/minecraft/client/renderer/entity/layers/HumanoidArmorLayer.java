// Stand-in for the host: the armour layer; asks each worn armour item for its model (IClientItemExtensions) and renders it, written from the mod's calls.
package net.minecraft.client.renderer.entity.layers;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.Model;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
	private final A innerModel;
	private final A outerModel;
	private final ModelManager modelManager;
	/** Host-visible: the armour models rendered during the last pass (one per slot drawn). */
	public final List<Model> lastRenderedModels = new ArrayList<>();

	public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
		super(renderer);
		this.innerModel = innerModel;
		this.outerModel = outerModel;
		this.modelManager = modelManager;
	}

	@Override
	public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T livingEntity, float limbSwing, float limbSwingAmount,
			float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
		lastRenderedModels.clear();
		this.renderArmorPiece(poseStack, buffer, livingEntity, EquipmentSlot.CHEST, packedLight, this.getArmorModel(EquipmentSlot.CHEST), limbSwing,
				limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
		this.renderArmorPiece(poseStack, buffer, livingEntity, EquipmentSlot.LEGS, packedLight, this.getArmorModel(EquipmentSlot.LEGS), limbSwing,
				limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
		this.renderArmorPiece(poseStack, buffer, livingEntity, EquipmentSlot.FEET, packedLight, this.getArmorModel(EquipmentSlot.FEET), limbSwing,
				limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
		this.renderArmorPiece(poseStack, buffer, livingEntity, EquipmentSlot.HEAD, packedLight, this.getArmorModel(EquipmentSlot.HEAD), limbSwing,
				limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
	}

	private void renderArmorPiece(PoseStack poseStack, MultiBufferSource buffer, T livingEntity, EquipmentSlot slot, int packedLight, A defaultModel,
			float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
		ItemStack itemstack = livingEntity.getItemBySlot(slot);
		if (itemstack.getItem() instanceof ArmorItem armorItem && armorItem.getEquipmentSlot() == slot) {
			this.getParentModel().copyPropertiesTo(defaultModel);
			this.setPartVisibility(defaultModel, slot);
			Model model = IClientItemExtensions.of(itemstack).getGenericArmorModel(livingEntity, itemstack, slot, defaultModel);
			lastRenderedModels.add(model);
			// The game takes the texture from the armour's material; here it depends only on the
			// slot name.
			ResourceLocation texture = ResourceLocation.withDefaultNamespace("textures/models/armor/" + slot.getName() + ".png");
			// One untinted pass; the game also draws dyed layers, armour trims and an enchantment
			// glint.
			model.renderToBuffer(poseStack, buffer.getBuffer(RenderType.armorCutoutNoCull(texture)), packedLight, OverlayTexture.NO_OVERLAY, -1);
		}
	}

	protected void setPartVisibility(A model, EquipmentSlot slot) {
		model.setAllVisible(false);
		switch (slot) {
			case HEAD:
				model.head.visible = true;
				model.hat.visible = true;
				break;
			case CHEST:
				model.body.visible = true;
				model.rightArm.visible = true;
				model.leftArm.visible = true;
				break;
			case LEGS:
				model.body.visible = true;
				model.rightLeg.visible = true;
				model.leftLeg.visible = true;
				break;
			case FEET:
				model.rightLeg.visible = true;
				model.leftLeg.visible = true;
				break;
			default:
				break;
		}
	}

	private A getArmorModel(EquipmentSlot slot) {
		return slot == EquipmentSlot.LEGS ? this.innerModel : this.outerModel;
	}
}
