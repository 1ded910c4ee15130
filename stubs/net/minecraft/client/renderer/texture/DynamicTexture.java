// Stand-in for the host: a texture holding a NativeImage in memory, written from the mod's calls.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
	private NativeImage pixels;

	public DynamicTexture(NativeImage pixels) {
		this.pixels = pixels;
	}

	public DynamicTexture(int width, int height, boolean useCalloc) {
		this.pixels = new NativeImage(width, height, useCalloc);
	}

	@Override
	public void close() {
		if (this.pixels != null) {
			this.pixels.close();
			this.releaseId();
			this.pixels = null;
		}
	}
}
