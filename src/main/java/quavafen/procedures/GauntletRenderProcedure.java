/*
 * Draws a gauntlet, and any capsem seated in it, over the player model on the client. When entity
 * renderers are built, one layer is attached to the wide player renderer and one to the slim one.
 * On each frame that layer reads the gauntlet and capsem stacks from the player's attached
 * variables. A cached sync entry for the player's entity id replaces both stacks. The layer then
 * re-renders the parent player model once for each texture it can resolve. Both texture paths come
 * from custom-data strings, so a missing or unparsable path just skips that pass.
 */
package quavafen.procedures;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import quavafen.init.QuavaFenModItems;
import quavafen.network.GauntletRenderSyncMessage;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class GauntletRenderProcedure {
	@SubscribeEvent
	public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
		for (PlayerSkin.Model skinType : new PlayerSkin.Model[]{PlayerSkin.Model.WIDE, PlayerSkin.Model.SLIM}) {
			PlayerRenderer renderer = event.getSkin(skinType);
			// getSkin can return null for a skin model that has no renderer, and that model is
			// skipped.
			if (renderer != null) {
				renderer.addLayer(new GauntletLayer(renderer));
			}
		}
	}

	public static class GauntletLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
		public GauntletLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parentRenderer) {
			super(parentRenderer);
		}

		@Override
		public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
			QuavaFenModVariables.PlayerVariables vars = player.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			ItemStack gauntletItem = vars.gauntlet;
			ItemStack capsemItem = vars.capsem_in_gauntlet;

			// Cached sync data, when present, overrides the player variables
			ItemStack[] cached = GauntletRenderSyncMessage.getCached(player.getId());
			// The cached array is read as the gauntlet at index 0 and the capsem at index 1, and
			// it replaces both stacks together.
			if (cached != null) {
				gauntletItem = cached[0];
				capsemItem = cached[1];
			}

			// Without a non-empty gauntlet nothing is drawn, not even a capsem.
			if (gauntletItem == null || gauntletItem.isEmpty()) return;

			// 1. Get base gauntlet texture
			String gauntletTexturePath = gauntletItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("texture");
			// getString yields "" when the "texture" key is absent, so a gauntlet with no texture
			// draws no base layer but can still draw its capsem.
			if (!gauntletTexturePath.isEmpty()) {
				ResourceLocation gauntletLoc = ResourceLocation.tryParse(gauntletTexturePath);
				if (gauntletLoc != null) {
					renderTexture(poseStack, bufferSource, packedLight, gauntletLoc);
				}
			}

			// 2. Get capsem texture
			if (capsemItem != null && !capsemItem.isEmpty()) {
				// The capsem folder is read from the gauntlet's data, not the capsem's, and is
				// joined by plain concatenation. For example, "modid:textures/cap/" plus "fire"
				// plus ".png" gives "modid:textures/cap/fire.png".
				String capsemBaseLocation = gauntletItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("capsemlocation");
				String finalTexturePath = "";

				// The custom capsem names its texture in its own "capsem" tag and falls back to
				// its registry path when that tag is empty.
				if (capsemItem.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
					String customName = capsemItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("capsem");
					if (customName.isEmpty()) {
						ResourceLocation rl = BuiltInRegistries.ITEM.getKey(capsemItem.getItem());
						customName = (rl != null) ? rl.getPath() : "missing";
					}
					finalTexturePath = capsemBaseLocation + customName + ".png";
				} else if (capsemItem.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
					// The texture follows the gauntlet's "mode" string; an empty mode gives just
					// the folder plus ".png".
					String mode = gauntletItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode");
					finalTexturePath = capsemBaseLocation + mode + ".png";
				} else {
					ResourceLocation registryName = BuiltInRegistries.ITEM.getKey(capsemItem.getItem());
					if (registryName != null) {
						finalTexturePath = capsemBaseLocation + registryName.getPath() + ".png";
					}
				}

				if (!finalTexturePath.isEmpty()) {
					// tryParse returns null instead of throwing on an invalid path, so a malformed
					// path silently drops the capsem pass.
					ResourceLocation capsemLoc = ResourceLocation.tryParse(finalTexturePath);
					if (capsemLoc != null) {
						renderTexture(poseStack, bufferSource, packedLight, capsemLoc);
					}
				}
			}
		}

		/**
		 * The whole parent model is re-rendered, so the texture is mapped through the player
		 * model's UVs. Cutout discards transparent pixels, no-cull also draws back faces, and the
		 * all-ones colour leaves the texture untinted at full alpha.
		 */
		private void renderTexture(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, ResourceLocation texture) {
			VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
			this.getParentModel().renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
		}
	}
}
