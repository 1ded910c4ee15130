// Stand-in for the host: buffer lookup by render type; the buffer source records which types were asked for, written from the mod's calls.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
	static BufferSource immediate(Object byteBufferBuilder) {
		return new BufferSource();
	}

	VertexConsumer getBuffer(RenderType renderType);

	class BufferSource implements MultiBufferSource {
		private final List<RenderType> requested = Collections.synchronizedList(new ArrayList<>());
		private int vertices;

		/** Host-internal constructor. */
		public BufferSource() {
		}

		@Override
		public VertexConsumer getBuffer(RenderType renderType) {
			requested.add(renderType);
			// This consumer only counts addVertex calls and drops colour, UV and normal data; the
			// game's buffer writes every vertex for drawing.
			return new VertexConsumer() {
				@Override
				public VertexConsumer addVertex(float x, float y, float z) {
					vertices++;
					return this;
				}

				@Override
				public VertexConsumer setColor(int red, int green, int blue, int alpha) {
					return this;
				}

				@Override
				public VertexConsumer setUv(float u, float v) {
					return this;
				}

				@Override
				public VertexConsumer setUv1(int u, int v) {
					return this;
				}

				@Override
				public VertexConsumer setUv2(int u, int v) {
					return this;
				}

				@Override
				public VertexConsumer setNormal(float x, float y, float z) {
					return this;
				}
			};
		}
	}
}
