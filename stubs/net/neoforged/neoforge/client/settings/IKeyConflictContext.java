// Stand-in for the host: when a key binding is active, written from the mod's calls.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
	boolean isActive();

	boolean conflicts(IKeyConflictContext other);
}
