// Stand-in for the host: net.minecraft.world.level.Explosion (a simple explosion: damages entities and breaks weak blocks), written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
	private final Level level;
	@Nullable
	private final Entity source;
	private final double x;
	private final double y;
	private final double z;
	private final float radius;
	private final boolean fire;
	private final Explosion.BlockInteraction blockInteraction;
	private final List<BlockPos> toBlow = new ArrayList<>();

	/** Host-internal constructor. */
	public Explosion(Level level, @Nullable Entity source, double x, double y, double z, float radius, boolean fire, Explosion.BlockInteraction blockInteraction) {
		this.level = level;
		this.source = source;
		this.x = x;
		this.y = y;
		this.z = z;
		this.radius = radius;
		this.fire = fire;
		this.blockInteraction = blockInteraction;
	}

	public void explode() {
		if (this.blockInteraction != Explosion.BlockInteraction.KEEP) {
			int r = Mth.ceil(this.radius);
			for (int dx = -r; dx <= r; dx++) {
				for (int dy = -r; dy <= r; dy++) {
					for (int dz = -r; dz <= r; dz++) {
						if (dx * dx + dy * dy + dz * dz > this.radius * this.radius)
							continue;
						BlockPos pos = BlockPos.containing(this.x + dx, this.y + dy, this.z + dz);
						BlockState state = this.level.getBlockState(pos);
						if (state.isAir() || state.getDestroySpeed(this.level, pos) < 0.0F)
							continue;
						float resistance = state.getExplosionResistance(this.level, pos, this);
						double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
						float power = (float) ((this.radius - dist) * 1.3F);
						if ((resistance + 0.3F) * 0.3F < power)
							this.toBlow.add(pos);
					}
				}
			}
		}
		float diameter = this.radius * 2.0F;
		AABB box = new AABB(this.x - diameter - 1, this.y - diameter - 1, this.z - diameter - 1, this.x + diameter + 1, this.y + diameter + 1, this.z + diameter + 1);
		Vec3 center = new Vec3(this.x, this.y, this.z);
		for (Entity entity : this.level.getEntities(this.source, box)) {
			// Damage has no exposure factor here: blocks between the blast and an entity do not
			// shield it, while the game scales the impact by how much of the entity the blast
			// reaches.
			double d = Math.sqrt(entity.distanceToSqr(center)) / diameter;
			if (d > 1.0)
				continue;
			double impact = 1.0 - d;
			float damage = (float) ((int) ((impact * impact + impact) / 2.0 * 7.0 * diameter + 1.0));
			DamageSource ds = this.level.damageSources().explosion(this.source, this.source);
			entity.hurt(ds, damage);
			Vec3 push = entity.position().subtract(center);
			if (push.lengthSqr() > 1.0E-4 && entity instanceof LivingEntity)
				entity.setDeltaMovement(entity.getDeltaMovement().add(push.normalize().scale(impact)));
		}
	}

	/**
	 * spawnParticles is unused and only blocks are cleared: no sound, particles, item drops or
	 * fire, even when fire is set.
	 */
	public void finalizeExplosion(boolean spawnParticles) {
		for (BlockPos pos : this.toBlow) {
			BlockState state = this.level.getBlockState(pos);
			if (!state.isAir()) {
				this.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
				state.getBlock().wasExploded(this.level, pos, this);
			}
		}
	}

	public static enum BlockInteraction {
		KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK;
	}
}
