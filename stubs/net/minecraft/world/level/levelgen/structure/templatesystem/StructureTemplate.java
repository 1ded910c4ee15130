// Stand-in for the host: net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate (blocks, block entity data and entities read from a structure file, placed for real), written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;

public class StructureTemplate {
	public static final String PALETTE_TAG = "palette";
	public static final String PALETTE_LIST_TAG = "palettes";
	public static final String ENTITIES_TAG = "entities";
	public static final String BLOCKS_TAG = "blocks";
	public static final String BLOCK_TAG_POS = "pos";
	public static final String BLOCK_TAG_STATE = "state";
	public static final String BLOCK_TAG_NBT = "nbt";
	public static final String ENTITY_TAG_POS = "pos";
	public static final String ENTITY_TAG_BLOCKPOS = "blockPos";
	public static final String ENTITY_TAG_NBT = "nbt";
	public static final String SIZE_TAG = "size";
	/** Host-internal: stand-in blocks for ids the host does not know (e.g. most vanilla blocks), one per id. */
	private static final Map<ResourceLocation, Block> UNKNOWN_BLOCKS = new HashMap<>();
	private final List<StructureTemplate.StructureBlockInfo> blocks = new ArrayList<>();
	private final List<StructureTemplate.StructureEntityInfo> entityInfoList = new ArrayList<>();
	private Vec3i size = Vec3i.ZERO;
	private String author = "?";

	public Vec3i getSize() {
		return this.size;
	}

	public Vec3i getSize(Rotation rotation) {
		return switch (rotation) {
			case COUNTERCLOCKWISE_90, CLOCKWISE_90 -> new Vec3i(this.size.getZ(), this.size.getY(), this.size.getX());
			default -> this.size;
		};
	}

	public static BlockPos calculateRelativePosition(StructurePlaceSettings settings, BlockPos pos) {
		return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
	}

	public static BlockPos transform(StructurePlaceSettings settings, BlockPos pos) {
		return transform(pos, settings.getMirror(), settings.getRotation(), settings.getRotationPivot());
	}

	public static BlockPos transform(BlockPos targetPos, Mirror mirror, Rotation rotation, BlockPos offset) {
		int i = targetPos.getX();
		int j = targetPos.getY();
		int k = targetPos.getZ();
		boolean flag = true;
		switch (mirror) {
			case LEFT_RIGHT -> k = -k;
			case FRONT_BACK -> i = -i;
			default -> flag = false;
		}
		int l = offset.getX();
		int i1 = offset.getZ();
		return switch (rotation) {
			case COUNTERCLOCKWISE_90 -> new BlockPos(l - i1 + k, j, l + i1 - i);
			case CLOCKWISE_90 -> new BlockPos(l + i1 - k, j, i1 - l + i);
			case CLOCKWISE_180 -> new BlockPos(l + l - i, j, i1 + i1 - k);
			default -> flag ? new BlockPos(i, j, k) : targetPos;
		};
	}

	public static Vec3 transform(Vec3 target, Mirror mirror, Rotation rotation, BlockPos centerOffset) {
		double d0 = target.x;
		double d1 = target.y;
		double d2 = target.z;
		boolean flag = true;
		switch (mirror) {
			case LEFT_RIGHT -> d2 = 1.0 - d2;
			case FRONT_BACK -> d0 = 1.0 - d0;
			default -> flag = false;
		}
		int i = centerOffset.getX();
		int j = centerOffset.getZ();
		return switch (rotation) {
			case COUNTERCLOCKWISE_90 -> new Vec3((double) (i - j) + d2, d1, (double) (i + j + 1) - d0);
			case CLOCKWISE_90 -> new Vec3((double) (i + j + 1) - d2, d1, (double) (j - i) + d0);
			case CLOCKWISE_180 -> new Vec3((double) (i + i + 1) - d0, d1, (double) (j + j + 1) - d2);
			default -> flag ? new Vec3(d0, d1, d2) : target;
		};
	}

	/** Places the blocks (with their block entity data) and, unless ignored, the entities; returns false for an empty template. */
	public boolean placeInWorld(ServerLevelAccessor serverLevel, BlockPos offset, BlockPos pos, StructurePlaceSettings settings, RandomSource random, int flags) {
		// The pos and random arguments go unused here, and no processors, bounding box or liquid
		// rules apply, all of which Minecraft's placement honours.
		if (this.blocks.isEmpty())
			return false;
		for (StructureTemplate.StructureBlockInfo info : this.blocks) {
			BlockPos worldPos = calculateRelativePosition(settings, info.pos()).offset(offset);
			BlockState state = info.state().mirror(settings.getMirror()).rotate(settings.getRotation());
			if (info.nbt() != null) {
				BlockEntity old = serverLevel.getBlockEntity(worldPos);
				net.minecraft.world.Clearable.tryClear(old);
				// Bedrock holds the spot here before the real block is set; Minecraft uses a
				// barrier.
				serverLevel.setBlock(worldPos, Blocks.BEDROCK.defaultBlockState(), 20);
			}
			if (serverLevel.setBlock(worldPos, state, flags) && info.nbt() != null) {
				BlockEntity be = serverLevel.getBlockEntity(worldPos);
				if (be != null) {
					CompoundTag nbt = info.nbt().copy();
					nbt.putInt("x", worldPos.getX());
					nbt.putInt("y", worldPos.getY());
					nbt.putInt("z", worldPos.getZ());
					be.loadWithComponents(nbt, serverLevel.registryAccess());
				}
			}
		}
		if (!settings.isIgnoreEntities()) {
			for (StructureTemplate.StructureEntityInfo info : this.entityInfoList) {
				Vec3 at = transform(info.pos(), settings.getMirror(), settings.getRotation(), settings.getRotationPivot()).add(Vec3.atLowerCornerOf(offset));
				CompoundTag nbt = info.nbt().copy();
				ListTag posTag = new ListTag();
				posTag.add(net.minecraft.nbt.DoubleTag.valueOf(at.x));
				posTag.add(net.minecraft.nbt.DoubleTag.valueOf(at.y));
				posTag.add(net.minecraft.nbt.DoubleTag.valueOf(at.z));
				nbt.put("Pos", posTag);
				nbt.remove("UUID");
				Optional<Entity> entity = EntityType.create(nbt, serverLevel.getLevel());
				entity.ifPresent(e -> {
					// Keeps the saved yaw; Minecraft also turns the entity by the placement's
					// mirror and rotation.
					e.moveTo(at.x, at.y, at.z, e.getYRot(), e.getXRot());
					serverLevel.addFreshEntityWithPassengers(e);
				});
			}
		}
		return true;
	}

	public void load(HolderGetter<Block> blockGetter, CompoundTag tag) {
		this.blocks.clear();
		this.entityInfoList.clear();
		ListTag sizeTag = tag.getList(SIZE_TAG, Tag.TAG_INT);
		this.size = sizeTag.size() >= 3 ? new Vec3i(sizeTag.getInt(0), sizeTag.getInt(1), sizeTag.getInt(2)) : Vec3i.ZERO;
		ListTag paletteTag;
		// Only the first palette is kept; Minecraft keeps every palette and picks one for each
		// placement.
		if (tag.contains(PALETTE_LIST_TAG, Tag.TAG_LIST))
			paletteTag = tag.getList(PALETTE_LIST_TAG, Tag.TAG_LIST).getList(0);
		else
			paletteTag = tag.getList(PALETTE_TAG, Tag.TAG_COMPOUND);
		List<BlockState> palette = new ArrayList<>();
		for (int i = 0; i < paletteTag.size(); i++)
			palette.add(readBlockState(paletteTag.getCompound(i)));
		ListTag blocksTag = tag.getList(BLOCKS_TAG, Tag.TAG_COMPOUND);
		for (int i = 0; i < blocksTag.size(); i++) {
			CompoundTag b = blocksTag.getCompound(i);
			ListTag p = b.getList(BLOCK_TAG_POS, Tag.TAG_INT);
			BlockPos pos = new BlockPos(p.getInt(0), p.getInt(1), p.getInt(2));
			int stateIndex = b.getInt(BLOCK_TAG_STATE);
			BlockState state = stateIndex >= 0 && stateIndex < palette.size() ? palette.get(stateIndex) : Blocks.AIR.defaultBlockState();
			if (state == null)
				continue;
			CompoundTag nbt = b.contains(BLOCK_TAG_NBT) ? b.getCompound(BLOCK_TAG_NBT) : null;
			this.blocks.add(new StructureTemplate.StructureBlockInfo(pos, state, nbt));
		}
		ListTag entitiesTag = tag.getList(ENTITIES_TAG, Tag.TAG_COMPOUND);
		for (int i = 0; i < entitiesTag.size(); i++) {
			CompoundTag e = entitiesTag.getCompound(i);
			ListTag p = e.getList(ENTITY_TAG_POS, Tag.TAG_DOUBLE);
			Vec3 vec = new Vec3(p.getDouble(0), p.getDouble(1), p.getDouble(2));
			ListTag bp = e.getList(ENTITY_TAG_BLOCKPOS, Tag.TAG_INT);
			BlockPos blockPos = bp.size() >= 3 ? new BlockPos(bp.getInt(0), bp.getInt(1), bp.getInt(2)) : BlockPos.containing(vec.x, vec.y, vec.z);
			if (e.contains(ENTITY_TAG_NBT))
				this.entityInfoList.add(new StructureTemplate.StructureEntityInfo(vec, blockPos, e.getCompound(ENTITY_TAG_NBT)));
		}
		if (tag.contains("author", Tag.TAG_STRING))
			this.author = tag.getString("author");
	}

	/** Reads a palette entry {Name, Properties}; structure voids are left out (null), unknown ids get a plain stand-in block. */
	@Nullable
	private static BlockState readBlockState(CompoundTag entry) {
		ResourceLocation id = ResourceLocation.tryParse(entry.getString("Name"));
		if (id == null)
			return Blocks.AIR.defaultBlockState();
		if (id.getNamespace().equals("minecraft") && id.getPath().equals("structure_void"))
			return null;
		// Minecraft reads an unregistered id as air instead.
		Block block = hostBlock(id);
		BlockState state = block.defaultBlockState();
		if (entry.contains("Properties", Tag.TAG_COMPOUND)) {
			CompoundTag props = entry.getCompound("Properties");
			StateDefinition<Block, BlockState> def = block.getStateDefinition();
			for (String key : props.getAllKeys()) {
				Property<?> property = def.getProperty(key);
				if (property != null)
					state = setValueFromString(state, property, props.getString(key));
			}
		}
		return state;
	}

	private static <T extends Comparable<T>> BlockState setValueFromString(BlockState state, Property<T> property, String value) {
		// A value the property cannot parse leaves the state unchanged without a message;
		// Minecraft also logs a warning.
		return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
	}

	/** Host-internal: the registered block with this id, or a plain stand-in block for ids the host does not know (minecraft: ones are registered when still possible). */
	public static synchronized Block hostBlock(ResourceLocation id) {
		if (BuiltInRegistries.BLOCK.containsKey(id))
			return BuiltInRegistries.BLOCK.get(id);
		return UNKNOWN_BLOCKS.computeIfAbsent(id, k -> {
			Block block = new Block(BlockBehaviour.Properties.of().strength(1.5F, 6.0F));
			try {
				if (k.getNamespace().equals("minecraft"))
					Registry.register(BuiltInRegistries.BLOCK, k, block);
			} catch (RuntimeException e) {
				// registry frozen: the stand-in block stays unregistered
			}
			return block;
		});
	}

	public static record StructureBlockInfo(BlockPos pos, BlockState state, @Nullable CompoundTag nbt) {
		@Override
		public String toString() {
			return String.format(java.util.Locale.ROOT, "<StructureBlockInfo | %s | %s | %s>", this.pos, this.state, this.nbt);
		}
	}

	public static class StructureEntityInfo {
		public final Vec3 pos;
		public final BlockPos blockPos;
		public final CompoundTag nbt;

		public StructureEntityInfo(Vec3 pos, BlockPos blockPos, CompoundTag nbt) {
			this.pos = pos;
			this.blockPos = blockPos;
			this.nbt = nbt;
		}

		public Vec3 pos() {
			return this.pos;
		}

		public CompoundTag nbt() {
			return this.nbt;
		}
	}
}
