// Stand-in for the host: named render state pieces (no GL state is touched), written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
	protected final String name;
	private final Runnable setupState;
	private final Runnable clearState;

	protected static final ShaderStateShard NO_SHADER = new ShaderStateShard();
	protected static final ShaderStateShard RENDERTYPE_ENTITY_GLINT_SHADER = new ShaderStateShard("rendertype_entity_glint");
	protected static final ShaderStateShard RENDERTYPE_EYES_SHADER = new ShaderStateShard("rendertype_eyes");
	protected static final ShaderStateShard RENDERTYPE_ENTITY_CUTOUT_NO_CULL_SHADER = new ShaderStateShard("rendertype_entity_cutout_no_cull");
	protected static final ShaderStateShard RENDERTYPE_ENTITY_TRANSLUCENT_SHADER = new ShaderStateShard("rendertype_entity_translucent");
	/**
	 * Every shard built here gets empty runnables, so no blending, texturing or other render state
	 * is ever set, unlike the game, whose shards call its render system.
	 */
	protected static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard ADDITIVE_TRANSPARENCY = new TransparencyStateShard("additive_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard GLINT_TRANSPARENCY = new TransparencyStateShard("glint_transparency", () -> {}, () -> {});
	protected static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency", () -> {}, () -> {});
	protected static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
	protected static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
	protected static final WriteMaskStateShard DEPTH_WRITE = new WriteMaskStateShard(false, true);
	protected static final CullStateShard CULL = new CullStateShard(true);
	protected static final CullStateShard NO_CULL = new CullStateShard(false);
	protected static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("always", 519);
	protected static final DepthTestStateShard EQUAL_DEPTH_TEST = new DepthTestStateShard("==", 514);
	protected static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=", 515);
	protected static final TexturingStateShard DEFAULT_TEXTURING = new TexturingStateShard("default_texturing", () -> {}, () -> {});
	protected static final TexturingStateShard ENTITY_GLINT_TEXTURING = new TexturingStateShard("entity_glint_texturing", () -> {}, () -> {});
	protected static final EmptyTextureStateShard NO_TEXTURE = new EmptyTextureStateShard();
	protected static final LightmapStateShard LIGHTMAP = new LightmapStateShard(true);
	protected static final LightmapStateShard NO_LIGHTMAP = new LightmapStateShard(false);
	protected static final OverlayStateShard OVERLAY = new OverlayStateShard(true);
	protected static final OverlayStateShard NO_OVERLAY = new OverlayStateShard(false);

	/**
	 * The setup and clear runnables are only stored, since this stub has no setupRenderState or
	 * clearRenderState, unlike the game, where a render type runs them around each draw.
	 */
	public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
		this.name = name;
		this.setupState = setupState;
		this.clearState = clearState;
	}

	@Override
	public String toString() {
		return this.name;
	}

	protected static class BooleanStateShard extends RenderStateShard {
		private final boolean enabled;

		public BooleanStateShard(String name, Runnable setupState, Runnable clearState, boolean enabled) {
			super(name, setupState, clearState);
			this.enabled = enabled;
		}

		@Override
		public String toString() {
			return this.name + "[" + this.enabled + "]";
		}
	}

	public static class ShaderStateShard extends RenderStateShard {
		private final Optional<String> shader;

		/**
		 * Keeps only a shader name and binds nothing, unlike the game's shard, which sets its
		 * shader on setup.
		 */
		public ShaderStateShard(String shaderName) {
			super("shader", () -> {}, () -> {});
			this.shader = Optional.of(shaderName);
		}

		public ShaderStateShard() {
			super("shader", () -> {}, () -> {});
			this.shader = Optional.empty();
		}

		@Override
		public String toString() {
			return this.name + "[" + this.shader + "]";
		}
	}

	public static class TransparencyStateShard extends RenderStateShard {
		public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class WriteMaskStateShard extends RenderStateShard {
		private final boolean writeColor;
		private final boolean writeDepth;

		public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
			super("write_mask_state", () -> {}, () -> {});
			this.writeColor = writeColor;
			this.writeDepth = writeDepth;
		}

		@Override
		public String toString() {
			return this.name + "[writeColor=" + this.writeColor + ", writeDepth=" + this.writeDepth + "]";
		}
	}

	public static class CullStateShard extends BooleanStateShard {
		public CullStateShard(boolean useCull) {
			super("cull", () -> {}, () -> {}, useCull);
		}
	}

	public static class LightmapStateShard extends BooleanStateShard {
		public LightmapStateShard(boolean useLightmap) {
			super("lightmap", () -> {}, () -> {}, useLightmap);
		}
	}

	public static class OverlayStateShard extends BooleanStateShard {
		public OverlayStateShard(boolean useOverlay) {
			super("overlay", () -> {}, () -> {}, useOverlay);
		}
	}

	public static class DepthTestStateShard extends RenderStateShard {
		private final String functionName;

		/**
		 * depthFunc is ignored and only the name reaches toString, unlike the game, which sets
		 * this depth function on setup.
		 */
		public DepthTestStateShard(String functionName, int depthFunc) {
			super("depth_test", () -> {}, () -> {});
			this.functionName = functionName;
		}

		@Override
		public String toString() {
			return this.name + "[" + this.functionName + "]";
		}
	}

	public static class TexturingStateShard extends RenderStateShard {
		public TexturingStateShard(String name, Runnable setupState, Runnable clearState) {
			super(name, setupState, clearState);
		}
	}

	public static class EmptyTextureStateShard extends RenderStateShard {
		public EmptyTextureStateShard(Runnable setupState, Runnable clearState) {
			super("texture", setupState, clearState);
		}

		EmptyTextureStateShard() {
			super("texture", () -> {}, () -> {});
		}

		protected Optional<ResourceLocation> cutoutTexture() {
			return Optional.empty();
		}
	}

	public static class TextureStateShard extends EmptyTextureStateShard {
		private final Optional<ResourceLocation> texture;
		private final boolean blur;
		private final boolean mipmap;

		/**
		 * blur and mipmap only show in toString and no texture is bound, unlike the game, which
		 * binds the texture with these filter settings on setup.
		 */
		public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
			super(() -> {}, () -> {});
			this.texture = Optional.of(texture);
			this.blur = blur;
			this.mipmap = mipmap;
		}

		@Override
		public String toString() {
			return this.name + "[" + this.texture + "(blur=" + this.blur + ", mipmap=" + this.mipmap + ")]";
		}

		@Override
		protected Optional<ResourceLocation> cutoutTexture() {
			return this.texture;
		}
	}
}
