/*
 * Keeps a boolean per player UUID in a concurrent map, written by setAltDown and read by
 * isAltDown, and drops a player's entry when that player logs out.
 */
package quavafen.procedures.util;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber
public class AltKeyStateManager {
    private static final Map<UUID, Boolean> STATE = new ConcurrentHashMap<>();

    public static void setAltDown(UUID player, boolean down) {
        STATE.put(player, down);
    }

    public static boolean isAltDown(UUID player) {
        // A player with no stored entry reads as false.
        return STATE.getOrDefault(player, false);
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        STATE.remove(event.getEntity().getUUID());
    }
}
