/*
 * Renders the mob with its base model and a fixed shadow texture, then runs its layers in the
 * order they are added. These are held items (hidden in the gun and wolf forms), a glow over the
 * body, a gun part in the gun form, a wolf part in the wolf form, and a capsem overlay whose
 * texture depends on the form. Each glow pass scales with getGlowFactor, which reads the time of
 * day and the light at the entity, and is skipped at 0.05 or below. Glow textures are built from a
 * source texture by keeping its marker-alpha pixels. They are cached in a static map shared by all
 * instances, where MISSING_GLOW marks sources with no marker pixels or that could not be read.
 */
package quavafen.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import quavafen.client.model.ModelWolf_Shadow;
import quavafen.client.model.Modelgun_shadow;
import quavafen.client.model.Modelnox;
import quavafen.entity.KamenRiderNoxEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

public class KamenRiderNoxRenderer extends MobRenderer<KamenRiderNoxEntity, Modelnox<KamenRiderNoxEntity>> {
    /**
     * Only pixels whose alpha is exactly this value go into a glow texture; any other alpha, 255
     * included, is cleared.
     */
    private static final int GLOW_ALPHA = 254;
    /**
     * Keyed by source texture; both real results and MISSING_GLOW are stored, so each source is
     * read at most once.
     */
    private static final Map<ResourceLocation, ResourceLocation> GLOW_CACHE = new ConcurrentHashMap<>();
    /**
     * Sentinel compared by identity; it is never registered as a texture and is never drawn.
     */
    private static final ResourceLocation MISSING_GLOW = ResourceLocation.parse(
            "kamen_rider_zeztz:missing_glow"
    );

    public KamenRiderNoxRenderer(EntityRendererProvider.Context context) {
        super(context, new Modelnox<>(context.bakeLayer(Modelnox.LAYER_LOCATION)), 0.5f);

        addLayer(new ItemInHandLayer<KamenRiderNoxEntity, Modelnox<KamenRiderNoxEntity>>(this, context.getItemInHandRenderer()) {
            @Override
            public void render(
                    PoseStack poseStack,
                    MultiBufferSource bufferSource,
                    int light,
                    KamenRiderNoxEntity entity,
                    float limbSwing,
                    float limbSwingAmount,
                    float partialTicks,
                    float ageInTicks,
                    float netHeadYaw,
                    float headPitch
            ) {
                // A null form fails both equals checks, so held items are still drawn.
                String form = entity.getCurrentForm();
                if ("gun".equals(form) || "wolf".equals(form)) {
                    return;
                }
                super.render(poseStack, bufferSource, light, entity, limbSwing, limbSwingAmount, partialTicks, ageInTicks, netHeadYaw, headPitch);
            }
        });

        addLayer(new RenderLayer<>(this) {
            @Override
            public void render(
                    PoseStack poseStack,
                    MultiBufferSource bufferSource,
                    int light,
                    KamenRiderNoxEntity entity,
                    float limbSwing,
                    float limbSwingAmount,
                    float partialTicks,
                    float ageInTicks,
                    float netHeadYaw,
                    float headPitch
            ) {
                float gf = getGlowFactor(entity);
                // The glow only starts above 0.05; at or below that it is too faint to be worth
                // the extra pass.
                if (gf > 0.05f) {
                    ResourceLocation baseTex = getTextureLocation(entity);
                    ResourceLocation glowTex = getOrCreateGlowTexture(baseTex);

                    // Identity comparison works because the cache always hands back this same
                    // constant for failures.
                    if (glowTex != MISSING_GLOW) {
                        // 0xF000F0 is full block and sky light. The colour scales with the glow,
                        // as eyes adds it, e.g. gf 0.5 gives (int) 127.5 = 127.
                        VertexConsumer gvc = bufferSource.getBuffer(RenderType.eyes(glowTex));
                        // 0xF000F0 is full block and sky light. The colour scales with the glow,
                        // as eyes adds it, e.g. gf 0.5 gives (int) 127.5 = 127.
                        this.getParentModel().renderToBuffer(
                                poseStack, gvc, 0xF000F0,
                                LivingEntityRenderer.getOverlayCoords(entity, 0.0f),
                                FastColor.ARGB32.color(
                                        255,
                                        (int) (gf * 255.0f), (int) (gf * 255.0f), (int) (gf * 255.0f)
                                )
                        );
                    }
                }
            }
        });

        addLayer(new RenderLayer<>(this) {
            final ResourceLocation LAYER_TEXTURE = ResourceLocation.parse(
                    "kamen_rider_zeztz:textures/entities/nox/gunpart.png"
            );

            private final Modelgun_shadow<KamenRiderNoxEntity> model = new Modelgun_shadow<>(context.bakeLayer(Modelgun_shadow.LAYER_LOCATION));
            @Override
            public void render(
                    PoseStack poseStack,
                    MultiBufferSource bufferSource,
                    int light,
                    KamenRiderNoxEntity entity,
                    float limbSwing,
                    float limbSwingAmount,
                    float partialTicks,
                    float ageInTicks,
                    float netHeadYaw,
                    float headPitch
            ) {
                if ("gun".equals(entity.getCurrentForm())) {
                    VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(LAYER_TEXTURE));
                    // The parent's shared state is copied first, and then prepareMobModel and
                    // setupAnim pose this extra model the same way as the body, so the part moves
                    // with it.
                    this.getParentModel().copyPropertiesTo(model);
                    model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTicks);
                    model.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                    model.renderToBuffer(poseStack, vertexConsumer, light, LivingEntityRenderer.getOverlayCoords(entity, 0.0f), 0xFFFFFFFF);

                    // The gun part's glow comes from its own texture and follows the same
                    // threshold and colour scaling as the body glow.
                    float gf = getGlowFactor(entity);
                    if (gf > 0.05f) {
                        ResourceLocation glowTex = getOrCreateGlowTexture(LAYER_TEXTURE);
                        if (glowTex != MISSING_GLOW) {
                            VertexConsumer gvc = bufferSource.getBuffer(RenderType.eyes(glowTex));
                            model.renderToBuffer(poseStack, gvc, 0xF000F0, LivingEntityRenderer.getOverlayCoords(entity, 0.0f),
                                    FastColor.ARGB32.color(255, (int) (gf * 255.0f), (int) (gf * 255.0f), (int) (gf * 255.0f)));
                        }
                    }
                }
            }
        });

        addLayer(new RenderLayer<>(this) {
            final ResourceLocation LAYER_TEXTURE = ResourceLocation.parse(
                    "kamen_rider_zeztz:textures/entities/nox/wolfpart.png"
            );

            // Works like the gun layer, but only in the wolf form and with the wolf model and
            // texture.
            private final EntityModel<KamenRiderNoxEntity> model = new ModelWolf_Shadow<>(context.bakeLayer(ModelWolf_Shadow.LAYER_LOCATION));
            @Override
            public void render(PoseStack poseStack, MultiBufferSource bufferSource, int light, KamenRiderNoxEntity entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                if ("wolf".equals(entity.getCurrentForm())) {
                    VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(LAYER_TEXTURE));
                    this.getParentModel().copyPropertiesTo(model);
                    model.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTicks);
                    model.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                    model.renderToBuffer(poseStack, vertexConsumer, light, LivingEntityRenderer.getOverlayCoords(entity, 0.0f), 0xFFFFFFFF);

                    float gf = getGlowFactor(entity);
                    if (gf > 0.05f) {
                        ResourceLocation glowTex = getOrCreateGlowTexture(LAYER_TEXTURE);
                        if (glowTex != MISSING_GLOW) {
                            VertexConsumer gvc = bufferSource.getBuffer(RenderType.eyes(glowTex));
                            model.renderToBuffer(poseStack, gvc, 0xF000F0, LivingEntityRenderer.getOverlayCoords(entity, 0.0f),
                                    FastColor.ARGB32.color(255, (int) (gf * 255.0f), (int) (gf * 255.0f), (int) (gf * 255.0f)));
                        }
                    }
                }
            }
        });

        addLayer(new RenderLayer<>(this) {
            // A separate instance baked from the body's layer, drawn a second time over the body
            // with a form-specific texture.
            private final Modelnox<KamenRiderNoxEntity> capsemModel = new Modelnox<>(context.bakeLayer(Modelnox.LAYER_LOCATION));

            @Override
            public void render(PoseStack poseStack, MultiBufferSource bufferSource, int light, KamenRiderNoxEntity entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
                String form = entity.getCurrentForm();
                ResourceLocation capsemTexture;
                if ("gun".equals(form)) {
                    // A new location is parsed on every frame, but the glow cache still hits
                    // because locations with equal namespace and path are equal keys.
                    capsemTexture = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/capsem/nox/gun_capsem2.png");
                } else if ("wolf".equals(form)) {
                    capsemTexture = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/capsem/nox/wolf_capsem2.png");
                } else {
                    capsemTexture = ResourceLocation.parse("kamen_rider_zeztz:textures/entities/capsem/nox/shadow_capsem2.png");
                }

                // Unlike the gun and wolf parts, this overlay is drawn in every form, with the
                // shadow texture for any form other than gun or wolf.
                VertexConsumer vertexConsumer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(capsemTexture));
                this.getParentModel().copyPropertiesTo(capsemModel);
                capsemModel.prepareMobModel(entity, limbSwing, limbSwingAmount, partialTicks);
                capsemModel.setupAnim(entity, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
                capsemModel.renderToBuffer(poseStack, vertexConsumer, light, LivingEntityRenderer.getOverlayCoords(entity, 0.0f), 0xFFFFFFFF);

                float gf = getGlowFactor(entity);
                if (gf > 0.05f) {
                    ResourceLocation glowTex = getOrCreateGlowTexture(capsemTexture);
                    if (glowTex != MISSING_GLOW) {
                        VertexConsumer gvc = bufferSource.getBuffer(RenderType.eyes(glowTex));
                        capsemModel.renderToBuffer(poseStack, gvc, 0xF000F0, LivingEntityRenderer.getOverlayCoords(entity, 0.0f),
                                FastColor.ARGB32.color(255, (int) (gf * 255.0f), (int) (gf * 255.0f), (int) (gf * 255.0f)));
                    }
                }
            }
        });
    }

    @Override
    public ResourceLocation getTextureLocation(KamenRiderNoxEntity entity) {
        // The base texture is the same in every form, so the body glow always comes from this
        // image.
        return ResourceLocation.parse(
                "kamen_rider_zeztz:textures/entities/nox/shadow.png"
        );
    }

    /**
     * Returns a glow strength from 0 to 1, given that brightness values run from 0 to 15. At night
     * it is 1 - block/18, so block light 0 gives 1.0 and 15 gives about 0.17, and the glow never
     * drops below the 0.05 threshold. By day it is nonzero only when both sky and block light are
     * at most 8: a maximum of 8 gives 1 - 8/15 ≈ 0.47, and a maximum of 0 gives 1.0.
     */
    private float getGlowFactor(KamenRiderNoxEntity entity) {
        Level world = entity.level();
        // Reduces the day time to a position within one 24000-tick day; night is the open range
        // 12500 to 23500.
        long time = world.getDayTime() % 24000;
        boolean isNight = time > 12500 && time < 23500;
        int blockLight = world.getBrightness(LightLayer.BLOCK, entity.blockPosition());
        int skyLight = world.getBrightness(LightLayer.SKY, entity.blockPosition());

        if (isNight) {
            return 1.0f - (blockLight / 18.0f);
        } else {
            if (skyLight <= 8 && blockLight <= 8) {
                return 1.0f - ((float) Math.max(skyLight, blockLight) / 15f);
            }
            return 0f;
        }
    }

    private ResourceLocation getOrCreateGlowTexture(ResourceLocation res) {
        // The loader runs only when the source has no entry yet, and whatever it returns,
        // including MISSING_GLOW, is stored.
        return GLOW_CACHE.computeIfAbsent(res, tex -> {
            try {
                // A missing or unreadable resource throws an IOException, which ends in the catch
                // below.
                NativeImage original = NativeImage.read(Minecraft.getInstance().getResourceManager().open(tex));
                NativeImage glow = new NativeImage(original.getWidth(), original.getHeight(), true);

                // Pixels with the marker alpha become fully opaque emissive pixels; everything else is cleared
                boolean found = false;
                for (int y = 0; y < original.getHeight(); y++) {
                    for (int x = 0; x < original.getWidth(); x++) {
                        int p = original.getPixelRGBA(x, y);
                        // The alpha sits in the top byte; masking with 0x00FFFFFF below keeps the
                        // three colour channels.
                        int a = (p >> 24) & 0xFF;
                        if (a == GLOW_ALPHA) {
                            // For example, 0xFE123456 becomes 0xFF123456, the same colour made
                            // fully opaque.
                            glow.setPixelRGBA(x, y, (p & 0x00FFFFFF) | 0xFF000000);
                            found = true;
                        } else {
                            glow.setPixelRGBA(x, y, 0);
                        }
                    }
                }

                // A texture with no marker pixels gets no glow texture; both images are closed and
                // the sentinel is cached for it.
                if (!found) {
                    original.close();
                    glow.close();
                    return MISSING_GLOW;
                }

                // Slashes become underscores, so textures/entities/nox/gunpart.png gives
                // nox_ent_g_textures_entities_nox_gunpart.png. The glow image passes to the
                // DynamicTexture, so only the original is closed here.
                String name = "nox_ent_g_" + tex.getPath().replace("/", "_");
                ResourceLocation registered = Minecraft.getInstance().getTextureManager().register(name, new DynamicTexture(glow));
                original.close();
                return registered;
            } catch (IOException e) {
                return MISSING_GLOW;
            }
        });
    }
}
