/*
 * Adds a layer to the wide and slim player renderers on the client that draws a worn driver, and
 * the capsem inside it, over the player model. On each render the layer takes the driver and
 * capsem stacks from the player's attached variables. When DriverRenderSyncMessage holds a cached
 * pair for that entity id, that pair is used instead. The driver's custom data supplies both the
 * driver texture and the folder in which the capsem texture is looked up. Each texture is drawn by
 * rendering the whole parent player model with it.
 */
package quavafen.procedures;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Optional;

import quavafen.init.QuavaFenModItems;
import quavafen.network.DriverRenderSyncMessage;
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
public class ZeztzDriverRenderProcedure {
	@SubscribeEvent
	public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
		for (PlayerSkin.Model playerSkinType : new PlayerSkin.Model[]{PlayerSkin.Model.WIDE, PlayerSkin.Model.SLIM}) {
			// A skin model with no player renderer is skipped rather than given a layer.
			PlayerRenderer renderer = (PlayerRenderer) event.getSkin(playerSkinType);
			if (renderer != null) {
				renderer.addLayer(new ZeztzDriverLayer(renderer));
			}
		}
	}

	public static class ZeztzDriverLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
		public ZeztzDriverLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parentRenderer) {
			super(parentRenderer);
		}

		@Override
		public void render(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
			if (player.isInvisible()) {
				return;
			}
			// Nothing is drawn while GetAllTransformProcedure returns true for this player.
			if (GetAllTransformProcedure.execute(player))
				return;

			QuavaFenModVariables.PlayerVariables vars = Optional.of(player.getData(QuavaFenModVariables.PLAYER_VARIABLES)).orElse(new QuavaFenModVariables.PlayerVariables());
			ItemStack driverItem = vars.zeztz_driver;
			ItemStack capsemItem = vars.capsem_in_driver;

			// Use cached data if available
			ItemStack[] cached = DriverRenderSyncMessage.getCached(player.getId());
			if (cached != null) {
				driverItem = cached[0];
				capsemItem = cached[1];
			}

			if (driverItem == null || driverItem.isEmpty()) {
				return;
			}

			// Handle driver base texture
			String driverTexturePath = driverItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("texture");
			if (!driverTexturePath.isEmpty()) {
				ResourceLocation driverLoc = ResourceLocation.tryParse(driverTexturePath);
				if (driverLoc != null) {
					renderTexture(poseStack, bufferSource, packedLight, driverLoc);
				}
			}

			// Handle capsem overlay
			if (capsemItem != null && !capsemItem.isEmpty()) {
				// Folder prefix for the capsem texture, written onto the driver stack by
				// ZeztzDriverRightclickedProcedure. If the tag is absent the prefix is empty, and
				// the file name alone is parsed.
				String capsemBaseLocation = driverItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("capsemlocation");
				String finalTexturePath = "";

				// Custom capsem rendering
				if (capsemItem.getItem() == QuavaFenModItems.CUSTOM_CAPSEM.get()) {
					// Turns the display name into a file name. "Fire & Ice" becomes "fire_&_ice"
					// and then "fire_and_ice", giving capsemlocation + "fire_and_ice.png". Any
					// character left that a resource path does not accept makes tryParse return
					// null, and then nothing is drawn.
					String name = capsemItem.getHoverName().getString().toLowerCase().replace(" ", "_").replace("[", "").replace("]", "").replace("&", "and");
					finalTexturePath = capsemBaseLocation + name + ".png";
				}
				// Dual mare capsem - use mode instead of custom name
				else if (capsemItem.getItem() == QuavaFenModItems.DUALMARE_CAPSEM.get()) {
					// The mode string selects the texture. With no mode set it reads as empty, and
					// the path becomes capsemlocation + ".png".
					String mode = capsemItem.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("mode");
					finalTexturePath = capsemBaseLocation + mode + ".png";
				}
				// Regular capsem
				else {
					// Any other capsem uses its registry path. For example, an item registered as
					// example:red_capsem maps to capsemlocation + "red_capsem.png".
					ResourceLocation registryName = BuiltInRegistries.ITEM.getKey(capsemItem.getItem());
					if (registryName != null) {
						finalTexturePath = capsemBaseLocation + registryName.getPath() + ".png";
					}
				}

				// Render capsem texture if path is valid
				if (!finalTexturePath.isEmpty()) {
					ResourceLocation capsemLoc = ResourceLocation.tryParse(finalTexturePath);
					if (capsemLoc != null) {
						renderTexture(poseStack, bufferSource, packedLight, capsemLoc);
					}
				}
			}
		}

		private void renderTexture(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, ResourceLocation texture) {
			// Redraws the parent player model's geometry with this texture using a cutout, no-cull
			// render type. The texture is therefore sampled with the player model's UV layout, and
			// its fully transparent texels are discarded.
			VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(texture));
			((PlayerModel<?>) getParentModel()).renderToBuffer(poseStack, vertexConsumer, packedLight, OverlayTexture.NO_OVERLAY, -1); // Full alpha
		}
	}
}
