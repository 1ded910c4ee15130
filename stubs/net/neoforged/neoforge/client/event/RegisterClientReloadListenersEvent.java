// Stand-in for the host: client resource reload listener registration (mod bus), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
	private final List<PreparableReloadListener> listeners;

	/** Host-internal constructor. */
	public RegisterClientReloadListenersEvent(List<PreparableReloadListener> listeners) {
		this.listeners = listeners;
	}

	public void registerReloadListener(PreparableReloadListener reloadListener) {
		listeners.add(reloadListener);
	}

	/** Host-visible: the listeners registered. */
	public List<PreparableReloadListener> getListeners() {
		return listeners;
	}
}
