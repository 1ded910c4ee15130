/*
 * Registers a renderer factory for each of the twelve mod entity types, on the client only, when
 * the mod event bus fires the renderer-registration event. Each call pairs an entity type,
 * resolved from its deferred holder, with a constructor reference. The game calls that constructor
 * later with a renderer context to build the renderer. An entity type left out of this list has no
 * renderer on the client.
 */
package quavafen.init;

import quavafen.client.renderer.ButterflyRenderer;
import quavafen.client.renderer.CODESoldiersRenderer;
import quavafen.client.renderer.CodeZeroiderDroneRenderer;
import quavafen.client.renderer.CodeZeroiderRenderer;
import quavafen.client.renderer.KamenRiderNoxRenderer;
import quavafen.client.renderer.NightmareLadyRenderer;
import quavafen.client.renderer.NightmareRenderer;
import quavafen.client.renderer.NoxKnightRenderer;
import quavafen.client.renderer.NoxRenderer;
import quavafen.client.renderer.PhantomVineRenderer;
import quavafen.client.renderer.ProjectionCloneRenderer;
import quavafen.client.renderer.ZeztzDroneRenderer;

import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

/**
 * Dist.CLIENT keeps this class from being loaded on a dedicated server, where the client event and
 * renderer classes do not exist.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class QuavaFenModEntityRenderers {
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // Calling get() on the holder needs the entity registry to be filled already, which it is
        // by the time this event fires.
        event.registerEntityRenderer(QuavaFenModEntities.PROJECTION_CLONE.get(), ProjectionCloneRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.NIGHTMARE.get(), NightmareRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.CODE_ZEROIDER_DRONE.get(), CodeZeroiderDroneRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.BUTTERFLY.get(), ButterflyRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.NOX.get(), NoxRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.NOX_KNIGHT.get(), NoxKnightRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.ZEZTZ_DRONE.get(), ZeztzDroneRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.NIGHTMARE_LADY.get(), NightmareLadyRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.CODE_SOLDIERS.get(), CODESoldiersRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.PHANTOM_VINE.get(), PhantomVineRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.KAMEN_RIDER_NOX.get(), KamenRiderNoxRenderer::new);
        event.registerEntityRenderer(QuavaFenModEntities.CODE_ZEROIDER.get(), CodeZeroiderRenderer::new);
    }
}
