// Stand-in for the host: a texture object (no GPU upload), written from the mod's calls.
package net.minecraft.client.renderer.texture;

public abstract class AbstractTexture implements AutoCloseable {
	protected boolean blur;
	protected boolean mipmap;

	public int getId() {
		return System.identityHashCode(this);
	}

	public void releaseId() {
	}

	@Override
	public void close() {
	}
}
