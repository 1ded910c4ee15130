package quavafen.procedures.util;

import net.minecraft.world.entity.player.Player;

/**
 * Holds the player whose action the server is handling right now, so that Screen.hasAltDown can
 * answer with that player's Alt state. Set and cleared by the mixins around item use and entity
 * interaction.
 */
public class AltKeyContext {
	private static final ThreadLocal<Player> CURRENT = new ThreadLocal<>();

	public static void set(Player player) {
		CURRENT.set(player);
	}

	public static void clear() {
		CURRENT.remove();
	}

	public static Player get() {
		return CURRENT.get();
	}
}
