// Stand-in for the host: profiler (does nothing here), written from the mod's calls.
package net.minecraft.util.profiling;

import java.util.function.Supplier;

public interface ProfilerFiller {
	ProfilerFiller EMPTY = new ProfilerFiller() {
	};

	default void startTick() {
	}

	default void endTick() {
	}

	default void push(String name) {
	}

	default void push(Supplier<String> nameSupplier) {
	}

	default void pop() {
	}

	default void popPush(String name) {
	}

	default void popPush(Supplier<String> nameSupplier) {
	}

	default void incrementCounter(String name) {
	}
}
