/*
 * Defines a "recovery_glint" RenderType that draws an enchantment-style glint with its own
 * texture. The class extends RenderType so that it can reach the protected create method and shard
 * constants. Its constructor only forwards to the superclass, and the shared instance is
 * RECOVERY_GLINT_TYPE.
 */
package quavafen.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public class CustomGlintRenderType extends RenderType {
    public CustomGlintRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    private static final ResourceLocation RECOVERY_GLINT = ResourceLocation.parse(
            "kamen_rider_zeztz:textures/misc/recovery_glint.png"
    );

    /**
     * EQUAL_DEPTH_TEST lets this pass draw only where the depth already matches, so it must be
     * drawn after the geometry it overlays and with the same vertices. COLOR_WRITE leaves depth
     * untouched, and the texture uses blur without mipmaps.
     */
    public static final RenderType RECOVERY_GLINT_TYPE = RenderType.create(
            "recovery_glint",
            DefaultVertexFormat.POSITION_TEX,
            VertexFormat.Mode.QUADS,
            256,
            false,
            false,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderType.RENDERTYPE_ENTITY_GLINT_SHADER)
                    .setTextureState(new RenderStateShard.TextureStateShard(RECOVERY_GLINT, true, false))
                    .setWriteMaskState(RenderType.COLOR_WRITE)
                    .setCullState(RenderType.NO_CULL)
                    .setDepthTestState(RenderType.EQUAL_DEPTH_TEST)
                    .setTransparencyState(RenderType.GLINT_TRANSPARENCY)
                    .setTexturingState(RenderType.ENTITY_GLINT_TEXTURING)
                    .createCompositeState(false)
    );
}
