/*
 * Registers the same three loaders as server data reload listeners. Both sets write the same
 * static maps, so whichever reload runs last sets their contents.
 */
package quavafen.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddReloadListenerEvent;

@EventBusSubscriber
public class NightmareDataReloadListeners {
    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(NightmareModelManager.forPackages());
        event.addListener(NightmareModelManager.forForms());
        event.addListener(new NightmareEffectManager());
    }
}
