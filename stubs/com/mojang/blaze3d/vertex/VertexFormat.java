// Stand-in for the host: a vertex format descriptor, written from the mod's calls.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
	private final List<String> elementNames;

	/** Host-internal constructor: the format is named by its element names. */
	public VertexFormat(List<String> elementNames) {
		this.elementNames = List.copyOf(elementNames);
	}

	@Override
	public String toString() {
		return "VertexFormat" + elementNames;
	}

	public enum Mode {
		LINES(4, 2, 2, false), LINE_STRIP(5, 2, 1, true), DEBUG_LINES(4, 2, 2, false), DEBUG_LINE_STRIP(5, 2, 1, true),
		TRIANGLES(4, 3, 3, false), TRIANGLE_STRIP(5, 3, 1, true), TRIANGLE_FAN(6, 3, 1, true), QUADS(4, 4, 4, false);

		public final int asGLMode;
		public final int primitiveLength;
		public final int primitiveStride;
		public final boolean connectedPrimitives;

		Mode(int asGLMode, int primitiveLength, int primitiveStride, boolean connectedPrimitives) {
			this.asGLMode = asGLMode;
			this.primitiveLength = primitiveLength;
			this.primitiveStride = primitiveStride;
			this.connectedPrimitives = connectedPrimitives;
		}
	}
}
