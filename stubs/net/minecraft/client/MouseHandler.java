// Stand-in for the host: the mouse position, written from the mod's calls.
package net.minecraft.client;

public class MouseHandler {
	private double xpos;
	private double ypos;

	public double xpos() {
		return this.xpos;
	}

	public double ypos() {
		return this.ypos;
	}
}
