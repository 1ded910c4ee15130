// Stand-in for the host: key mapping registration (mod bus); adds them to the options, written from the mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
	private final Options options;

	/** Host-internal constructor. */
	public RegisterKeyMappingsEvent(Options options) {
		this.options = options;
	}

	public void register(KeyMapping key) {
		KeyMapping[] arr = Arrays.copyOf(options.keyMappings, options.keyMappings.length + 1);
		arr[arr.length - 1] = key;
		options.keyMappings = arr;
	}
}
