// Stand-in for the host: model loading events (mod bus), written from the mod's calls.
package net.neoforged.neoforge.client.event;

import java.util.Set;

import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
	protected ModelEvent() {
	}

	public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
		private final Set<ModelResourceLocation> models;

		/** Host-internal constructor. */
		public RegisterAdditional(Set<ModelResourceLocation> models) {
			this.models = models;
		}

		public void register(ModelResourceLocation model) {
			if (!model.variant().equals(ModelResourceLocation.STANDALONE_VARIANT))
				throw new IllegalArgumentException("Side-loaded models must use the '" + ModelResourceLocation.STANDALONE_VARIANT + "' variant");
			models.add(model);
		}

		/** Host-visible: the models registered. */
		public Set<ModelResourceLocation> getModels() {
			return models;
		}
	}
}
