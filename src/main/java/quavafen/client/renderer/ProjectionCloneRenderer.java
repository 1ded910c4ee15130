/*
 * Renders a projection clone as a player-shaped mob. Each call picks the wide or slim arm model
 * from the owner's skin and resets which parts are visible. The parent renderer then draws the
 * body and its armor, elytra and glow layers. The glow layer uses a mask built once per source
 * texture from pixels whose alpha is exactly 254, and a static cache shares that mask across all
 * renderer instances.
 */
package quavafen.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import quavafen.entity.ProjectionCloneEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class ProjectionCloneRenderer extends HumanoidMobRenderer<ProjectionCloneEntity, PlayerModel<ProjectionCloneEntity>> {

    private static final ResourceLocation PROJECTION_TEX = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/projection_clone.png");
    private static final ResourceLocation DEFAULT_STEVE = ResourceLocation.parse("minecraft:textures/entity/steve.png");

    private static final ResourceLocation TRANSFORM_TAG = ResourceLocation.fromNamespaceAndPath("forge", "transform_armor");

    /**
     * Maps a source texture to its registered glow mask. When the builder returns null no entry is
     * stored, so the texture is read again on the next call.
     */
    private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
    /**
     * Alpha value that marks a pixel as glowing; any other alpha, including fully opaque 255,
     * stays out of the mask.
     */
    private static final int GLOW_ALPHA = 254;

    private final PlayerModel<ProjectionCloneEntity> steveModel;
    private final PlayerModel<ProjectionCloneEntity> alexModel;

    public ProjectionCloneRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER), false), 0.5f);
        // The model given to the superclass doubles as the wide-arm variant, so render can swap
        // between two models this renderer owns.
        this.steveModel = (PlayerModel<ProjectionCloneEntity>) this.model;
        this.alexModel = new PlayerModel<>(context.bakeLayer(ModelLayers.PLAYER_SLIM), true);

        this.addLayer(new HumanoidArmorLayer<>(
                this,
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_INNER_ARMOR)),
                new HumanoidModel<>(context.bakeLayer(ModelLayers.PLAYER_OUTER_ARMOR)),
                context.getModelManager()
        ));

        this.addLayer(new ElytraLayer<>(this, context.getModelSet()));

        this.addLayer(new RenderLayer<>(this) {
            @Override
            public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, ProjectionCloneEntity entity,
                               float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {

                if (!entity.isProjectionClone()) return;

                ResourceLocation glowRes = generateGlowTexture(PROJECTION_TEX);
                if (glowRes != null) {
                    // Day time is reduced into one 24000-tick cycle. For example, 38000 gives
                    // 14000, which lies inside the open window, so the mask is drawn; exactly
                    // 13000 or 23000 is not.
                    float time = entity.level().getDayTime() % 24000;
                    if (time > 13000 && time < 23000) {
                        // The eyes render type draws the mask emissively, and full-bright light
                        // with a white tint keeps the marked pixels at their own colour.
                        VertexConsumer vc = buffer.getBuffer(RenderType.eyes(glowRes));
                        // Renderiza todas as partes atreladas ao EntityModel do pai com transparência
                        this.getParentModel().renderToBuffer(poseStack, vc, 0xF000F0, OverlayTexture.NO_OVERLAY, 0xFFFFFFFF);
                    }
                }
            }
        });
    }

    @Override
    public void render(ProjectionCloneEntity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // The model is chosen per call because one renderer serves every clone; an absent owner or
        // one that is not a client player falls back to the wide model.
        boolean isSlim = entity.getOwner() instanceof AbstractClientPlayer cp
                && cp.getSkin().model() == PlayerSkin.Model.SLIM;
        // Layers read the parent model through this field, so the armor and glow passes follow the
        // same swap.
        this.model = isSlim ? alexModel : steveModel;

        ItemStack headSlot = entity.getItemBySlot(EquipmentSlot.HEAD);
        // A head item tagged forge:transform_armor hides every skin part, leaving only what the
        // layers draw.
        boolean isTransform = headSlot.is(ItemTags.create(TRANSFORM_TAG));
        boolean hideSkin = isTransform;

        // Every part is reassigned on each call because both models are shared, so a hidden state
        // from one clone would otherwise carry over to the next.
        this.model.head.visible = !hideSkin;
        this.model.hat.visible = !hideSkin;
        this.model.body.visible = !hideSkin;
        this.model.jacket.visible = !hideSkin;
        this.model.leftPants.visible = !hideSkin;
        this.model.rightPants.visible = !hideSkin;
        this.model.leftSleeve.visible = !hideSkin;
        this.model.rightSleeve.visible = !hideSkin;
        this.model.leftLeg.visible = !hideSkin;
        this.model.rightLeg.visible = !hideSkin;
        this.model.leftArm.visible = !hideSkin;
        this.model.rightArm.visible = !hideSkin;

        super.render(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(ProjectionCloneEntity entity) {
        if (entity.isProjectionClone()) return PROJECTION_TEX;
        return entity.getOwner() instanceof AbstractClientPlayer cp
                ? cp.getSkin().texture()
                : DEFAULT_STEVE;
    }


    private static ResourceLocation generateGlowTexture(ResourceLocation originalRes) {
        // An IOException while reading yields null, so no glow is drawn for that call.
        return GLOW_CACHE.computeIfAbsent(originalRes, res -> {
            try {
                NativeImage original = NativeImage.read(Minecraft.getInstance().getResourceManager().open(res));
                NativeImage glow = new NativeImage(original.getWidth(), original.getHeight(), true);
                boolean hasGlow = false;
                for (int y = 0; y < original.getHeight(); y++) {
                    for (int x = 0; x < original.getWidth(); x++) {
                        int p = original.getPixelRGBA(x, y);
                        // Keeps alpha-254 pixels at full opacity and clears the rest. For example,
                        // a top byte of 0xFE keeps its colour with alpha 0xFF, while 0x80 becomes
                        // fully transparent.
                        if (((p >> 24) & 0xFF) == GLOW_ALPHA) {
                            glow.setPixelRGBA(x, y, (p & 0x00FFFFFF) | 0xFF000000);
                            hasGlow = true;
                        } else glow.setPixelRGBA(x, y, 0);
                    }
                }
                if (!hasGlow) {
                    original.close();
                    glow.close();
                    return null;
                }
                String name = "glow_gen_" + res.getNamespace() + "_" + res.getPath().replace("/", "_");
                ResourceLocation tex = Minecraft.getInstance().getTextureManager().register(name, new DynamicTexture(glow));
                // The glow image stays open because the DynamicTexture now holds it; only the
                // source image is released.
                original.close();
                return tex;
            } catch (IOException e) {
                return null;
            }
        });
    }
}
