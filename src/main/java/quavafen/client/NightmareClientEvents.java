/*
 * On the client mod event bus, registers the three JSON loaders as client resource reload
 * listeners, so they are refilled from resource packs on each resource reload.
 */
package quavafen.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

@EventBusSubscriber(modid = "kamen_rider_zeztz", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
public class NightmareClientEvents {

    @SubscribeEvent
    public static void onRegisterClientReloadListeners(RegisterClientReloadListenersEvent event) {
        // The package list is registered before the form-to-model map.
        event.registerReloadListener(NightmareModelManager.forPackages());
        event.registerReloadListener(NightmareModelManager.forForms());
        event.registerReloadListener(new NightmareEffectManager());
    }
}
