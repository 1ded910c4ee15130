// Stand-in for the host: net.minecraft.world.level.block.entity.BlockEntity (per-position data of a block, saved/loaded as NBT), written from the mod's calls.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.attachment.AttachmentHolder;

public abstract class BlockEntity extends AttachmentHolder {
	private final BlockEntityType<?> type;
	@Nullable
	protected Level level;
	protected final BlockPos worldPosition;
	protected boolean remove;
	private BlockState blockState;
	@Nullable
	private CompoundTag customPersistentData;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState blockState) {
		this.type = type;
		this.worldPosition = pos.immutable();
		this.blockState = blockState;
	}

	@Nullable
	public Level getLevel() {
		return this.level;
	}

	public void setLevel(Level level) {
		this.level = level;
	}

	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		if (tag.contains("NeoForgeData", 10))
			this.customPersistentData = tag.getCompound("NeoForgeData");
		if (tag.contains(ATTACHMENTS_NBT_KEY, 10))
			this.deserializeAttachments(registries, tag.getCompound(ATTACHMENTS_NBT_KEY));
	}

	public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
		// Here only loadAdditional runs; Minecraft's loadWithComponents also reads the block
		// entity's data components from the tag.
		this.loadAdditional(tag, registries);
	}

	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		if (this.customPersistentData != null)
			tag.put("NeoForgeData", this.customPersistentData.copy());
		CompoundTag attachments = this.serializeAttachments(registries);
		if (attachments != null)
			tag.put(ATTACHMENTS_NBT_KEY, attachments);
	}

	public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = this.saveWithoutMetadata(registries);
		this.saveMetadata(tag);
		return tag;
	}

	public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
		CompoundTag tag = new CompoundTag();
		// Only saveAdditional output is written here; Minecraft's saveWithoutMetadata also merges
		// the block entity's data components into the tag.
		this.saveAdditional(tag, registries);
		return tag;
	}

	private void saveId(CompoundTag tag) {
		ResourceLocation id = BlockEntityType.getKey(this.getType());
		if (id == null)
			throw new RuntimeException(this.getClass() + " is missing a mapping! This is a bug!");
		tag.putString("id", id.toString());
	}

	private void saveMetadata(CompoundTag tag) {
		this.saveId(tag);
		tag.putInt("x", this.worldPosition.getX());
		tag.putInt("y", this.worldPosition.getY());
		tag.putInt("z", this.worldPosition.getZ());
	}

	@Nullable
	public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
		String id = tag.getString("id");
		ResourceLocation rl = ResourceLocation.tryParse(id);
		if (rl == null)
			return null;
		BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(rl);
		if (type == null)
			return null;
		// Exceptions thrown by create or loadWithComponents reach the caller in this stub;
		// Minecraft catches them, logs an error and returns null, and also logs a warning for an
		// unknown id.
		BlockEntity be = type.create(pos, state);
		if (be == null)
			return null;
		be.loadWithComponents(tag, registries);
		return be;
	}

	public void setChanged() {
		if (this.level != null)
			setChanged(this.level, this.worldPosition, this.blockState);
	}

	protected static void setChanged(Level level, BlockPos pos, BlockState state) {
		// This stub only updates comparator neighbours; Minecraft's setChanged also calls
		// level.blockEntityChanged so the chunk is marked as needing a save.
		if (!state.isAir())
			level.updateNeighbourForOutputSignal(pos, state.getBlock());
	}

	public BlockPos getBlockPos() {
		return this.worldPosition;
	}

	public BlockState getBlockState() {
		return this.blockState;
	}

	@Nullable
	public Packet<ClientGamePacketListener> getUpdatePacket() {
		return null;
	}

	public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
		return new CompoundTag();
	}

	public boolean isRemoved() {
		return this.remove;
	}

	public void setRemoved() {
		this.remove = true;
		this.invalidateCapabilities();
	}

	public void clearRemoved() {
		this.remove = false;
	}

	public void invalidateCapabilities() {
		if (this.level != null)
			this.level.invalidateCapabilities(this.worldPosition);
	}

	public boolean triggerEvent(int id, int type) {
		return false;
	}

	public BlockEntityType<?> getType() {
		return this.type;
	}

	@Deprecated
	public void setBlockState(BlockState blockState) {
		this.blockState = blockState;
	}

	public boolean isValidBlockState(BlockState state) {
		return this.type.isValid(state);
	}

	/** NeoForge: custom data kept with the block entity and saved under "NeoForgeData". */
	public CompoundTag getPersistentData() {
		if (this.customPersistentData == null)
			this.customPersistentData = new CompoundTag();
		return this.customPersistentData;
	}

	/** NeoForge: called when the block entity is added to a level. */
	public void onLoad() {
	}
}
