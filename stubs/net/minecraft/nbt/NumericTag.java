// Stand-in for the host: NBT numeric tag base, written from the mod's calls.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
	protected NumericTag() {
	}

	public abstract long getAsLong();

	public abstract int getAsInt();

	public abstract short getAsShort();

	public abstract byte getAsByte();

	public abstract double getAsDouble();

	public abstract float getAsFloat();

	public abstract Number getAsNumber();

	@Override
	public String toString() {
		return getAsString();
	}
}
