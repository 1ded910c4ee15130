// Stand-in for the host: mouse button state (set through host.ClientInput), written from the mod's calls.
package net.minecraft.client;

public class MouseHandler {
	private boolean isLeftPressed;
	private boolean isMiddlePressed;
	private boolean isRightPressed;
	private double xpos;
	private double ypos;

	public boolean isRightPressed() {
		return this.isRightPressed;
	}

	public double xpos() {
		return this.xpos;
	}

	public double ypos() {
		return this.ypos;
	}

	/** Host-internal: sets a button's state (0 left, 1 right, 2 middle). */
	public void hostSetButton(int button, boolean pressed) {
		if (button == 0)
			this.isLeftPressed = pressed;
		else if (button == 1)
			this.isRightPressed = pressed;
		else if (button == 2)
			this.isMiddlePressed = pressed;
	}
}
