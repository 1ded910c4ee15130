// Stand-in for the host: FML's FMLConstructModEvent, written from the mod's calls.
package net.neoforged.fml.event.lifecycle;

import net.neoforged.fml.ModContainer;

public class FMLConstructModEvent extends ParallelDispatchEvent {
	public FMLConstructModEvent(ModContainer container) {
		super(container);
	}
}
