// Stand-in for the host: client extension registration (mod bus), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
	/** Host-internal constructor. */
	public RegisterClientExtensionsEvent() {
	}

	public void registerItem(IClientItemExtensions extensions, Item... items) {
		for (Item item : items)
			IClientItemExtensions.register(item, extensions);
	}

	public boolean isItemRegistered(Item item) {
		return IClientItemExtensions.isRegistered(item);
	}
}
