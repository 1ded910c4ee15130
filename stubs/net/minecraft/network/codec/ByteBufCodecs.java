// Stand-in for the host: stream codecs over netty ByteBuf, written from the mod's calls.
package net.minecraft.network.codec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceKey;

public interface ByteBufCodecs {
	StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
	StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((b, v) -> b.writeByte(v), ByteBuf::readByte);
	StreamCodec<ByteBuf, Short> SHORT = StreamCodec.of((b, v) -> b.writeShort(v), ByteBuf::readShort);
	StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
	StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((b, v) -> wrap(b).writeVarInt(v), b -> wrap(b).readVarInt());
	StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((b, v) -> wrap(b).writeVarLong(v), b -> wrap(b).readVarLong());
	StreamCodec<ByteBuf, Long> LONG = StreamCodec.of(ByteBuf::writeLong, ByteBuf::readLong);
	StreamCodec<ByteBuf, Float> FLOAT = StreamCodec.of(ByteBuf::writeFloat, ByteBuf::readFloat);
	StreamCodec<ByteBuf, Double> DOUBLE = StreamCodec.of(ByteBuf::writeDouble, ByteBuf::readDouble);
	StreamCodec<ByteBuf, byte[]> BYTE_ARRAY = StreamCodec.of((b, v) -> wrap(b).writeByteArray(v), b -> wrap(b).readByteArray());
	StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(32767);
	StreamCodec<ByteBuf, Tag> TAG = StreamCodec.of((b, v) -> wrap(b).writeNbt(v), b -> wrap(b).readNbtTag());
	/**
	 * Unlike the game, which rejects a missing or non-compound tag when decoding, this stub
	 * decodes a missing tag to an empty CompoundTag.
	 */
	StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of((b, v) -> wrap(b).writeNbt(v), b -> {
		CompoundTag t = wrap(b).readNbt();
		return t == null ? new CompoundTag() : t;
	});
	StreamCodec<ByteBuf, Optional<CompoundTag>> OPTIONAL_COMPOUND_TAG = StreamCodec.of((b, v) -> wrap(b).writeNbt(v.orElse(null)),
			b -> Optional.ofNullable(wrap(b).readNbt()));

	private static FriendlyByteBuf wrap(ByteBuf b) {
		return b instanceof FriendlyByteBuf f ? f : new FriendlyByteBuf(b);
	}

	static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
		return StreamCodec.of((b, v) -> wrap(b).writeUtf(v, maxLength), b -> wrap(b).readUtf(maxLength));
	}

	static <T> StreamCodec<ByteBuf, T> fromCodec(Codec<T> codec) {
		return TAG.map(tag -> codec.parse(NbtOps.INSTANCE, tag).getOrThrow(msg -> new RuntimeException("Failed to decode: " + msg + " " + tag)),
				v -> codec.encodeStart(NbtOps.INSTANCE, v).getOrThrow(msg -> new RuntimeException("Failed to encode: " + msg + " " + v)));
	}

	/**
	 * The buffer's registry access is ignored: this stub parses and encodes with plain NbtOps,
	 * where the game uses registry-aware ops built from the buffer.
	 */
	static <T> StreamCodec<RegistryFriendlyByteBuf, T> fromCodecWithRegistries(Codec<T> codec) {
		return StreamCodec.of((b, v) -> TAG.encode(b, codec.encodeStart(NbtOps.INSTANCE, v).getOrThrow(msg -> new RuntimeException("Failed to encode: " + msg + " " + v))),
				b -> {
					Tag tag = TAG.decode(b);
					return codec.parse(NbtOps.INSTANCE, tag).getOrThrow(msg -> new RuntimeException("Failed to decode: " + msg + " " + tag));
				});
	}

	static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
		return StreamCodec.of((b, v) -> {
			b.writeBoolean(v.isPresent());
			v.ifPresent(x -> codec.encode(b, x));
		}, b -> b.readBoolean() ? Optional.of(codec.decode(b)) : Optional.empty());
	}

	static <B extends ByteBuf, V, C extends Collection<V>> StreamCodec<B, C> collection(IntFunction<C> factory, StreamCodec<? super B, V> codec) {
		return StreamCodec.of((b, c) -> {
			wrap(b).writeVarInt(c.size());
			for (V v : c)
				codec.encode(b, v);
		}, b -> {
			int n = wrap(b).readVarInt();
			C c = factory.apply(n);
			for (int i = 0; i < n; i++)
				c.add(codec.decode(b));
			return c;
		});
	}

	static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
		return codec -> collection(ArrayList::new, codec);
	}

	static <T> StreamCodec<RegistryFriendlyByteBuf, T> registry(ResourceKey<? extends Registry<T>> registryKey) {
		return StreamCodec.of((b, v) -> b.writeVarInt(registryOf(registryKey).getId(v)), b -> registryOf(registryKey).byId(b.readVarInt()));
	}

	static <T> StreamCodec<RegistryFriendlyByteBuf, Holder<T>> holderRegistry(ResourceKey<? extends Registry<T>> registryKey) {
		return StreamCodec.of((b, v) -> b.writeVarInt(registryOf(registryKey).getId(v.value())),
				b -> registryOf(registryKey).getHolder(b.readVarInt()).map(h -> (Holder<T>) h).orElseThrow());
	}

	@SuppressWarnings("unchecked")
	private static <T> Registry<T> registryOf(ResourceKey<? extends Registry<T>> registryKey) {
		return (Registry<T>) BuiltInRegistries.REGISTRY.get(registryKey.location());
	}
}
