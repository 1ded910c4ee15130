// Stand-in for the host: net.minecraft.world.entity.player.Abilities, written from the mod's calls.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;

public class Abilities {
	public boolean invulnerable;
	public boolean flying;
	public boolean mayfly;
	public boolean instabuild;
	public boolean mayBuild = true;
	private float flyingSpeed = 0.05F;
	private float walkingSpeed = 0.1F;

	public void addSaveData(CompoundTag tag) {
		CompoundTag abilities = new CompoundTag();
		abilities.putBoolean("invulnerable", this.invulnerable);
		abilities.putBoolean("flying", this.flying);
		abilities.putBoolean("mayfly", this.mayfly);
		abilities.putBoolean("instabuild", this.instabuild);
		abilities.putBoolean("mayBuild", this.mayBuild);
		abilities.putFloat("flySpeed", this.flyingSpeed);
		abilities.putFloat("walkSpeed", this.walkingSpeed);
		tag.put("abilities", abilities);
	}

	public void loadSaveData(CompoundTag tag) {
		if (tag.contains("abilities", 10)) {
			CompoundTag abilities = tag.getCompound("abilities");
			this.invulnerable = abilities.getBoolean("invulnerable");
			this.flying = abilities.getBoolean("flying");
			this.mayfly = abilities.getBoolean("mayfly");
			this.instabuild = abilities.getBoolean("instabuild");
			if (abilities.contains("flySpeed", 99)) {
				this.flyingSpeed = abilities.getFloat("flySpeed");
				this.walkingSpeed = abilities.getFloat("walkSpeed");
			}
			if (abilities.contains("mayBuild", 1))
				this.mayBuild = abilities.getBoolean("mayBuild");
		}
	}

	public float getFlyingSpeed() {
		return this.flyingSpeed;
	}

	public void setFlyingSpeed(float flyingSpeed) {
		this.flyingSpeed = flyingSpeed;
	}

	public float getWalkingSpeed() {
		return this.walkingSpeed;
	}
}
