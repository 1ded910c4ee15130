// Stand-in for the host: DataComponentType (typed key for stack data, with its persistent codec), written from the mod's calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
	static <T> DataComponentType.Builder<T> builder() {
		return new Builder<>();
	}

	Codec<T> codec();

	default Codec<T> codecOrThrow() {
		Codec<T> c = codec();
		if (c == null)
			throw new IllegalStateException(this + " is not a persistent component");
		return c;
	}

	StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

	default boolean isTransient() {
		return codec() == null;
	}

	class Builder<T> {
		private Codec<T> codec;
		private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

		public DataComponentType.Builder<T> persistent(Codec<T> codec) {
			this.codec = codec;
			return this;
		}

		public DataComponentType<T> build() {
			// The stream codec here is always null, since the builder has no way to set it;
			// Minecraft derives one from the persistent codec and fails at build when neither
			// codec is set.
			return new Simple<>(codec, streamCodec);
		}

		static class Simple<T> implements DataComponentType<T> {
			private final Codec<T> codec;
			private final StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

			Simple(Codec<T> codec, StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec) {
				this.codec = codec;
				this.streamCodec = streamCodec;
			}

			@Override
			public Codec<T> codec() {
				return codec;
			}

			@Override
			public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
				return streamCodec;
			}

			@Override
			public String toString() {
				return String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(this));
			}
		}
	}
}
