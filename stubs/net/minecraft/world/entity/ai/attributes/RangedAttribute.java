// Stand-in for the host: net.minecraft.world.entity.ai.attributes.RangedAttribute, written from the mod's calls.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
	private final double minValue;
	private final double maxValue;

	public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
		super(descriptionId, defaultValue);
		this.minValue = min;
		this.maxValue = max;
		// Unlike the game, a default outside the range passes unchecked here.
		if (min > max)
			throw new IllegalArgumentException("Minimum value cannot be bigger than maximum value!");
	}

	@Override
	public double sanitizeValue(double value) {
		return Double.isNaN(value) ? this.minValue : Math.max(this.minValue, Math.min(this.maxValue, value));
	}
}
