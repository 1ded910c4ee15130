// Stand-in for the host: what a state handler sees for one animation pass, written from the mod's calls.
package software.bernie.geckolib.animation;

import java.util.Objects;

import software.bernie.geckolib.animatable.GeoAnimatable;

public class AnimationState<T extends GeoAnimatable> {
	private final T animatable;
	private final float limbSwing;
	private final float limbSwingAmount;
	private final float partialTick;
	private final boolean isMoving;
	protected AnimationController<T> controller;
	public double animationTick;

	public AnimationState(T animatable, float limbSwing, float limbSwingAmount, float partialTick, boolean isMoving) {
		this.animatable = animatable;
		this.limbSwing = limbSwing;
		this.limbSwingAmount = limbSwingAmount;
		this.partialTick = partialTick;
		this.isMoving = isMoving;
	}

	public double getAnimationTick() {
		return this.animationTick;
	}

	public T getAnimatable() {
		return this.animatable;
	}

	public float getLimbSwing() {
		return this.limbSwing;
	}

	public float getLimbSwingAmount() {
		return this.limbSwingAmount;
	}

	public float getPartialTick() {
		return this.partialTick;
	}

	public boolean isMoving() {
		return this.isMoving;
	}

	public AnimationController<T> getController() {
		return this.controller;
	}

	public AnimationState<T> withController(AnimationController<T> controller) {
		this.controller = controller;
		return this;
	}

	public boolean isCurrentAnimation(RawAnimation animation) {
		return Objects.equals(this.controller.getCurrentRawAnimation(), animation);
	}

	public boolean isCurrentAnimationStage(String name) {
		RawAnimation current = this.controller.getCurrentRawAnimation();
		return current != null && current.getAnimationStages().stream().anyMatch(s -> s.animationName().equals(name));
	}

	public void resetCurrentAnimation() {
		this.controller.forceAnimationReset();
	}

	public void setControllerSpeed(float speed) {
		this.controller.setAnimationSpeed(speed);
	}

	public void setAnimation(RawAnimation animation) {
		this.controller.setAnimation(animation);
	}

	public PlayState setAndContinue(RawAnimation animation) {
		this.controller.setAnimation(animation);
		return PlayState.CONTINUE;
	}
}
