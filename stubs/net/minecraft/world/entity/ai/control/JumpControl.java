// Stand-in for the host: net.minecraft.world.entity.ai.control.JumpControl, written from the mod's calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl implements Control {
	private final Mob mob;
	protected boolean jump;

	public JumpControl(Mob mob) {
		this.mob = mob;
	}

	public void jump() {
		this.jump = true;
	}

	public void tick() {
		this.mob.setJumping(this.jump);
		this.jump = false;
	}
}
