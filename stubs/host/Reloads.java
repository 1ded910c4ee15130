// Stand-in for the host: runs reload listeners at once against a resource manager, written from the mod's calls.
package host;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class Reloads {
	private static final Logger LOGGER = LogManager.getLogger();
	private static final Executor DIRECT = Runnable::run;

	private Reloads() {
	}

	/** A profiler that records nothing (every call answers the default value). */
	public static ProfilerFiller inactiveProfiler() {
		return (ProfilerFiller) Proxy.newProxyInstance(ProfilerFiller.class.getClassLoader(), new Class<?>[] {ProfilerFiller.class}, (proxy, method, args) -> {
			if (method.getName().equals("toString"))
				return "InactiveProfiler";
			if (method.getName().equals("hashCode"))
				return System.identityHashCode(proxy);
			if (method.getName().equals("equals"))
				return proxy == args[0];
			Class<?> r = method.getReturnType();
			if (r == boolean.class)
				return false;
			if (r == int.class)
				return 0;
			if (r == long.class)
				return 0L;
			if (r == float.class)
				return 0f;
			if (r == double.class)
				return 0d;
			if (r == short.class)
				return (short) 0;
			if (r == byte.class)
				return (byte) 0;
			if (r == char.class)
				return (char) 0;
			return null;
		});
	}

	/** Runs each listener's prepare and apply phases on the calling thread, in order. */
	public static void run(List<? extends PreparableReloadListener> listeners, ResourceManager resourceManager) {
		ProfilerFiller profiler = inactiveProfiler();
		// Unlike the game's reload, where every listener's prepare phase finishes at the barrier
		// before any apply phase starts, this barrier completes at once, so each listener prepares
		// and applies before the next begins.
		PreparableReloadListener.PreparationBarrier barrier = new PreparableReloadListener.PreparationBarrier() {
			@Override
			public <T> CompletableFuture<T> wait(T value) {
				return CompletableFuture.completedFuture(value);
			}
		};
		for (PreparableReloadListener listener : listeners) {
			try {
				listener.reload(barrier, resourceManager, profiler, profiler, DIRECT, DIRECT).join();
			} catch (Exception e) {
				LOGGER.error("Reload listener {} failed", listener.getName(), e);
			}
		}
	}
}
