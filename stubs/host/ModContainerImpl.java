// Stand-in for the host: the container of the loaded mod (its id and mod bus), written from the mod's calls.
package host;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;

/** The container FML makes for a Java mod: its id and its own event bus. */
public final class ModContainerImpl extends ModContainer {
	private final IEventBus eventBus;
	private Object instance;

	public ModContainerImpl(String modId, IEventBus eventBus) {
		super(modId);
		this.eventBus = eventBus;
	}

	@Override
	public IEventBus getEventBus() {
		return eventBus;
	}

	/** The mod's main object, once constructed. */
	public Object getInstance() {
		return instance;
	}

	void setInstance(Object instance) {
		this.instance = instance;
	}
}
