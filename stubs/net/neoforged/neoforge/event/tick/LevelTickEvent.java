// Stand-in for the host: NeoForge's level tick events, written from the mod's calls.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public abstract class LevelTickEvent extends Event {
	/**
	 * Stored but never read in this stub, while NeoForge exposes whether time remains.
	 */
	private final BooleanSupplier hasTime;
	private final Level level;

	protected LevelTickEvent(BooleanSupplier hasTime, Level level) {
		this.hasTime = hasTime;
		this.level = level;
	}

	public Level getLevel() {
		return level;
	}

	public static class Pre extends LevelTickEvent {
		public Pre(BooleanSupplier haveTime, Level level) {
			super(haveTime, level);
		}
	}

	public static class Post extends LevelTickEvent {
		public Post(BooleanSupplier haveTime, Level level) {
			super(haveTime, level);
		}
	}
}
