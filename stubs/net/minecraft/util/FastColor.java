// Stand-in for the host: packed colour helpers, written from the mod's calls.
package net.minecraft.util;

public class FastColor {
	public static class ABGR32 {
		public static int alpha(int color) {
			return color >>> 24;
		}

		public static int red(int color) {
			return color & 0xFF;
		}

		public static int green(int color) {
			return color >> 8 & 0xFF;
		}

		public static int blue(int color) {
			return color >> 16 & 0xFF;
		}

		public static int color(int alpha, int blue, int green, int red) {
			return alpha << 24 | blue << 16 | green << 8 | red;
		}
	}

	public static class ARGB32 {
		public static int alpha(int color) {
			return color >>> 24;
		}

		public static int red(int color) {
			return color >> 16 & 0xFF;
		}

		public static int green(int color) {
			return color >> 8 & 0xFF;
		}

		public static int blue(int color) {
			return color & 0xFF;
		}

		public static int color(int alpha, int red, int green, int blue) {
			return alpha << 24 | red << 16 | green << 8 | blue;
		}

		public static int color(int red, int green, int blue) {
			return color(255, red, green, blue);
		}

		public static int color(int alpha, int color) {
			return alpha << 24 | color & 0xFFFFFF;
		}

		public static int multiply(int a, int b) {
			return color(alpha(a) * alpha(b) / 255, red(a) * red(b) / 255, green(a) * green(b) / 255, blue(a) * blue(b) / 255);
		}

		public static int lerp(float delta, int min, int max) {
			return color(Mth.lerpInt(delta, alpha(min), alpha(max)), Mth.lerpInt(delta, red(min), red(max)), Mth.lerpInt(delta, green(min), green(max)),
					Mth.lerpInt(delta, blue(min), blue(max)));
		}
	}
}
