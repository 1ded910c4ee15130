// Stand-in for the host: net.minecraft.world.level.block.state.BlockBehaviour (block hooks, Properties and BlockStateBase), written from the mod's calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected static final Direction[] UPDATE_SHAPE_ORDER = new Direction[] { Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP };
	protected final boolean hasCollision;
	protected final float explosionResistance;
	protected final boolean isRandomlyTicking;
	protected final SoundType soundType;
	protected final float friction;
	protected final float speedFactor;
	protected final float jumpFactor;
	protected final boolean dynamicShape;
	protected final BlockBehaviour.Properties properties;

	public BlockBehaviour(BlockBehaviour.Properties properties) {
		this.hasCollision = properties.hasCollision;
		this.explosionResistance = properties.explosionResistance;
		this.isRandomlyTicking = properties.isRandomlyTicking;
		this.soundType = properties.soundType;
		this.friction = properties.friction;
		this.speedFactor = properties.speedFactor;
		this.jumpFactor = properties.jumpFactor;
		this.dynamicShape = properties.dynamicShape;
		this.properties = properties;
	}

	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		return state;
	}

	protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
	}

	protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
	}

	protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		if (state.hasBlockEntity() && !state.is(newState.getBlock()))
			level.removeBlockEntity(pos);
	}

	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		return InteractionResult.PASS;
	}

	protected boolean triggerEvent(BlockState state, Level level, BlockPos pos, int id, int param) {
		return false;
	}

	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	protected boolean isSignalSource(BlockState state) {
		return false;
	}

	protected FluidState getFluidState(BlockState state) {
		return Fluids.EMPTY.defaultFluidState();
	}

	protected boolean hasAnalogOutputSignal(BlockState state) {
		return false;
	}

	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state;
	}

	protected BlockState mirror(BlockState state, Mirror mirror) {
		return state;
	}

	protected boolean canBeReplaced(BlockState state, BlockPlaceContext useContext) {
		return state.canBeReplaced() && (useContext.getItemInHand().isEmpty() || !useContext.getItemInHand().is(this.asItem()));
	}

	protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
		return state.getShape(level, pos);
	}

	protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
		return this.getCollisionShape(state, level, pos, CollisionContext.empty());
	}

	protected VoxelShape getInteractionShape(BlockState state, BlockGetter level, BlockPos pos) {
		return Shapes.empty();
	}

	protected int getLightBlock(BlockState state, BlockGetter level, BlockPos pos) {
		if (state.isSolidRender(level, pos))
			return level.getMaxLightLevel();
		return state.propagatesSkylightDown(level, pos) ? 0 : 1;
	}

	@Nullable
	protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) {
		return null;
	}

	protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
		return true;
	}

	protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
		return 0;
	}

	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.block();
	}

	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return this.hasCollision ? state.getShape(level, pos) : Shapes.empty();
	}

	protected boolean isCollisionShapeFullBlock(BlockState state, BlockGetter level, BlockPos pos) {
		return Block.isShapeFullBlock(state.getCollisionShape(level, pos));
	}

	protected VoxelShape getVisualShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return this.getCollisionShape(state, level, pos, context);
	}

	protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
	}

	protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
		float f = state.getDestroySpeed(level, pos);
		if (f == -1.0F)
			return 0.0F;
		if (f == 0.0F)
			return 1.0F;
		// This stub ignores the player's tool and mining speed and always divides by 30, unlike
		// Minecraft, which uses player.getDestroySpeed and divides by 30 only when the player has
		// the right tool for drops, else by 100; for stone (1.5) the stub gives 1 / 1.5 / 30 ≈
		// 0.022 per tick, about 45 ticks even bare-handed, where Minecraft's bare hand gives 1 /
		// 1.5 / 100, about 150 ticks.
		return 1.0F / f / 30.0F;
	}

	protected void spawnAfterBreak(BlockState state, ServerLevel level, BlockPos pos, ItemStack stack, boolean dropExperience) {
	}

	protected void attack(BlockState state, Level level, BlockPos pos, Player player) {
	}

	protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
	}

	protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
		return 0;
	}

	protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
		return !Block.isShapeFullBlock(state.getShape(level, pos)) && state.getFluidState().isEmpty();
	}

	protected boolean isRandomlyTicking(BlockState state) {
		return this.isRandomlyTicking;
	}

	protected SoundType getSoundType(BlockState state) {
		return this.soundType;
	}

	public float getExplosionResistance() {
		return this.explosionResistance;
	}

	public abstract Item asItem();

	public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
		private final int lightEmission;
		private final boolean isAir;
		private final MapColor mapColor;
		private final float destroySpeed;
		private final boolean requiresCorrectToolForDrops;
		private final boolean canOcclude;
		private final BlockBehaviour.StatePredicate isRedstoneConductor;
		private final NoteBlockInstrument instrument;
		private final boolean replaceable;
		private final PushReaction pushReaction;

		protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) {
			super(owner, values);
			BlockBehaviour.Properties p = owner.properties;
			this.lightEmission = p.lightEmission.applyAsInt(this.asState());
			this.isAir = p.isAir;
			this.mapColor = p.mapColor;
			this.destroySpeed = p.destroyTime;
			this.requiresCorrectToolForDrops = p.requiresCorrectToolForDrops;
			this.canOcclude = p.canOcclude;
			this.isRedstoneConductor = p.isRedstoneConductor;
			this.instrument = p.instrument;
			this.replaceable = p.replaceable;
			this.pushReaction = p.pushReaction;
		}

		protected abstract BlockState asState();

		public Block getBlock() {
			return this.owner;
		}

		public Holder<Block> getBlockHolder() {
			return BuiltInRegistries.BLOCK.wrapAsHolder(this.owner);
		}

		public boolean is(Block block) {
			return this.getBlock() == block;
		}

		public boolean is(TagKey<Block> tag) {
			return this.getBlockHolder().is(tag);
		}

		public boolean is(Holder<Block> block) {
			return this.is(block.value());
		}

		public boolean isAir() {
			return this.isAir;
		}

		public int getLightEmission() {
			return this.lightEmission;
		}

		public int getLightEmission(BlockGetter level, BlockPos pos) {
			return this.lightEmission;
		}

		public BlockState rotate(Rotation rotation) {
			return this.getBlock().rotate(this.asState(), rotation);
		}

		public BlockState mirror(Mirror mirror) {
			return this.getBlock().mirror(this.asState(), mirror);
		}

		public RenderShape getRenderShape() {
			return this.getBlock().getRenderShape(this.asState());
		}

		public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
			return this.isRedstoneConductor.test(this.asState(), level, pos);
		}

		public boolean isSignalSource() {
			return this.getBlock().isSignalSource(this.asState());
		}

		public int getSignal(BlockGetter level, BlockPos pos, Direction direction) {
			return this.getBlock().getSignal(this.asState(), level, pos, direction);
		}

		public int getDirectSignal(BlockGetter level, BlockPos pos, Direction direction) {
			return this.getBlock().getDirectSignal(this.asState(), level, pos, direction);
		}

		public boolean hasAnalogOutputSignal() {
			return this.getBlock().hasAnalogOutputSignal(this.asState());
		}

		public int getAnalogOutputSignal(Level level, BlockPos pos) {
			return this.getBlock().getAnalogOutputSignal(this.asState(), level, pos);
		}

		public float getDestroySpeed(BlockGetter level, BlockPos pos) {
			return this.destroySpeed;
		}

		public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
			return this.getBlock().getDestroyProgress(this.asState(), player, level, pos);
		}

		public boolean isSolidRender(BlockGetter level, BlockPos pos) {
			return this.canOcclude && Block.isShapeFullBlock(this.getBlock().getOcclusionShape(this.asState(), level, pos));
		}

		public VoxelShape getShape(BlockGetter level, BlockPos pos) {
			return this.getShape(level, pos, CollisionContext.empty());
		}

		public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
			return this.getBlock().getShape(this.asState(), level, pos, context);
		}

		public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
			return this.getBlock().getCollisionShape(this.asState(), level, pos, CollisionContext.empty());
		}

		public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
			return this.getBlock().getCollisionShape(this.asState(), level, pos, context);
		}

		public VoxelShape getVisualShape(BlockGetter level, BlockPos pos, CollisionContext context) {
			return this.getBlock().getVisualShape(this.asState(), level, pos, context);
		}

		public VoxelShape getInteractionShape(BlockGetter level, BlockPos pos) {
			return this.getBlock().getInteractionShape(this.asState(), level, pos);
		}

		public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
			return Block.isFaceFull(this.getBlock().getBlockSupportShape(this.asState(), level, pos), face);
		}

		public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
			return this.getBlock().isCollisionShapeFullBlock(this.asState(), level, pos);
		}

		public boolean triggerEvent(Level level, BlockPos pos, int id, int param) {
			return this.getBlock().triggerEvent(this.asState(), level, pos, id, param);
		}

		public void handleNeighborChanged(Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos, boolean movedByPiston) {
			this.getBlock().neighborChanged(this.asState(), level, pos, neighborBlock, neighborPos, movedByPiston);
		}

		public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
			this.getBlock().onPlace(this.asState(), level, pos, oldState, movedByPiston);
		}

		public void onRemove(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
			this.getBlock().onRemove(this.asState(), level, pos, newState, movedByPiston);
		}

		public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
			this.getBlock().tick(this.asState(), level, pos, random);
		}

		public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
			this.getBlock().randomTick(this.asState(), level, pos, random);
		}

		public void entityInside(Level level, BlockPos pos, Entity entity) {
			this.getBlock().entityInside(this.asState(), level, pos, entity);
		}

		public void spawnAfterBreak(ServerLevel level, BlockPos pos, ItemStack stack, boolean dropExperience) {
			this.getBlock().spawnAfterBreak(this.asState(), level, pos, stack, dropExperience);
		}

		public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
			return this.getBlock().useItemOn(stack, this.asState(), level, hitResult.getBlockPos(), player, hand, hitResult);
		}

		public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
			return this.getBlock().useWithoutItem(this.asState(), level, hitResult.getBlockPos(), player, hitResult);
		}

		public void attack(Level level, BlockPos pos, Player player) {
			this.getBlock().attack(this.asState(), level, pos, player);
		}

		public BlockState updateShape(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
			return this.getBlock().updateShape(this.asState(), direction, neighborState, level, pos, neighborPos);
		}

		public boolean canBeReplaced(BlockPlaceContext useContext) {
			return this.getBlock().canBeReplaced(this.asState(), useContext);
		}

		public boolean canBeReplaced() {
			return this.replaceable;
		}

		public boolean canSurvive(LevelReader level, BlockPos pos) {
			return this.getBlock().canSurvive(this.asState(), level, pos);
		}

		public boolean hasBlockEntity() {
			return this.getBlock() instanceof EntityBlock;
		}

		@Nullable
		public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockEntityType<T> blockEntityType) {
			return this.getBlock() instanceof EntityBlock eb ? eb.getTicker(level, this.asState(), blockEntityType) : null;
		}

		@Nullable
		public MenuProvider getMenuProvider(Level level, BlockPos pos) {
			return this.getBlock().getMenuProvider(this.asState(), level, pos);
		}

		public FluidState getFluidState() {
			return this.getBlock().getFluidState(this.asState());
		}

		public boolean isRandomlyTicking() {
			return this.getBlock().isRandomlyTicking(this.asState());
		}

		public SoundType getSoundType() {
			return this.getBlock().getSoundType(this.asState());
		}

		public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) {
			return this.getBlock().getSoundType(this.asState());
		}

		public boolean blocksMotion() {
			// Here this is just isSolid; Minecraft's blocksMotion also returns false for cobweb
			// and bamboo sapling whatever their shape.
			return this.isSolid();
		}

		public boolean isSolid() {
			// The forceSolidOn and forceSolidOff properties are never read here, unlike Minecraft,
			// where either one decides the result before the shape test.
			if (this.isAir)
				return false;
			VoxelShape shape = this.getCollisionShape(net.minecraft.world.level.EmptyBlockGetter.INSTANCE, BlockPos.ZERO);
			if (shape.isEmpty())
				return false;
			AABB b = shape.bounds();
			return b.getSize() >= 0.7291666666666666 || b.getYsize() >= 1.0;
		}

		public NoteBlockInstrument instrument() {
			return this.instrument;
		}

		public boolean requiresCorrectToolForDrops() {
			return this.requiresCorrectToolForDrops;
		}

		public int getLightBlock(BlockGetter level, BlockPos pos) {
			return this.getBlock().getLightBlock(this.asState(), level, pos);
		}

		public boolean propagatesSkylightDown(BlockGetter level, BlockPos pos) {
			return this.getBlock().propagatesSkylightDown(this.asState(), level, pos);
		}

		public float getExplosionResistance(BlockGetter level, BlockPos pos, @Nullable net.minecraft.world.level.Explosion explosion) {
			return this.getBlock().getExplosionResistance();
		}
	}

	public static class Properties {
		boolean hasCollision = true;
		SoundType soundType = SoundType.STONE;
		ToIntFunction<BlockState> lightEmission = s -> 0;
		float explosionResistance;
		float destroyTime;
		boolean requiresCorrectToolForDrops;
		boolean isRandomlyTicking;
		float friction = 0.6F;
		float speedFactor = 1.0F;
		float jumpFactor = 1.0F;
		boolean canOcclude = true;
		boolean isAir;
		boolean ignitedByLava;
		boolean liquid;
		boolean forceSolidOff;
		boolean forceSolidOn;
		PushReaction pushReaction = PushReaction.NORMAL;
		boolean spawnTerrainParticles = true;
		NoteBlockInstrument instrument = NoteBlockInstrument.HARP;
		boolean replaceable;
		MapColor mapColor = MapColor.NONE;
		BlockBehaviour.StatePredicate isRedstoneConductor = (s, l, p) -> Block.isShapeFullBlock(s.getCollisionShape(l, p));
		BlockBehaviour.StatePredicate isSuffocating = (s, l, p) -> true;
		BlockBehaviour.StatePredicate isViewBlocking = (s, l, p) -> true;
		boolean dynamicShape;
		boolean noLootTable;

		private Properties() {
		}

		/** Host-internal: whether noLootTable() was set (the block then drops nothing). */
		public boolean noLootTableFlag() {
			return this.noLootTable;
		}

		public static BlockBehaviour.Properties of() {
			return new BlockBehaviour.Properties();
		}

		public BlockBehaviour.Properties mapColor(MapColor mapColor) {
			this.mapColor = mapColor;
			return this;
		}

		public BlockBehaviour.Properties noCollission() {
			this.hasCollision = false;
			this.canOcclude = false;
			return this;
		}

		public BlockBehaviour.Properties noOcclusion() {
			this.canOcclude = false;
			return this;
		}

		public BlockBehaviour.Properties sound(SoundType soundType) {
			this.soundType = soundType;
			return this;
		}

		public BlockBehaviour.Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
			this.lightEmission = lightEmission;
			return this;
		}

		public BlockBehaviour.Properties strength(float destroyTime, float explosionResistance) {
			return this.destroyTime(destroyTime).explosionResistance(explosionResistance);
		}

		public BlockBehaviour.Properties strength(float strength) {
			this.strength(strength, strength);
			return this;
		}

		public BlockBehaviour.Properties randomTicks() {
			this.isRandomlyTicking = true;
			return this;
		}

		public BlockBehaviour.Properties noLootTable() {
			this.noLootTable = true;
			return this;
		}

		public BlockBehaviour.Properties ignitedByLava() {
			this.ignitedByLava = true;
			return this;
		}

		public BlockBehaviour.Properties air() {
			this.isAir = true;
			return this;
		}

		public BlockBehaviour.Properties isRedstoneConductor(BlockBehaviour.StatePredicate predicate) {
			this.isRedstoneConductor = predicate;
			return this;
		}

		public BlockBehaviour.Properties requiresCorrectToolForDrops() {
			this.requiresCorrectToolForDrops = true;
			return this;
		}

		public BlockBehaviour.Properties destroyTime(float destroyTime) {
			this.destroyTime = destroyTime;
			return this;
		}

		public BlockBehaviour.Properties explosionResistance(float explosionResistance) {
			this.explosionResistance = Math.max(0.0F, explosionResistance);
			return this;
		}

		public BlockBehaviour.Properties instrument(NoteBlockInstrument instrument) {
			this.instrument = instrument;
			return this;
		}

		public BlockBehaviour.Properties replaceable() {
			this.replaceable = true;
			return this;
		}
	}

	@FunctionalInterface
	public interface StatePredicate {
		boolean test(BlockState state, BlockGetter level, BlockPos pos);
	}
}
