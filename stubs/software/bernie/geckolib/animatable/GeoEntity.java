// Stand-in for the host: a GeckoLib-animated entity; triggered animations go straight to its controllers, written from the mod's calls.
package software.bernie.geckolib.animatable;

import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animation.AnimatableManager;

public interface GeoEntity extends GeoAnimatable {
	@Override
	default double getTick(Object entity) {
		return ((Entity) entity).tickCount;
	}

	/**
	 * GeckoLib triggers locally only on the client and sends a packet from the server; this stub
	 * ignores the side.
	 */
	default void triggerAnim(String controllerName, String animName) {
		Entity entity = (Entity) this;
		AnimatableManager<GeoEntity> manager = getAnimatableInstanceCache().getManagerForId(entity.getId());
		manager.tryTriggerAnimation(controllerName, animName);
	}

	default void stopTriggeredAnim(String controllerName, String animName) {
		Entity entity = (Entity) this;
		AnimatableManager<GeoEntity> manager = getAnimatableInstanceCache().getManagerForId(entity.getId());
		manager.getAnimationControllers().values().forEach(c -> {
			if (controllerName == null || c.getName().equals(controllerName))
				c.stopTriggeredAnimation();
		});
	}
}
