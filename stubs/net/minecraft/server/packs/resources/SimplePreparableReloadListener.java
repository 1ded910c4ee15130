// Stand-in for the host: Minecraft's reload listener that prepares a value then applies it, written from the mod's calls.
package net.minecraft.server.packs.resources;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
	@Override
	public final CompletableFuture<Void> reload(PreparationBarrier barrier, ResourceManager resourceManager, ProfilerFiller preparationsProfiler, ProfilerFiller reloadProfiler, Executor backgroundExecutor, Executor gameExecutor) {
		return CompletableFuture.supplyAsync(() -> prepare(resourceManager, preparationsProfiler), backgroundExecutor)
				.thenCompose(barrier::wait)
				.thenAcceptAsync(prepared -> apply(prepared, resourceManager, reloadProfiler), gameExecutor);
	}

	protected abstract T prepare(ResourceManager resourceManager, ProfilerFiller profiler);

	protected abstract void apply(T object, ResourceManager resourceManager, ProfilerFiller profiler);
}
