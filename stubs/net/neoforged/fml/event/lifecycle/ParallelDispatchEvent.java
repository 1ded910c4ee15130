// Stand-in for the host: lifecycle events that accept queued work, written from the mod's calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.neoforged.fml.ModContainer;

/**
 * Work queued here runs at once, on the loading thread, and the returned future is already
 * complete (exceptionally when the work threw).
 */
public abstract class ParallelDispatchEvent extends ModLifecycleEvent {
	public ParallelDispatchEvent(ModContainer container) {
		super(container);
	}

	public CompletableFuture<Void> enqueueWork(Runnable work) {
		try {
			work.run();
			return CompletableFuture.completedFuture(null);
		} catch (Throwable t) {
			return CompletableFuture.failedFuture(t);
		}
	}

	public <T> CompletableFuture<T> enqueueWork(Supplier<T> work) {
		try {
			return CompletableFuture.completedFuture(work.get());
		} catch (Throwable t) {
			return CompletableFuture.failedFuture(t);
		}
	}
}
