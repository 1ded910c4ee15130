// Stand-in for the host: the game window size (854x480 at GUI scale 2), written from the mod's calls.
package com.mojang.blaze3d.platform;

public final class Window {
	private int width = 854;
	private int height = 480;
	private double guiScale = 2.0;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getGuiScaledWidth() {
		return (int) Math.ceil(width / guiScale);
	}

	public int getGuiScaledHeight() {
		return (int) Math.ceil(height / guiScale);
	}
}
