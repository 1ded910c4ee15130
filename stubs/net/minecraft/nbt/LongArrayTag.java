// Stand-in for the host: NBT long array tag, written from the mod's calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public class LongArrayTag implements Tag {
	private long[] data;

	public LongArrayTag(long[] data) {
		this.data = data;
	}

	@Override
	public void write(DataOutput output) throws IOException {
		output.writeInt(data.length);
		for (long v : data)
			output.writeLong(v);
	}

	@Override
	public byte getId() {
		return TAG_LONG_ARRAY;
	}

	@Override
	public LongArrayTag copy() {
		return new LongArrayTag(data.clone());
	}

	public long[] getAsArray() {
		return data;
	}

	public int size() {
		return data.length;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof LongArrayTag t && Arrays.equals(data, t.data);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(data);
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[L;");
		for (int i = 0; i < data.length; i++)
			b.append(i == 0 ? "" : ",").append(data[i]).append("L");
		return b.append(']').toString();
	}
}
