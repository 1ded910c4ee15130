// Stand-in for the host: the local keyboard state that the host or a test sets (Alt/Shift/Ctrl, key presses).
package host;

import net.minecraft.client.KeyMapping;

public final class ClientInput {
	private static volatile boolean altDown;
	private static volatile boolean shiftDown;
	private static volatile boolean controlDown;

	private ClientInput() {
	}

	public static boolean isAltDown() {
		return altDown;
	}

	public static void setAltDown(boolean down) {
		altDown = down;
	}

	public static boolean isShiftDown() {
		return shiftDown;
	}

	public static void setShiftDown(boolean down) {
		shiftDown = down;
	}

	public static boolean isControlDown() {
		return controlDown;
	}

	public static void setControlDown(boolean down) {
		controlDown = down;
	}

	/** Presses a key mapping: it is held and gets one click for consumeClick(). */
	public static void press(KeyMapping key) {
		key.hostPress();
	}

	/** Releases a held key mapping (pending clicks stay until consumed). */
	public static void release(KeyMapping key) {
		key.hostRelease();
	}

	/** Press then release: one click pending, not held. */
	public static void click(KeyMapping key) {
		key.hostPress();
		key.hostRelease();
	}
}
