// Stand-in for the host: an animation controller keeping its current/triggered animation and state (no keyframes), written from the mod's calls.
package software.bernie.geckolib.animation;

import java.util.LinkedHashMap;
import java.util.Map;

import software.bernie.geckolib.animatable.GeoAnimatable;

/**
 * Keeps just the chosen animation and a state, with no keyframes: a TRANSITIONING controller
 * becomes RUNNING on its next process call, and transitionLength and animationSpeed are never
 * read, whereas GeckoLib blends over the transition ticks.
 */
public class AnimationController<T extends GeoAnimatable> {
	protected final T animatable;
	protected final String name;
	protected final AnimationStateHandler<T> stateHandler;
	/**
	 * Nothing in this stub adds entries here, unlike GeckoLib's triggerableAnim, so
	 * tryTriggerAnimation returns false unless a subclass fills the map.
	 */
	protected final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>(0);
	protected RawAnimation triggeredAnimation;
	protected RawAnimation currentRawAnimation;
	protected State animationState = State.STOPPED;
	protected double animationSpeed = 1.0;
	protected int transitionLength;
	protected boolean needsAnimationReload;

	public AnimationController(T animatable, AnimationStateHandler<T> animationHandler) {
		this(animatable, "base_controller", 0, animationHandler);
	}

	public AnimationController(T animatable, String name, AnimationStateHandler<T> animationHandler) {
		this(animatable, name, 0, animationHandler);
	}

	public AnimationController(T animatable, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
		this(animatable, "base_controller", transitionTickTime, animationHandler);
	}

	public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> animationHandler) {
		this.animatable = animatable;
		this.name = name;
		this.transitionLength = transitionTickTime;
		this.stateHandler = animationHandler;
	}

	public String getName() {
		return this.name;
	}

	public void setAnimation(RawAnimation rawAnimation) {
		if (rawAnimation == null || rawAnimation.getAnimationStages().isEmpty()) {
			stop();
			return;
		}
		if (this.needsAnimationReload || !rawAnimation.equals(this.currentRawAnimation)) {
			this.currentRawAnimation = rawAnimation;
			this.animationState = State.TRANSITIONING;
			this.needsAnimationReload = false;
		}
	}

	public boolean tryTriggerAnimation(String animName) {
		RawAnimation anim = this.triggerableAnimations.get(animName);
		if (anim == null)
			return false;
		this.triggeredAnimation = anim;
		if (this.animationState == State.STOPPED)
			this.animationState = State.TRANSITIONING;
		return true;
	}

	public void stopTriggeredAnimation() {
		this.triggeredAnimation = null;
	}

	public void forceAnimationReset() {
		this.needsAnimationReload = true;
	}

	public boolean hasAnimationFinished() {
		return this.currentRawAnimation != null && this.animationState == State.STOPPED;
	}

	public void stop() {
		this.animationState = State.STOPPED;
	}

	/** Host-internal: one animation pass; runs the state handler (or keeps a triggered animation) and updates the state. */
	public void process(AnimationState<T> state) {
		state.withController(this);
		if (this.triggeredAnimation != null) {
			if (this.currentRawAnimation != this.triggeredAnimation)
				this.currentRawAnimation = this.triggeredAnimation;
			this.animationState = State.RUNNING;
			return;
		}
		PlayState result = this.stateHandler == null ? PlayState.STOP : this.stateHandler.handle(state);
		if (result == PlayState.STOP || this.currentRawAnimation == null)
			stop();
		else
			this.animationState = State.RUNNING;
	}

	@FunctionalInterface
	public interface AnimationStateHandler<A extends GeoAnimatable> {
		PlayState handle(AnimationState<A> event);
	}

	public enum State {
		RUNNING, TRANSITIONING, PAUSED, STOPPED
	}
}
