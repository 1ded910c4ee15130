// Stand-in for the host: net.minecraft.world.entity.projectile.ProjectileUtil, written from the mod's calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
	private ProjectileUtil() {
	}

	@Nullable
	public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 startVec, Vec3 endVec, AABB boundingBox, Predicate<Entity> filter) {
		return getEntityHitResult(level, projectile, startVec, endVec, boundingBox, filter, 0.3F);
	}

	@Nullable
	public static EntityHitResult getEntityHitResult(Level level, Entity projectile, Vec3 startVec, Vec3 endVec, AABB boundingBox, Predicate<Entity> filter, float inflationAmount) {
		double best = Double.MAX_VALUE;
		Entity found = null;
		for (Entity candidate : level.getEntities(projectile, boundingBox, filter)) {
			AABB box = candidate.getBoundingBox().inflate((double) inflationAmount);
			Optional<Vec3> clip = box.clip(startVec, endVec);
			if (clip.isPresent()) {
				double d = startVec.distanceToSqr(clip.get());
				if (d < best) {
					found = candidate;
					best = d;
				}
			} else if (box.contains(startVec)) {
				found = candidate;
				best = 0.0;
			}
		}
		return found == null ? null : new EntityHitResult(found);
	}

	@Nullable
	public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 startVec, Vec3 endVec, AABB boundingBox, Predicate<Entity> filter, double distance) {
		double best = distance;
		Entity found = null;
		Vec3 location = null;
		for (Entity candidate : shooter.level().getEntities(shooter, boundingBox, filter)) {
			AABB box = candidate.getBoundingBox().inflate((double) candidate.getPickRadius());
			Optional<Vec3> clip = box.clip(startVec, endVec);
			if (box.contains(startVec)) {
				if (best >= 0.0) {
					found = candidate;
					location = clip.orElse(startVec);
					best = 0.0;
				}
			} else if (clip.isPresent()) {
				double d = startVec.distanceToSqr(clip.get());
				if (d < best || best == 0.0) {
					found = candidate;
					location = clip.get();
					best = d;
				}
			}
		}
		return found == null ? null : new EntityHitResult(found, location);
	}

	public static AbstractArrow getMobArrow(LivingEntity shooter, ItemStack arrowStack, float velocity, @Nullable ItemStack weapon) {
		// Always builds a plain Arrow, whatever item is in the stack; the game asks the stack's
		// arrow item to create its own kind of arrow, such as a spectral arrow.
		Arrow arrow = new Arrow(shooter.level(), shooter, arrowStack.copyWithCount(1), weapon);
		arrow.setBaseDamageFromMob(velocity);
		return arrow;
	}
}
