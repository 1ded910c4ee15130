// Stand-in for the host: net.minecraft.world.entity.item.FallingBlockEntity (falls with gravity, lands as a block or drops), written from the mod's calls.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
	private BlockState blockState = Blocks.AIR.defaultBlockState();
	public int time;
	public boolean dropItem = true;
	private boolean cancelDrop;
	private boolean hurtEntities;
	private int fallDamageMax = 40;
	private float fallDamagePerDistance;
	@Nullable
	public CompoundTag blockData;

	public FallingBlockEntity(EntityType<? extends FallingBlockEntity> entityType, Level level) {
		super(entityType, level);
	}

	private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
		this(EntityType.FALLING_BLOCK, level);
		this.blockState = state;
		this.blocksBuilding = true;
		this.setPos(x, y, z);
		this.setDeltaMovement(net.minecraft.world.phys.Vec3.ZERO);
		this.xo = x;
		this.yo = y;
		this.zo = z;
	}

	public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState blockState) {
		FallingBlockEntity entity = new FallingBlockEntity(level, (double) pos.getX() + 0.5, (double) pos.getY(), (double) pos.getZ() + 0.5, blockState);
		// The game leaves the block's fluid here, not plain air, and clears the waterlogged
		// property of the falling state.
		level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
		level.addFreshEntity(entity);
		return entity;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	public boolean isAttackable() {
		return false;
	}

	@Override
	protected double getDefaultGravity() {
		return 0.04;
	}

	@Override
	public void tick() {
		if (this.blockState.isAir()) {
			this.discard();
			return;
		}
		super.tick();
		this.time++;
		this.applyGravity();
		this.move(MoverType.SELF, this.getDeltaMovement());
		if (!this.level().isClientSide) {
			BlockPos pos = this.blockPosition();
			if (this.onGround()) {
				this.setDeltaMovement(this.getDeltaMovement().multiply(0.7, -0.5, 0.7));
				// Lands only into air, unlike the game, which also accepts replaceable blocks,
				// checks canSurvive, calls the block's landing hook and copies blockData into the
				// block entity.
				if (!this.cancelDrop && this.level().getBlockState(pos).isAir()) {
					this.level().setBlock(pos, this.blockState, 3);
					this.discard();
				} else {
					this.discard();
					if (this.dropItem)
						this.spawnAtLocation(this.blockState.getBlock());
				}
			} else if (this.time > 100 && (pos.getY() <= this.level().getMinBuildHeight() || pos.getY() > this.level().getMaxBuildHeight()) || this.time > 600) {
				if (this.dropItem)
					this.spawnAtLocation(this.blockState.getBlock());
				this.discard();
			}
		}
		this.setDeltaMovement(this.getDeltaMovement().scale(0.98));
	}

	public BlockState getBlockState() {
		return this.blockState;
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		tag.putInt("Time", this.time);
		tag.putBoolean("DropItem", this.dropItem);
		tag.putBoolean("HurtEntities", this.hurtEntities);
		tag.putFloat("FallHurtAmount", this.fallDamagePerDistance);
		tag.putInt("FallHurtMax", this.fallDamageMax);
		if (this.blockData != null)
			tag.put("TileEntityData", this.blockData);
		tag.putBoolean("CancelDrop", this.cancelDrop);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		// The block state is neither saved nor read here, unlike the game's BlockState tag, so a
		// reloaded entity stays air and discards itself on its next tick.
		this.time = tag.getInt("Time");
		if (tag.contains("HurtEntities", 99)) {
			this.hurtEntities = tag.getBoolean("HurtEntities");
			this.fallDamagePerDistance = tag.getFloat("FallHurtAmount");
			this.fallDamageMax = tag.getInt("FallHurtMax");
		}
		if (tag.contains("DropItem", 99))
			this.dropItem = tag.getBoolean("DropItem");
		if (tag.contains("TileEntityData", 10))
			this.blockData = tag.getCompound("TileEntityData").copy();
		this.cancelDrop = tag.getBoolean("CancelDrop");
	}
}
