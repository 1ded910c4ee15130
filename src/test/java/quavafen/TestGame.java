package quavafen;

import host.StandInHost;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

/**
 * Test support: the mod started once per test run in the stand-in host, and players who join it
 * far apart from each other so that tests do not meet.
 */
public final class TestGame {
	private static final AtomicInteger PLAYERS = new AtomicInteger();

	private TestGame() {
	}

	/** The started host; the first call installs the test data pack in the world before starting, as a player would. */
	public static StandInHost host() {
		if (StandInHost.get() == null)
			installDataPack();
		return StandInHost.start();
	}

	/** Copies the test resources' datapack/ to the world's datapacks folder in the game folder (the working directory). */
	private static void installDataPack() {
		try {
			Path from = Paths.get(TestGame.class.getResource("/datapack").toURI());
			Path to = Paths.get("saves", StandInHost.WORLD, "datapacks", "test_pack");
			try (Stream<Path> files = Files.walk(from)) {
				for (Path file : files.toList()) {
					Path target = to.resolve(from.relativize(file).toString());
					if (Files.isDirectory(file))
						Files.createDirectories(target);
					else
						Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException("The test data pack could not be installed", e);
		}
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
