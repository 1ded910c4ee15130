/*
 * Client-only handler on the mod bus that supplies the layer definitions for nine models. Each
 * model's LAYER_LOCATION is paired with its createBodyLayer factory. The event calls that factory
 * to build the mesh, which renderers later bake by the same location.
 */
package quavafen.init;

import quavafen.client.model.ModelWolf_Shadow;
import quavafen.client.model.Modeldawn;
import quavafen.client.model.Modelgun_shadow;
import quavafen.client.model.Modelknight;
import quavafen.client.model.Modelmugen;
import quavafen.client.model.Modelnox;
import quavafen.client.model.Modelskin;
import quavafen.client.model.Modelvrocan_buggy;
import quavafen.client.model.Modelzeztz;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class QuavaFenModModels {
	@SubscribeEvent
	public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
		event.registerLayerDefinition(Modelgun_shadow.LAYER_LOCATION, Modelgun_shadow::createBodyLayer);
		event.registerLayerDefinition(Modelknight.LAYER_LOCATION, Modelknight::createBodyLayer);
		event.registerLayerDefinition(Modelnox.LAYER_LOCATION, Modelnox::createBodyLayer);
		event.registerLayerDefinition(Modelvrocan_buggy.LAYER_LOCATION, Modelvrocan_buggy::createBodyLayer);
		event.registerLayerDefinition(ModelWolf_Shadow.LAYER_LOCATION, ModelWolf_Shadow::createBodyLayer);
		event.registerLayerDefinition(Modeldawn.LAYER_LOCATION, Modeldawn::createBodyLayer);
		event.registerLayerDefinition(Modelskin.LAYER_LOCATION, Modelskin::createBodyLayer);
		event.registerLayerDefinition(Modelzeztz.LAYER_LOCATION, Modelzeztz::createBodyLayer);
		event.registerLayerDefinition(Modelmugen.LAYER_LOCATION, Modelmugen::createBodyLayer);
	}
}
