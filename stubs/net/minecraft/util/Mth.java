// Stand-in for the host: Mth math helpers, written from the mod's calls.
package net.minecraft.util;

public class Mth {
	public static final float PI = (float) Math.PI;
	public static final float HALF_PI = (float) (Math.PI / 2);
	public static final float TWO_PI = (float) (Math.PI * 2);
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);
	public static final float RAD_TO_DEG = 180.0F / (float) Math.PI;
	public static final float EPSILON = 1.0E-5F;
	public static final float SQRT_OF_TWO = (float) Math.sqrt(2.0);

	/**
	 * Exact Math.sin here; the game's sin and cos read a precomputed table, so results can differ
	 * slightly.
	 */
	public static float sin(float value) {
		return (float) Math.sin(value);
	}

	public static float cos(float value) {
		return (float) Math.cos(value);
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}

	public static int floor(float value) {
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	public static int floor(double value) {
		int i = (int) value;
		return value < i ? i - 1 : i;
	}

	public static long lfloor(double value) {
		long l = (long) value;
		return value < l ? l - 1L : l;
	}

	public static float abs(float value) {
		return Math.abs(value);
	}

	public static int abs(int value) {
		return Math.abs(value);
	}

	public static int ceil(float value) {
		int i = (int) value;
		return value > i ? i + 1 : i;
	}

	public static int ceil(double value) {
		int i = (int) value;
		return value > i ? i + 1 : i;
	}

	public static int clamp(int value, int min, int max) {
		return Math.min(Math.max(value, min), max);
	}

	public static long clamp(long value, long min, long max) {
		return Math.min(Math.max(value, min), max);
	}

	public static float clamp(float value, float min, float max) {
		return value < min ? min : Math.min(value, max);
	}

	public static double clamp(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	public static int floorDiv(int dividend, int divisor) {
		return Math.floorDiv(dividend, divisor);
	}

	public static int nextInt(RandomSource random, int minimum, int maximum) {
		return minimum >= maximum ? minimum : random.nextInt(maximum - minimum + 1) + minimum;
	}

	public static float nextFloat(RandomSource random, float minimum, float maximum) {
		return minimum >= maximum ? minimum : random.nextFloat() * (maximum - minimum) + minimum;
	}

	public static double nextDouble(RandomSource random, double minimum, double maximum) {
		return minimum >= maximum ? minimum : random.nextDouble() * (maximum - minimum) + minimum;
	}

	public static int randomBetweenInclusive(RandomSource random, int minInclusive, int maxInclusive) {
		return random.nextInt(maxInclusive - minInclusive + 1) + minInclusive;
	}

	public static float normal(RandomSource random, float mean, float deviation) {
		return mean + (float) random.nextGaussian() * deviation;
	}

	public static boolean equal(float a, float b) {
		return Math.abs(b - a) < EPSILON;
	}

	public static boolean equal(double a, double b) {
		return Math.abs(b - a) < EPSILON;
	}

	public static int wrapDegrees(int angle) {
		int i = angle % 360;
		if (i >= 180)
			i -= 360;
		if (i < -180)
			i += 360;
		return i;
	}

	public static float wrapDegrees(float value) {
		float f = value % 360.0F;
		if (f >= 180.0F)
			f -= 360.0F;
		if (f < -180.0F)
			f += 360.0F;
		return f;
	}

	public static double wrapDegrees(double value) {
		double d = value % 360.0;
		if (d >= 180.0)
			d -= 360.0;
		if (d < -180.0)
			d += 360.0;
		return d;
	}

	public static float frac(float number) {
		return number - floor(number);
	}

	public static double frac(double number) {
		return number - lfloor(number);
	}

	/**
	 * Plain Math.atan2 here, whereas the game's Mth.atan2 is its own table-based approximation, so
	 * results can differ slightly.
	 */
	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}

	public static int hsvToRgb(float hue, float saturation, float value) {
		return hsvToArgb(hue, saturation, value, 0);
	}

	public static int hsvToArgb(float hue, float saturation, float value, int alpha) {
		int i = (int) (hue * 6.0F) % 6;
		float f = hue * 6.0F - (float) i;
		float f1 = value * (1.0F - saturation);
		float f2 = value * (1.0F - f * saturation);
		float f3 = value * (1.0F - (1.0F - f) * saturation);
		float r, g, b;
		switch (i) {
			case 0 -> { r = value; g = f3; b = f1; }
			case 1 -> { r = f2; g = value; b = f1; }
			case 2 -> { r = f1; g = value; b = f3; }
			case 3 -> { r = f1; g = f2; b = value; }
			case 4 -> { r = f3; g = f1; b = value; }
			case 5 -> { r = value; g = f1; b = f2; }
			default -> throw new RuntimeException("Something went wrong when converting from HSV to RGB. Input was " + hue + ", " + saturation + ", " + value);
		}
		return FastColor.ARGB32.color(alpha, clamp((int) (r * 255.0F), 0, 255), clamp((int) (g * 255.0F), 0, 255), clamp((int) (b * 255.0F), 0, 255));
	}

	public static float inverseLerp(float delta, float start, float end) {
		return (delta - start) / (end - start);
	}

	public static double inverseLerp(double delta, double start, double end) {
		return (delta - start) / (end - start);
	}

	public static float lerp(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	public static double lerp(double delta, double start, double end) {
		return start + delta * (end - start);
	}

	public static int lerpInt(float delta, int start, int end) {
		return start + floor(delta * (float) (end - start));
	}

	public static double lengthSquared(double x, double y) {
		return x * x + y * y;
	}

	public static double length(double x, double y) {
		return Math.sqrt(lengthSquared(x, y));
	}

	public static double lengthSquared(double x, double y, double z) {
		return x * x + y * y + z * z;
	}

	public static double length(double x, double y, double z) {
		return Math.sqrt(lengthSquared(x, y, z));
	}

	public static double map(double input, double inputMin, double inputMax, double outputMin, double outputMax) {
		return lerp(inverseLerp(input, inputMin, inputMax), outputMin, outputMax);
	}

	public static float map(float input, float inputMin, float inputMax, float outputMin, float outputMax) {
		return lerp(inverseLerp(input, inputMin, inputMax), outputMin, outputMax);
	}
}
