// Stand-in for the host: the controllers registered by an animatable, written from the mod's calls.
package software.bernie.geckolib.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
	private final Map<String, AnimationController<T>> animationControllers;

	@SuppressWarnings("unchecked")
	public AnimatableManager(GeoAnimatable animatable) {
		ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
		animatable.registerControllers(registrar);
		Map<String, AnimationController<T>> map = new LinkedHashMap<>();
		for (AnimationController<? extends GeoAnimatable> controller : registrar.controllers())
			map.put(controller.getName(), (AnimationController<T>) controller);
		this.animationControllers = map;
	}

	public Map<String, AnimationController<T>> getAnimationControllers() {
		return this.animationControllers;
	}

	/**
	 * This stub ignores animName and stops the triggered animation on every controller, while in
	 * GeckoLib the argument limits which controller's triggered animation is stopped.
	 */
	public void stopTriggeredAnimation(String animName) {
		for (AnimationController<?> controller : getAnimationControllers().values())
			controller.stopTriggeredAnimation();
	}

	public void tryTriggerAnimation(String controllerName, String animName) {
		for (AnimationController<?> controller : getAnimationControllers().values()) {
			if ((controllerName == null || controller.getName().equals(controllerName)) && controller.tryTriggerAnimation(animName))
				return;
		}
	}

	public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
		public ControllerRegistrar add(AnimationController<?> controller) {
			controllers().add(controller);
			return this;
		}

		public ControllerRegistrar add(AnimationController<?>... controllers) {
			for (AnimationController<?> c : controllers)
				controllers().add(c);
			return this;
		}

		public ControllerRegistrar remove(String name) {
			controllers().removeIf(controller -> controller.getName().equals(name));
			return this;
		}
	}
}
