// Stand-in for the host: NeoForge's event collecting the server data reload listeners, written from the mod's calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
	private final List<PreparableReloadListener> listeners = new ArrayList<>();
	private final RegistryAccess registryAccess;

	public AddReloadListenerEvent(RegistryAccess registryAccess) {
		this.registryAccess = registryAccess;
	}

	public void addListener(PreparableReloadListener listener) {
		listeners.add(listener);
	}

	public List<PreparableReloadListener> getListeners() {
		return Collections.unmodifiableList(listeners);
	}
}
