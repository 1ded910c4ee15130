// Stand-in for the host: NeoForge's registrar of a mod's payload types, written from the mod's calls.
package net.neoforged.neoforge.network.registration;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

import host.Network;

/** Registrations go to the host's in-process network (host.Network). */
public class PayloadRegistrar {
	private final String version;
	private final boolean optional;

	public PayloadRegistrar(String version) {
		this(version, false);
	}

	private PayloadRegistrar(String version, boolean optional) {
		this.version = version;
		this.optional = optional;
	}

	public <T extends CustomPacketPayload> PayloadRegistrar playBidirectional(CustomPacketPayload.Type<T> type, StreamCodec<? super RegistryFriendlyByteBuf, T> reader, IPayloadHandler<T> handler) {
		Network.register(type, reader, handler, true, true);
		return this;
	}

	public PayloadRegistrar optional() {
		return new PayloadRegistrar(version, true);
	}
}
