// Stand-in for the host: net.minecraft.world.entity.ai.control.MoveControl (turns the mob to the wanted position and sets its forward speed), written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl implements Control {
	public static final float MIN_SPEED = 5.0E-4F;
	public static final float MIN_SPEED_SQR = 2.5000003E-7F;
	protected static final int MAX_TURN = 90;
	protected final Mob mob;
	protected double wantedX;
	protected double wantedY;
	protected double wantedZ;
	protected double speedModifier;
	protected float strafeForwards;
	protected float strafeRight;
	protected MoveControl.Operation operation = MoveControl.Operation.WAIT;

	public MoveControl(Mob mob) {
		this.mob = mob;
	}

	public void setWantedPosition(double x, double y, double z, double speed) {
		this.wantedX = x;
		this.wantedY = y;
		this.wantedZ = z;
		this.speedModifier = speed;
		if (this.operation != MoveControl.Operation.JUMPING)
			this.operation = MoveControl.Operation.MOVE_TO;
	}

	/**
	 * A mob without the attribute gets 0.0 here, where the game reads it directly and throws.
	 */
	protected double movementSpeed() {
		return this.mob.getAttributes().hasAttribute(Attributes.MOVEMENT_SPEED) ? this.mob.getAttributeValue(Attributes.MOVEMENT_SPEED) : 0.0;
	}

	public void tick() {
		// Unlike the game, the strafe direction is not checked for walkable ground before it is
		// applied.
		if (this.operation == MoveControl.Operation.STRAFE) {
			float speed = (float) (this.speedModifier * this.movementSpeed());
			this.mob.setSpeed(speed);
			this.mob.setZza(this.strafeForwards);
			this.mob.setXxa(this.strafeRight);
			this.operation = MoveControl.Operation.WAIT;
		} else if (this.operation == MoveControl.Operation.MOVE_TO) {
			this.operation = MoveControl.Operation.WAIT;
			double dx = this.wantedX - this.mob.getX();
			double dz = this.wantedZ - this.mob.getZ();
			double dy = this.wantedY - this.mob.getY();
			double distSq = dx * dx + dy * dy + dz * dz;
			if (distSq < (double) MIN_SPEED_SQR) {
				this.mob.setZza(0.0F);
				return;
			}
			float yaw = (float) (Math.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F;
			this.mob.setYRot(this.rotlerp(this.mob.getYRot(), yaw, 90.0F));
			this.mob.setSpeed((float) (this.speedModifier * this.movementSpeed()));
			// The game also jumps when the mob stands below the top of the collision shape of the
			// block it is in, doors and fences aside; this stub does not.
			if (dy > (double) this.mob.maxUpStep() && dx * dx + dz * dz < (double) Math.max(1.0F, this.mob.getBbWidth())) {
				this.mob.getJumpControl().jump();
				this.operation = MoveControl.Operation.JUMPING;
			}
		} else if (this.operation == MoveControl.Operation.JUMPING) {
			this.mob.setSpeed((float) (this.speedModifier * this.movementSpeed()));
			if (this.mob.onGround())
				this.operation = MoveControl.Operation.WAIT;
		} else {
			this.mob.setZza(0.0F);
		}
	}

	protected float rotlerp(float sourceAngle, float targetAngle, float maximumChange) {
		float delta = targetAngle - sourceAngle;
		delta %= 360.0F;
		if (delta >= 180.0F)
			delta -= 360.0F;
		if (delta < -180.0F)
			delta += 360.0F;
		delta = Math.max(-maximumChange, Math.min(maximumChange, delta));
		float result = sourceAngle + delta;
		if (result < 0.0F)
			result += 360.0F;
		else if (result > 360.0F)
			result -= 360.0F;
		return result;
	}

	public double getWantedY() {
		return this.wantedY;
	}

	protected static enum Operation {
		WAIT,
		MOVE_TO,
		STRAFE,
		JUMPING;
	}
}
