// Stand-in for the host: NeoForge's player interaction events, written from the mod's calls.
package net.neoforged.neoforge.event.entity.player;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.util.TriState;

public abstract class PlayerInteractEvent extends PlayerEvent {
	private final InteractionHand hand;
	private final BlockPos pos;
	@Nullable
	private final Direction face;
	/**
	 * This stub has no setter for the cancellation result, so getCancellationResult returns PASS
	 * for every event. In NeoForge, handlers can set the result that is used when the event is
	 * cancelled.
	 */
	private InteractionResult cancellationResult = InteractionResult.PASS;

	protected PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos, @Nullable Direction face) {
		super(player);
		this.hand = hand;
		this.pos = pos;
		this.face = face;
	}

	public InteractionHand getHand() {
		return hand;
	}

	public ItemStack getItemStack() {
		return getEntity().getItemInHand(hand);
	}

	public BlockPos getPos() {
		return pos;
	}

	@Nullable
	public Direction getFace() {
		return face;
	}

	public Level getLevel() {
		return getEntity().level();
	}

	public InteractionResult getCancellationResult() {
		return cancellationResult;
	}

	/** Right click on an entity, before its interact method runs. */
	public static class EntityInteract extends PlayerInteractEvent implements ICancellableEvent {
		private final Entity target;

		public EntityInteract(Player player, InteractionHand hand, Entity target) {
			super(player, hand, target.blockPosition(), null);
			this.target = target;
		}

		public Entity getTarget() {
			return target;
		}
	}

	/** Right click on a block; either use may be allowed, denied or left to the default. */
	public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		private TriState useBlock = TriState.DEFAULT;
		private TriState useItem = TriState.DEFAULT;
		/**
		 * The hit result is stored, but this stub has no getter for it, unlike NeoForge's
		 * RightClickBlock, which exposes it through getHitVec.
		 */
		private final BlockHitResult hitVec;

		public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hitVec) {
			super(player, hand, pos, hitVec.getDirection());
			this.hitVec = hitVec;
		}

		public TriState getUseBlock() {
			return useBlock;
		}

		public TriState getUseItem() {
			return useItem;
		}

		public void setUseBlock(TriState triggerBlock) {
			this.useBlock = triggerBlock;
		}

		public void setUseItem(TriState triggerItem) {
			this.useItem = triggerItem;
		}

		@Override
		public void setCanceled(boolean canceled) {
			ICancellableEvent.super.setCanceled(canceled);
			if (canceled) {
				useBlock = TriState.FALSE;
				useItem = TriState.FALSE;
			}
		}
	}

	/** Right click with an item, before Item.use runs. */
	public static class RightClickItem extends PlayerInteractEvent implements ICancellableEvent {
		public RightClickItem(Player player, InteractionHand hand) {
			super(player, hand, player.blockPosition(), null);
		}
	}

	/** Left click on a block. */
	public static class LeftClickBlock extends PlayerInteractEvent implements ICancellableEvent {
		private TriState useBlock = TriState.DEFAULT;
		private TriState useItem = TriState.DEFAULT;
		private final Action action;

		public LeftClickBlock(Player player, BlockPos pos, Direction face, Action action) {
			super(player, InteractionHand.MAIN_HAND, pos, face);
			this.action = action;
		}

		public TriState getUseBlock() {
			return useBlock;
		}

		public TriState getUseItem() {
			return useItem;
		}

		public void setUseBlock(TriState triggerBlock) {
			this.useBlock = triggerBlock;
		}

		public void setUseItem(TriState triggerItem) {
			this.useItem = triggerItem;
		}

		public Action getAction() {
			return action;
		}

		@Override
		public void setCanceled(boolean canceled) {
			ICancellableEvent.super.setCanceled(canceled);
			if (canceled) {
				useBlock = TriState.FALSE;
				useItem = TriState.FALSE;
			}
		}

		public enum Action {
			START,
			STOP,
			ABORT,
			CLIENT_HOLD
		}
	}
}
