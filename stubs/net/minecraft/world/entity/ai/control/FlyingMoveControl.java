// Stand-in for the host: net.minecraft.world.entity.ai.control.FlyingMoveControl, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class FlyingMoveControl extends MoveControl {
	private final int maxTurn;
	private final boolean hoversInPlace;

	public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
		super(mob);
		this.maxTurn = maxTurn;
		this.hoversInPlace = hoversInPlace;
	}

	@Override
	public void tick() {
		if (this.operation == MoveControl.Operation.MOVE_TO) {
			this.operation = MoveControl.Operation.WAIT;
			this.mob.setNoGravity(true);
			double dx = this.wantedX - this.mob.getX();
			double dy = this.wantedY - this.mob.getY();
			double dz = this.wantedZ - this.mob.getZ();
			double distSq = dx * dx + dy * dy + dz * dz;
			if (distSq < 2.5000003E-7F) {
				this.mob.setYya(0.0F);
				this.mob.setZza(0.0F);
				return;
			}
			float yaw = (float) (Math.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F;
			this.mob.setYRot(this.rotlerp(this.mob.getYRot(), yaw, 90.0F));
			float speed;
			// A mob lacking the movement or flying speed attribute gets 0.0 or 0.4 here, where the
			// game reads the attribute directly and throws.
			if (this.mob.onGround())
				speed = (float) (this.speedModifier * this.movementSpeed());
			else
				speed = (float) (this.speedModifier * (this.mob.getAttributes().hasAttribute(Attributes.FLYING_SPEED) ? this.mob.getAttributeValue(Attributes.FLYING_SPEED) : 0.4));
			this.mob.setSpeed(speed);
			double horizontal = Math.sqrt(dx * dx + dz * dz);
			if (Math.abs(dy) > 1.0E-5F || Math.abs(horizontal) > 1.0E-5F) {
				float pitch = (float) (-(Math.atan2(dy, horizontal) * 180.0F / (float) Math.PI));
				this.mob.setXRot(this.rotlerp(this.mob.getXRot(), pitch, (float) this.maxTurn));
				this.mob.setYya(dy > 0.0 ? speed : -speed);
			}
		} else {
			if (!this.hoversInPlace)
				this.mob.setNoGravity(false);
			this.mob.setYya(0.0F);
			this.mob.setZza(0.0F);
		}
	}
}
