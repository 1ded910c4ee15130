// Stand-in for the host: net.minecraft.world.level.CollisionGetter (block collision queries), written from the mod's calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface CollisionGetter extends BlockGetter {
	default boolean noCollision(AABB collisionBox) {
		return this.noCollision(null, collisionBox);
	}

	default boolean noCollision(Entity entity) {
		return this.noCollision(entity, entity.getBoundingBox());
	}

	/**
	 * Only block shapes are checked here; the game's version also tests entity collision shapes
	 * and, given an entity, the world border.
	 */
	default boolean noCollision(@Nullable Entity entity, AABB collisionBox) {
		for (VoxelShape shape : this.getBlockCollisions(entity, collisionBox)) {
			if (!shape.isEmpty())
				return false;
		}
		return true;
	}

	default Iterable<VoxelShape> getBlockCollisions(@Nullable Entity entity, AABB collisionBox) {
		List<VoxelShape> shapes = new ArrayList<>();
		CollisionContext ctx = entity == null ? CollisionContext.empty() : CollisionContext.of(entity);
		int x0 = Mth.floor(collisionBox.minX - 1.0E-7) - 1, x1 = Mth.floor(collisionBox.maxX + 1.0E-7) + 1;
		int y0 = Mth.floor(collisionBox.minY - 1.0E-7) - 1, y1 = Mth.floor(collisionBox.maxY + 1.0E-7) + 1;
		int z0 = Mth.floor(collisionBox.minZ - 1.0E-7) - 1, z1 = Mth.floor(collisionBox.maxZ + 1.0E-7) + 1;
		for (int x = x0; x <= x1; x++) {
			for (int y = y0; y <= y1; y++) {
				for (int z = z0; z <= z1; z++) {
					BlockPos pos = new BlockPos(x, y, z);
					BlockState state = this.getBlockState(pos);
					if (state.isAir())
						continue;
					VoxelShape shape = state.getCollisionShape(this, pos, ctx).move(x, y, z);
					for (AABB box : shape.toAabbs()) {
						if (box.intersects(collisionBox)) {
							shapes.add(shape);
							break;
						}
					}
				}
			}
		}
		return shapes;
	}
}
