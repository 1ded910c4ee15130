// Stand-in for the host: net.minecraft.world.level.EntityGetter (entity queries of a level), written from the mod's calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
	List<Entity> getEntities(@Nullable Entity entity, AABB area, Predicate<? super Entity> predicate);

	<T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> entityTypeTest, AABB bounds, Predicate<? super T> predicate);

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> clazz, AABB area, Predicate<? super T> filter) {
		return this.getEntities(EntityTypeTest.forClass(clazz), area, filter);
	}

	List<? extends Player> players();

	default List<Entity> getEntities(@Nullable Entity entity, AABB area) {
		return this.getEntities(entity, area, e -> !e.isSpectator());
	}

	default <T extends Entity> List<T> getEntitiesOfClass(Class<T> entityClass, AABB area) {
		return this.getEntitiesOfClass(entityClass, area, e -> !e.isSpectator());
	}

	@Nullable
	default Player getNearestPlayer(double x, double y, double z, double distance, @Nullable Predicate<Entity> predicate) {
		double best = -1.0;
		Player result = null;
		for (Player player : this.players()) {
			if (predicate == null || predicate.test(player)) {
				double d = player.distanceToSqr(x, y, z);
				if ((distance < 0.0 || d < distance * distance) && (best == -1.0 || d < best)) {
					best = d;
					result = player;
				}
			}
		}
		return result;
	}

	@Nullable
	default Player getNearestPlayer(Entity entity, double distance) {
		return this.getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
	}

	@Nullable
	default Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
		// With creativePlayers true this stub skips only spectators, and with false it also skips
		// creative players; the game does the reverse, leaving creative players out when the flag
		// is true.
		Predicate<Entity> predicate = creativePlayers ? e -> !e.isSpectator() : e -> !e.isSpectator() && !(e instanceof Player p && p.isCreative());
		return this.getNearestPlayer(x, y, z, distance, predicate);
	}

	default boolean hasNearbyAlivePlayer(double x, double y, double z, double distance) {
		for (Player player : this.players()) {
			if (!player.isSpectator() && player.isAlive()) {
				double d = player.distanceToSqr(x, y, z);
				if (distance < 0.0 || d < distance * distance)
					return true;
			}
		}
		return false;
	}

	@Nullable
	default Player getPlayerByUUID(UUID uuid) {
		for (Player player : this.players()) {
			if (uuid.equals(player.getUUID()))
				return player;
		}
		return null;
	}
}
