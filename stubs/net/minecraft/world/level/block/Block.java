// Stand-in for the host: net.minecraft.world.level.block.Block (block type with its state definition and default state), written from the mod's calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.Util;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
	public static final int UPDATE_NEIGHBORS = 1;
	public static final int UPDATE_CLIENTS = 2;
	public static final int UPDATE_INVISIBLE = 4;
	public static final int UPDATE_IMMEDIATE = 8;
	public static final int UPDATE_KNOWN_SHAPE = 16;
	public static final int UPDATE_SUPPRESS_DROPS = 32;
	public static final int UPDATE_MOVE_BY_PISTON = 64;
	public static final int UPDATE_NONE = 4;
	public static final int UPDATE_ALL = 3;
	public static final int UPDATE_ALL_IMMEDIATE = 11;
	public static final float INDESTRUCTIBLE = -1.0F;
	public static final float INSTANT = 0.0F;
	public static final int UPDATE_LIMIT = 512;
	private static final List<BlockState> STATE_IDS = new ArrayList<>();
	protected final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultBlockState;
	@Nullable
	private String descriptionId;
	@Nullable
	private Item item;

	public static int getId(@Nullable BlockState state) {
		if (state == null)
			return 0;
		int i = STATE_IDS.indexOf(state);
		return i == -1 ? 0 : i;
	}

	public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
	}

	/**
	 * A shape counts as full only when one of its boxes covers the unit cube by itself, so a cube
	 * built from several boxes is not full here, unlike Minecraft, which compares the shape as a
	 * whole.
	 */
	public static boolean isShapeFullBlock(VoxelShape shape) {
		if (shape.isEmpty())
			return false;
		for (AABB b : shape.toAabbs()) {
			if (b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1)
				return true;
		}
		return false;
	}

	/**
	 * Here too a single box must cover the face, whereas Minecraft checks the whole face of the
	 * shape.
	 */
	public static boolean isFaceFull(VoxelShape shape, Direction face) {
		if (shape.isEmpty())
			return false;
		for (AABB b : shape.toAabbs()) {
			boolean covers = switch (face.getAxis()) {
				case X -> b.minY <= 0 && b.maxY >= 1 && b.minZ <= 0 && b.maxZ >= 1 && (face == Direction.EAST ? b.maxX >= 1 : b.minX <= 0);
				case Y -> b.minX <= 0 && b.maxX >= 1 && b.minZ <= 0 && b.maxZ >= 1 && (face == Direction.UP ? b.maxY >= 1 : b.minY <= 0);
				case Z -> b.minX <= 0 && b.maxX >= 1 && b.minY <= 0 && b.maxY >= 1 && (face == Direction.SOUTH ? b.maxZ >= 1 : b.minZ <= 0);
			};
			if (covers)
				return true;
		}
		return false;
	}

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
		this.createBlockStateDefinition(builder);
		this.stateDefinition = builder.create(BlockState::new);
		STATE_IDS.addAll(this.stateDefinition.getPossibleStates());
		this.registerDefaultState(this.stateDefinition.any());
	}

	public static void dropResources(BlockState state, Level level, BlockPos pos) {
		dropResources(state, level, pos, null, null, ItemStack.EMPTY);
	}

	public static void dropResources(BlockState state, LevelAccessor level, BlockPos pos, @Nullable BlockEntity blockEntity) {
		if (level instanceof Level l)
			dropResources(state, l, pos, blockEntity, null, ItemStack.EMPTY);
	}

	/** Without loot tables, a block drops its own item (unless it has none or was made with noLootTable). */
	public static void dropResources(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
		if (state.getBlock().properties.noLootTableFlag())
			return;
		// like the vanilla loot tables of two-high blocks, only the lower half drops
		if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF)
				&& state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.DOUBLE_BLOCK_HALF) == net.minecraft.world.level.block.state.properties.DoubleBlockHalf.UPPER)
			return;
		Item item = state.getBlock().asItem();
		if (item != null && item != Items.AIR)
			popResource(level, pos, new ItemStack(item));
		if (level instanceof ServerLevel sl)
			state.spawnAfterBreak(sl, pos, tool, true);
	}

	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		// Unlike Minecraft, this does not check the doTileDrops game rule and gives the item no
		// pickup delay.
		if (level.isClientSide() || stack.isEmpty())
			return;
		double x = pos.getX() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
		double y = pos.getY() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5 - 0.125;
		double z = pos.getZ() + 0.5 + (level.random.nextDouble() - 0.5) * 0.5;
		ItemEntity entity = new ItemEntity(level, x, y, z, stack);
		level.addFreshEntity(entity);
	}

	@Nullable
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		return this.defaultBlockState();
	}

	/**
	 * This only drops items, whereas Minecraft also counts the mined-block statistic and adds food
	 * exhaustion.
	 */
	public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
		dropResources(state, level, pos, blockEntity, player, tool);
	}

	public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
	}

	public MutableComponent getName() {
		return Component.translatable(this.getDescriptionId());
	}

	public String getDescriptionId() {
		if (this.descriptionId == null)
			this.descriptionId = Util.makeDescriptionId("block", BuiltInRegistries.BLOCK.getKey(this));
		return this.descriptionId;
	}

	/**
	 * The state comes back with no side effects, whereas Minecraft also spawns break particles and
	 * sends a block-destroy game event.
	 */
	public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
		return state;
	}

	public void wasExploded(Level level, BlockPos pos, net.minecraft.world.level.Explosion explosion) {
	}

	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
	}

	public StateDefinition<Block, BlockState> getStateDefinition() {
		return this.stateDefinition;
	}

	protected final void registerDefaultState(BlockState state) {
		this.defaultBlockState = state;
	}

	public final BlockState defaultBlockState() {
		return this.defaultBlockState;
	}

	public SoundType getSoundType(BlockState state) {
		return this.soundType;
	}

	@Override
	public Item asItem() {
		if (this.item == null)
			this.item = Item.byBlock(this);
		return this.item;
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
	}
}
