package quavafen;

import host.StandInHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test support: the mod started once per test run in the stand-in host, and players who join it
 * far apart from each other so that tests do not meet.
 */
public final class TestGame {
	private static final AtomicInteger PLAYERS = new AtomicInteger();

	private TestGame() {
	}

	public static StandInHost host() {
		return StandInHost.start();
	}

	/** Logs in a new player standing on the ground of the overworld, 2000 blocks from the last one. */
	public static ServerPlayer newPlayer() {
		StandInHost host = host();
		int n = PLAYERS.incrementAndGet();
		ServerPlayer player = host.login("Tester" + n);
		host.onServer(() -> player.teleportTo(host.overworld(), 2000.5 * n, -60, 0.5, 0, 0));
		return player;
	}

	/** Puts the item in the player's hand, as picking it from the creative tab would. */
	public static ItemStack hold(ServerPlayer player, InteractionHand hand, Item item) {
		ItemStack stack = new ItemStack(item);
		host().onServer(() -> player.setItemInHand(hand, stack));
		return stack;
	}

	public static void tick(int n) {
		host().tick(n);
	}
}
