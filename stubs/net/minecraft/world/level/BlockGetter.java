// Stand-in for the host: net.minecraft.world.level.BlockGetter (block read access and ray clipping), written from the mod's calls.
package net.minecraft.world.level;

import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
	@Nullable
	BlockEntity getBlockEntity(BlockPos pos);

	default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
		BlockEntity be = this.getBlockEntity(pos);
		return be != null && be.getType() == type ? Optional.of((T) be) : Optional.empty();
	}

	BlockState getBlockState(BlockPos pos);

	FluidState getFluidState(BlockPos pos);

	default int getLightEmission(BlockPos pos) {
		return this.getBlockState(pos).getLightEmission(this, pos);
	}

	default int getMaxLightLevel() {
		return 15;
	}

	/** Steps through the blocks along the ray, asking each block's shape (collider/outline per context) for a hit. */
	default BlockHitResult clip(ClipContext context) {
		Vec3 from = context.getFrom();
		Vec3 to = context.getTo();
		Vec3 d = from.subtract(to);
		if (from.equals(to))
			return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
		double ex = Mth.lerp(-1.0E-7, to.x, from.x);
		double ey = Mth.lerp(-1.0E-7, to.y, from.y);
		double ez = Mth.lerp(-1.0E-7, to.z, from.z);
		double sx = Mth.lerp(-1.0E-7, from.x, to.x);
		double sy = Mth.lerp(-1.0E-7, from.y, to.y);
		double sz = Mth.lerp(-1.0E-7, from.z, to.z);
		int x = Mth.floor(sx);
		int y = Mth.floor(sy);
		int z = Mth.floor(sz);
		BlockHitResult first = this.clipAt(context, x, y, z);
		if (first != null)
			return first;
		double dx = ex - sx;
		double dy = ey - sy;
		double dz = ez - sz;
		int stepX = (int) Math.signum(dx);
		int stepY = (int) Math.signum(dy);
		int stepZ = (int) Math.signum(dz);
		double tdx = stepX == 0 ? Double.MAX_VALUE : (double) stepX / dx;
		double tdy = stepY == 0 ? Double.MAX_VALUE : (double) stepY / dy;
		double tdz = stepZ == 0 ? Double.MAX_VALUE : (double) stepZ / dz;
		double tx = tdx * (stepX > 0 ? 1.0 - Mth.frac(sx) : Mth.frac(sx));
		double ty = tdy * (stepY > 0 ? 1.0 - Mth.frac(sy) : Mth.frac(sy));
		double tz = tdz * (stepZ > 0 ? 1.0 - Mth.frac(sz) : Mth.frac(sz));
		int guard = 0;
		// The guard is not in vanilla, which loops until the ray ends; here the walk stops after
		// 100000 steps and falls through to the miss.
		while ((tx <= 1.0 || ty <= 1.0 || tz <= 1.0) && guard++ < 100000) {
			if (tx < ty) {
				if (tx < tz) {
					x += stepX;
					tx += tdx;
				} else {
					z += stepZ;
					tz += tdz;
				}
			} else if (ty < tz) {
				y += stepY;
				ty += tdy;
			} else {
				z += stepZ;
				tz += tdz;
			}
			BlockHitResult hit = this.clipAt(context, x, y, z);
			if (hit != null)
				return hit;
		}
		return BlockHitResult.miss(to, Direction.getNearest(d.x, d.y, d.z), BlockPos.containing(to));
	}

	@Nullable
	private BlockHitResult clipAt(ClipContext context, int x, int y, int z) {
		BlockPos pos = new BlockPos(x, y, z);
		BlockState state = this.getBlockState(pos);
		FluidState fluid = this.getFluidState(pos);
		VoxelShape shape = context.getBlockShape(state, this, pos);
		BlockHitResult blockHit = this.clipWithInteractionOverride(context.getFrom(), context.getTo(), pos, shape, state);
		VoxelShape fluidShape = context.getFluidShape(fluid, this, pos);
		BlockHitResult fluidHit = fluidShape.clip(context.getFrom(), context.getTo(), pos);
		double a = blockHit == null ? Double.MAX_VALUE : context.getFrom().distanceToSqr(blockHit.getLocation());
		double b = fluidHit == null ? Double.MAX_VALUE : context.getFrom().distanceToSqr(fluidHit.getLocation());
		return a <= b ? blockHit : fluidHit;
	}

	/**
	 * Vanilla also clips the state's interaction shape, and if that hit is nearer, it gives the
	 * result that face's direction. Here only the given shape is clipped.
	 */
	@Nullable
	default BlockHitResult clipWithInteractionOverride(Vec3 start, Vec3 end, BlockPos pos, VoxelShape shape, BlockState state) {
		return shape.clip(start, end, pos);
	}
}
