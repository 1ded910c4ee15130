// Stand-in for the host: render state; only the shader colour is kept, written from the mod's calls.
package com.mojang.blaze3d.systems;

public class RenderSystem {
	private static final float[] shaderColor = new float[] {1.0F, 1.0F, 1.0F, 1.0F};

	public static void setShaderColor(float r, float g, float b, float a) {
		shaderColor[0] = r;
		shaderColor[1] = g;
		shaderColor[2] = b;
		shaderColor[3] = a;
	}
}
