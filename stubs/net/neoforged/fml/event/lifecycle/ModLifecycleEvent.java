// Stand-in for the host: base of FML's mod lifecycle events, written from the mod's calls.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModLifecycleEvent extends Event implements IModBusEvent {
	private final ModContainer container;

	public ModLifecycleEvent(ModContainer container) {
		this.container = container;
	}

	public final String description() {
		String cn = getClass().getName();
		return cn.substring(cn.lastIndexOf('.') + 1);
	}

	public ModContainer getContainer() {
		return container;
	}

	@Override
	public String toString() {
		return description();
	}
}
