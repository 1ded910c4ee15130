/*
 * On each client tick while a local player exists, the Alt key state is sent to the server. A
 * packet goes out as soon as the state changes, and otherwise at least every 40 ticks.
 */
package quavafen.client;

import quavafen.network.AltKeySyncMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(value = Dist.CLIENT)
public class AltKeySyncClientHandler {
    /**
     * These static fields keep the last value sent and the count of ticks since then, shared
     * across ticks.
     */
    private static boolean lastSent = false;
    private static int resyncTimer = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player, the timer does not advance and nothing is sent.
        if (mc.player == null) return;

        boolean altDown = Screen.hasAltDown();

        resyncTimer++;
        // If Alt is held steady, this still sends a refresh every 40 ticks, about two seconds at
        // 20 ticks per second.
        if (altDown != lastSent || resyncTimer >= 40) {
            lastSent = altDown;
            resyncTimer = 0;
            PacketDistributor.sendToServer(new AltKeySyncMessage(altDown));
        }
    }
}
