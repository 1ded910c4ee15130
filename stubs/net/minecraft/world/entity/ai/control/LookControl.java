// Stand-in for the host: net.minecraft.world.entity.ai.control.LookControl (turns the head toward a point), written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import java.util.Optional;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl implements Control {
	protected final Mob mob;
	protected float yMaxRotSpeed;
	protected float xMaxRotAngle;
	protected int lookAtCooldown;
	protected double wantedX;
	protected double wantedY;
	protected double wantedZ;

	public LookControl(Mob mob) {
		this.mob = mob;
	}

	public void setLookAt(Vec3 lookVector) {
		this.setLookAt(lookVector.x, lookVector.y, lookVector.z);
	}

	public void setLookAt(Entity entity) {
		this.setLookAt(entity.getX(), getWantedY(entity), entity.getZ());
	}

	public void setLookAt(Entity entity, float deltaYaw, float deltaPitch) {
		this.setLookAt(entity.getX(), getWantedY(entity), entity.getZ(), deltaYaw, deltaPitch);
	}

	public void setLookAt(double x, double y, double z) {
		this.setLookAt(x, y, z, (float) this.mob.getHeadRotSpeed(), (float) this.mob.getMaxHeadXRot());
	}

	public void setLookAt(double x, double y, double z, float deltaYaw, float deltaPitch) {
		this.wantedX = x;
		this.wantedY = y;
		this.wantedZ = z;
		this.yMaxRotSpeed = deltaYaw;
		this.xMaxRotAngle = deltaPitch;
		this.lookAtCooldown = 2;
	}

	/**
	 * Unlike the game, tick ends without limiting the head yaw to the mob's maximum offset from
	 * its body yaw while the mob is navigating.
	 */
	public void tick() {
		if (this.resetXRotOnTick())
			this.mob.setXRot(0.0F);
		if (this.lookAtCooldown > 0) {
			this.lookAtCooldown--;
			this.getYRotD().ifPresent(yaw -> this.mob.yHeadRot = this.rotateTowards(this.mob.yHeadRot, yaw, this.yMaxRotSpeed));
			this.getXRotD().ifPresent(pitch -> this.mob.setXRot(this.rotateTowards(this.mob.getXRot(), pitch, this.xMaxRotAngle)));
		} else {
			this.mob.yHeadRot = this.rotateTowards(this.mob.yHeadRot, this.mob.yBodyRot, 10.0F);
		}
	}

	protected boolean resetXRotOnTick() {
		return true;
	}

	public double getWantedY() {
		return this.wantedY;
	}

	protected Optional<Float> getXRotD() {
		double dx = this.wantedX - this.mob.getX();
		double dy = this.wantedY - this.mob.getEyeY();
		double dz = this.wantedZ - this.mob.getZ();
		double horizontal = Math.sqrt(dx * dx + dz * dz);
		return !(Math.abs(dy) > 1.0E-5F) && !(Math.abs(horizontal) > 1.0E-5F) ? Optional.empty()
				: Optional.of((float) (-(Math.atan2(dy, horizontal) * 180.0F / (float) Math.PI)));
	}

	protected Optional<Float> getYRotD() {
		double dx = this.wantedX - this.mob.getX();
		double dz = this.wantedZ - this.mob.getZ();
		return !(Math.abs(dz) > 1.0E-5F) && !(Math.abs(dx) > 1.0E-5F) ? Optional.empty()
				: Optional.of((float) (Math.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F);
	}

	private static double getWantedY(Entity entity) {
		return entity instanceof LivingEntity ? entity.getEyeY() : (entity.getBoundingBox().minY + entity.getBoundingBox().maxY) / 2.0;
	}
}
