// Stand-in for the host: custom payload with its type id, written from the mod's calls.
package net.minecraft.network.protocol.common.custom;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.codec.StreamDecoder;
import net.minecraft.network.codec.StreamMemberEncoder;
import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
	CustomPacketPayload.Type<? extends CustomPacketPayload> type();

	static <B extends ByteBuf, T extends CustomPacketPayload> StreamCodec<B, T> codec(StreamMemberEncoder<B, T> encoder, StreamDecoder<B, T> decoder) {
		return StreamCodec.ofMember(encoder, decoder);
	}

	static <T extends CustomPacketPayload> CustomPacketPayload.Type<T> createType(String id) {
		return new Type<>(ResourceLocation.withDefaultNamespace(id));
	}

	record Type<T extends CustomPacketPayload>(ResourceLocation id) {
	}

	record TypeAndCodec<B extends FriendlyByteBuf, T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type, StreamCodec<B, T> codec) {
	}
}
