/*
 * Draws the knight with a fixed model and base texture, then adds two layers after the main pass:
 * the items held in its hands, then a full-bright copy of the model with a separate emissive
 * texture.
 */
package quavafen.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import quavafen.client.model.Modelknight;
import quavafen.entity.NoxKnightEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

public class NoxKnightRenderer extends MobRenderer<NoxKnightEntity, Modelknight<NoxKnightEntity>> {

    public NoxKnightRenderer(EntityRendererProvider.Context context) {
        super(context, new Modelknight<>(context.bakeLayer(Modelknight.LAYER_LOCATION)), 0.5F);
        this.addLayer(new ItemInHandLayer<>(this, context.getItemInHandRenderer()));

        // Layers run after the base model in the order they were added. The parent model already
        // holds the pose set for the main pass, so this layer reuses it without posing the model
        // again.
        this.addLayer(new RenderLayer<NoxKnightEntity, Modelknight<NoxKnightEntity>>(this) {

            final ResourceLocation LAYER_TEXTURE = ResourceLocation
                    .parse("kamen_rider_zeztz:textures/entities/nox_knight_e.png");

            @Override
            public void render(PoseStack poseStack, MultiBufferSource bufferSource, int light,
                    NoxKnightEntity entity, float limbSwing, float limbSwingAmount, float partialTicks,
                    float ageInTicks, float netHeadYaw, float headPitch) {
                // RenderType.eyes draws the texture without world lighting, so it stays bright in
                // darkness. The overlay from getOverlayCoords keeps the red hurt flash on this
                // layer as well.
                VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.eyes(LAYER_TEXTURE));
                this.getParentModel().renderToBuffer(poseStack, vertexConsumer, 15728880, // 最大輝度
                        LivingEntityRenderer.getOverlayCoords(entity, 0.0F),
                        -1); // 色（不透明の白）
            }

        });
    }

    @Override
    public ResourceLocation getTextureLocation(NoxKnightEntity entity) {
        return ResourceLocation
                .parse("kamen_rider_zeztz:textures/entities/nox_knight.png");
    }

}
