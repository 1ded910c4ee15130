// Stand-in for the host: NeoForge's mod-bus event for spawn placement rules, written from the mod's calls.
package net.neoforged.neoforge.event.entity;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** The mod registers no placements (its handlers are empty); the host only fires the event. */
public class RegisterSpawnPlacementsEvent extends Event implements IModBusEvent {
	public RegisterSpawnPlacementsEvent() {
	}
}
