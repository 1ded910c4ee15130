// Stand-in for the host: the server and client threads of the single process, written from the mod's calls.
package host;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.neoforged.fml.util.thread.SidedThreadGroups;

/**
 * One thread in SidedThreadGroups.SERVER runs all server work (ticks, logins, item use, commands,
 * server-bound payloads); one thread in SidedThreadGroups.CLIENT runs the client tick events. Calls
 * from any other thread are handed over and waited for; calls already on the right thread run at once.
 */
public final class Threads {
	private static volatile Thread serverThread;
	private static volatile Thread clientThread;
	private static final ExecutorService SERVER = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(SidedThreadGroups.SERVER, r, "Server thread");
		t.setDaemon(true);
		serverThread = t;
		return t;
	});
	private static final ExecutorService CLIENT = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(SidedThreadGroups.CLIENT, r, "Render thread");
		t.setDaemon(true);
		clientThread = t;
		return t;
	});

	private Threads() {
	}

	public static boolean isServerThread() {
		return Thread.currentThread() == serverThread;
	}

	public static boolean isClientThread() {
		return Thread.currentThread() == clientThread;
	}

	public static <T> T onServer(Callable<T> work) {
		return isServerThread() ? callNow(work) : await(SERVER.submit(work));
	}

	public static void onServer(Runnable work) {
		onServer(() -> {
			work.run();
			return null;
		});
	}

	public static <T> T onClient(Callable<T> work) {
		return isClientThread() ? callNow(work) : await(CLIENT.submit(work));
	}

	public static void onClient(Runnable work) {
		onClient(() -> {
			work.run();
			return null;
		});
	}

	private static <T> T callNow(Callable<T> work) {
		try {
			return work.call();
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static <T> T await(Future<T> future) {
		try {
			return future.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException re)
				throw re;
			if (cause instanceof Error err)
				throw err;
			throw new RuntimeException(cause);
		}
	}
}
