// Stand-in for the host: net.minecraft.world.level.ClipContext (ray trace settings), written from the mod's calls.
package net.minecraft.world.level;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ClipContext {
	private final Vec3 from;
	private final Vec3 to;
	private final ClipContext.Block block;
	private final ClipContext.Fluid fluid;
	private final CollisionContext collisionContext;

	public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, Entity entity) {
		this(from, to, block, fluid, entity == null ? CollisionContext.empty() : CollisionContext.of(entity));
	}

	public ClipContext(Vec3 from, Vec3 to, ClipContext.Block block, ClipContext.Fluid fluid, CollisionContext collisionContext) {
		this.from = from;
		this.to = to;
		this.block = block;
		this.fluid = fluid;
		this.collisionContext = collisionContext;
	}

	public Vec3 getTo() {
		return this.to;
	}

	public Vec3 getFrom() {
		return this.from;
	}

	public VoxelShape getBlockShape(BlockState state, BlockGetter level, BlockPos pos) {
		return this.block.get(state, level, pos, this.collisionContext);
	}

	public VoxelShape getFluidShape(FluidState state, BlockGetter level, BlockPos pos) {
		return this.fluid.canPick(state) ? state.getShape(level, pos) : Shapes.empty();
	}

	public static enum Block implements ClipContext.ShapeGetter {
		COLLIDER((s, l, p, c) -> s.getCollisionShape(l, p, c)),
		OUTLINE((s, l, p, c) -> s.getShape(l, p, c)),
		VISUAL((s, l, p, c) -> s.getVisualShape(l, p, c)),
		/**
		 * Vanilla gives a full block for states in the fall-damage-resetting tag and an empty
		 * shape otherwise; here it is the collision shape.
		 */
		FALLDAMAGE_RESETTING((s, l, p, c) -> s.getCollisionShape(l, p, c));

		private final ClipContext.ShapeGetter shapeGetter;

		private Block(ClipContext.ShapeGetter shapeGetter) {
			this.shapeGetter = shapeGetter;
		}

		@Override
		public VoxelShape get(BlockState state, BlockGetter block, BlockPos pos, CollisionContext collisionContext) {
			return this.shapeGetter.get(state, block, pos, collisionContext);
		}
	}

	public static enum Fluid {
		/**
		 * Here WATER picks any non-empty fluid, lava included; vanilla picks only fluids in the
		 * water tag.
		 */
		NONE(f -> false), SOURCE_ONLY(FluidState::isSource), ANY(f -> !f.isEmpty()), WATER(f -> !f.isEmpty());

		private final Predicate<FluidState> canPick;

		private Fluid(Predicate<FluidState> canPick) {
			this.canPick = canPick;
		}

		public boolean canPick(FluidState state) {
			return this.canPick.test(state);
		}
	}

	public interface ShapeGetter {
		VoxelShape get(BlockState state, BlockGetter block, BlockPos pos, CollisionContext collisionContext);
	}
}
