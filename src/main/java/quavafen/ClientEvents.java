/*
 * Asks the client model loader to also load and bake fourteen extra item models from the
 * kamen_rider_zeztz namespace whenever model loading runs. The class is subscribed on the mod
 * event bus and only on the client dist, so the handler never runs on a dedicated server. Each
 * path is wrapped as a standalone ModelResourceLocation, and a renderer can later fetch the baked
 * model by that same location.
 */
package quavafen;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;

/**
 * Registers additional standalone item models so they are loaded together
 * with the regular models.
 */
@EventBusSubscriber(modid = "kamen_rider_zeztz", bus = EventBusSubscriber.Bus.MOD, value = net.neoforged.api.distmarker.Dist.CLIENT)
public class ClientEvents {

    /**
     * Called each time models load, including resource reloads; a location left out of this list
     * is not baked, so code that fetches it by this location finds no baked model for it.
     */
    @SubscribeEvent
    public static void onRegisterAdditionalModels(ModelEvent.RegisterAdditional event) {
        // For a standalone location the path names a model JSON in the namespace's models folder,
        // so item/triple_zeztzer_geo is read from models/item/triple_zeztzer_geo.json; renaming
        // that file means renaming the path here and wherever the location is looked up.
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/triple_zeztzer_geo")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/triple_zeztzer_dualmare_geo")));
        
        // Each call adds one location and the order of calls does not matter, so another model is
        // added with one more register call using this namespace and its models-relative path.
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_dawn_taiken")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_dawn_souken")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_buster2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_buster_launcher2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_zeztzer_sword_mode2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_zeztzer_gun_mode2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_zeztzer_ax_mode2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_zeztzer_scythe_mode2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_breaker_blade_mode2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_breaker_shoot_mode2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_breaker_knuckle_mode2")));
        event.register(net.minecraft.client.resources.model.ModelResourceLocation.standalone(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/breakam_breaker_sickle_mode2")));
    }
}
