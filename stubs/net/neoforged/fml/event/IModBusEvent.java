// Stand-in for the host: marker of events posted on a mod's own bus, written from the mod's calls.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
