// Stand-in for the host: render types as named values (texture kept), written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
	private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();
	private final VertexFormat format;
	private final VertexFormat.Mode mode;
	private final int bufferSize;
	private final boolean affectsCrumbling;
	private final boolean sortOnUpload;

	public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
			Runnable setupState, Runnable clearState) {
		super(name, setupState, clearState);
		this.format = format;
		this.mode = mode;
		this.bufferSize = bufferSize;
		this.affectsCrumbling = affectsCrumbling;
		this.sortOnUpload = sortOnUpload;
	}

	public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
			boolean sortOnUpload, CompositeState state) {
		return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
	}

	public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, CompositeState state) {
		return create(name, format, mode, bufferSize, false, false, state);
	}

	/**
	 * Types are built from name, texture and translucency alone and cached by name plus texture;
	 * the rest is always the builder defaults (cull on, no lightmap, no overlay, no shader) with
	 * quads and a fixed buffer size, unlike the game, whose factories set shader, cull, lightmap
	 * and overlay per type.
	 */
	private static RenderType cached(String name, ResourceLocation texture, VertexFormat format, boolean translucent) {
		String key = name + (texture == null ? "" : "[" + texture + "]");
		return CACHE.computeIfAbsent(key, k -> {
			CompositeState.CompositeStateBuilder b = CompositeState.builder();
			if (texture != null)
				b.setTextureState(new TextureStateShard(texture, false, false));
			if (translucent)
				b.setTransparencyState(TRANSLUCENT_TRANSPARENCY);
			return create(name, format, VertexFormat.Mode.QUADS, 1536, true, translucent, b.createCompositeState(true));
		});
	}

	public static RenderType cutout() {
		return cached("cutout", null, DefaultVertexFormat.BLOCK, false);
	}

	public static RenderType entityCutoutNoCull(ResourceLocation location) {
		return cached("entity_cutout_no_cull", location, DefaultVertexFormat.NEW_ENTITY, false);
	}

	/**
	 * The outline flag is ignored, so both overloads give the same cached type, unlike the game,
	 * which keeps the flag in the composite state.
	 */
	public static RenderType entityCutoutNoCull(ResourceLocation location, boolean outline) {
		return entityCutoutNoCull(location);
	}

	public static RenderType entityTranslucent(ResourceLocation location) {
		return cached("entity_translucent", location, DefaultVertexFormat.NEW_ENTITY, true);
	}

	public static RenderType entityTranslucent(ResourceLocation location, boolean outline) {
		return entityTranslucent(location);
	}

	public static RenderType entityTranslucentCull(ResourceLocation location) {
		return cached("entity_translucent_cull", location, DefaultVertexFormat.NEW_ENTITY, true);
	}

	public static RenderType itemEntityTranslucentCull(ResourceLocation location) {
		return cached("item_entity_translucent_cull", location, DefaultVertexFormat.NEW_ENTITY, true);
	}

	public static RenderType eyes(ResourceLocation location) {
		return cached("eyes", location, DefaultVertexFormat.NEW_ENTITY, true);
	}

	public static RenderType glint() {
		return cached("glint", null, DefaultVertexFormat.POSITION_TEX, true);
	}

	public static RenderType entityGlintDirect() {
		return cached("entity_glint_direct", null, DefaultVertexFormat.POSITION_TEX, true);
	}

	public static RenderType armorCutoutNoCull(ResourceLocation location) {
		return cached("armor_cutout_no_cull", location, DefaultVertexFormat.NEW_ENTITY, false);
	}

	/**
	 * Built as quads with POSITION_COLOR, unlike the game's lines type, which uses line mode and a
	 * vertex format with a normal.
	 */
	public static RenderType lines() {
		return cached("lines", null, DefaultVertexFormat.POSITION_COLOR, false);
	}

	public VertexFormat format() {
		return format;
	}

	public VertexFormat.Mode mode() {
		return mode;
	}

	/** Host-visible: the texture this render type draws with, if any. */
	public Optional<ResourceLocation> texture() {
		return Optional.empty();
	}

	static final class CompositeRenderType extends RenderType {
		private final CompositeState state;

		CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
				CompositeState state) {
			super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
			this.state = state;
		}

		public CompositeState state() {
			return state;
		}

		@Override
		public Optional<ResourceLocation> texture() {
			return state.textureState.cutoutTexture();
		}

		@Override
		public String toString() {
			return "RenderType[" + this.name + ":" + this.state + "]";
		}
	}

	public static final class CompositeState {
		final EmptyTextureStateShard textureState;
		final ShaderStateShard shaderState;
		final TransparencyStateShard transparencyState;
		final DepthTestStateShard depthTestState;
		final CullStateShard cullState;
		final LightmapStateShard lightmapState;
		final OverlayStateShard overlayState;
		final WriteMaskStateShard writeMaskState;
		final TexturingStateShard texturingState;
		final boolean outline;

		CompositeState(CompositeStateBuilder b, boolean outline) {
			this.textureState = b.textureState;
			this.shaderState = b.shaderState;
			this.transparencyState = b.transparencyState;
			this.depthTestState = b.depthTestState;
			this.cullState = b.cullState;
			this.lightmapState = b.lightmapState;
			this.overlayState = b.overlayState;
			this.writeMaskState = b.writeMaskState;
			this.texturingState = b.texturingState;
			this.outline = outline;
		}

		public static CompositeStateBuilder builder() {
			return new CompositeStateBuilder();
		}

		@Override
		public String toString() {
			return "CompositeState[" + textureState + ", " + shaderState + ", " + transparencyState + ", " + depthTestState + ", " + cullState + ", "
					+ writeMaskState + ", " + texturingState + "]";
		}

		public static class CompositeStateBuilder {
			private EmptyTextureStateShard textureState = RenderStateShard.NO_TEXTURE;
			private ShaderStateShard shaderState = RenderStateShard.NO_SHADER;
			private TransparencyStateShard transparencyState = RenderStateShard.NO_TRANSPARENCY;
			private DepthTestStateShard depthTestState = RenderStateShard.LEQUAL_DEPTH_TEST;
			private CullStateShard cullState = RenderStateShard.CULL;
			private LightmapStateShard lightmapState = RenderStateShard.NO_LIGHTMAP;
			private OverlayStateShard overlayState = RenderStateShard.NO_OVERLAY;
			private WriteMaskStateShard writeMaskState = RenderStateShard.COLOR_DEPTH_WRITE;
			private TexturingStateShard texturingState = RenderStateShard.DEFAULT_TEXTURING;

			CompositeStateBuilder() {
			}

			public CompositeStateBuilder setTextureState(EmptyTextureStateShard textureState) {
				this.textureState = textureState;
				return this;
			}

			public CompositeStateBuilder setShaderState(ShaderStateShard shaderState) {
				this.shaderState = shaderState;
				return this;
			}

			public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparencyState) {
				this.transparencyState = transparencyState;
				return this;
			}

			public CompositeStateBuilder setDepthTestState(DepthTestStateShard depthTestState) {
				this.depthTestState = depthTestState;
				return this;
			}

			public CompositeStateBuilder setCullState(CullStateShard cullState) {
				this.cullState = cullState;
				return this;
			}

			public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMaskState) {
				this.writeMaskState = writeMaskState;
				return this;
			}

			public CompositeStateBuilder setTexturingState(TexturingStateShard texturingState) {
				this.texturingState = texturingState;
				return this;
			}

			public CompositeState createCompositeState(boolean outline) {
				return new CompositeState(this, outline);
			}
		}
	}
}
