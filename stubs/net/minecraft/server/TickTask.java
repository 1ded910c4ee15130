// Stand-in for the host: net.minecraft.server.TickTask (a task queued on the server with the tick it was made for), written from the mod's calls.
package net.minecraft.server;

public class TickTask implements Runnable {
	private final int tick;
	private final Runnable runnable;

	public TickTask(int tick, Runnable runnable) {
		this.tick = tick;
		this.runnable = runnable;
	}

	public int getTick() {
		return this.tick;
	}

	@Override
	public void run() {
		this.runnable.run();
	}
}
