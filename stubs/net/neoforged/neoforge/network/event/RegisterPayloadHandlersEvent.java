// Stand-in for the host: NeoForge's mod-bus event where mods register their payloads, written from the mod's calls.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
	public RegisterPayloadHandlersEvent() {
	}

	public PayloadRegistrar registrar(String version) {
		return new PayloadRegistrar(version);
	}
}
