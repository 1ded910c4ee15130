// Stand-in for the host: net.minecraft.server.level.ServerPlayerGameMode (a player's game mode and its item/block use), written from the mod's calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ServerPlayerGameMode {
	protected ServerLevel level;
	protected final ServerPlayer player;
	private GameType gameModeForPlayer = GameType.DEFAULT_MODE;
	private int gameTicks;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
		this.level = player.serverLevel();
	}

	public GameType getGameModeForPlayer() {
		return this.gameModeForPlayer;
	}

	public boolean isSurvival() {
		return this.gameModeForPlayer.isSurvival();
	}

	public boolean isCreative() {
		return this.gameModeForPlayer.isCreative();
	}

	/**
	 * Only counts ticks. Unlike the game, no block-breaking progress builds up over ticks, so a
	 * block is never broken gradually.
	 */
	public void tick() {
		this.gameTicks++;
	}

	public void setLevel(ServerLevel serverLevel) {
		this.level = serverLevel;
	}

	/** Left-click on a block: posts LeftClickBlock; starting to break destroys at once in creative or when the block breaks instantly, stopping destroys it. */
	public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
		// Unlike the game, there is no reach, world border or spawn-protection check here, and
		// maxBuildHeight and sequence are ignored.
		if (action == ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) {
			PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this.player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.START));
			if (event.isCanceled())
				return;
			if (this.isCreative()) {
				this.destroyBlock(pos);
				return;
			}
			BlockState state = this.level.getBlockState(pos);
			if (!state.isAir()) {
				state.attack(this.level, pos, this.player);
				if (state.getDestroyProgress(this.player, this.level, pos) >= 1.0F)
					this.destroyBlock(pos);
			}
		} else if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK) {
			PlayerInteractEvent.LeftClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this.player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.STOP));
			if (event.isCanceled())
				return;
			// The block is destroyed whatever progress was made. The game destroys it on stop only
			// when enough progress has built up since the start.
			this.destroyBlock(pos);
		} else if (action == ServerboundPlayerActionPacket.Action.ABORT_DESTROY_BLOCK) {
			NeoForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(this.player, pos, face, PlayerInteractEvent.LeftClickBlock.Action.ABORT));
		}
	}

	public boolean destroyBlock(BlockPos pos) {
		BlockState state = this.level.getBlockState(pos);
		if (state.isAir())
			return false;
		// Adventure mode always refuses here. In the game, an adventure player may break a block
		// that the held item's can_break component allows.
		if (this.gameModeForPlayer == GameType.SPECTATOR || this.gameModeForPlayer == GameType.ADVENTURE)
			return false;
		if (state.getDestroySpeed(this.level, pos) < 0.0F && !this.isCreative())
			return false;
		BlockEntity blockEntity = this.level.getBlockEntity(pos);
		Block block = state.getBlock();
		BlockState willDestroy = block.playerWillDestroy(this.level, pos, state, this.player);
		// No NeoForge BlockEvent.BreakEvent is posted before removal. In NeoForge, cancelling that
		// event keeps the block.
		boolean removed = this.level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
		if (this.isCreative())
			return true;
		// Unlike the game, the held item is not worn down by mining, and drops do not depend on
		// holding the correct tool.
		ItemStack tool = this.player.getMainHandItem().copy();
		if (removed)
			block.playerDestroy(this.level, this.player, pos, willDestroy, blockEntity, tool);
		return true;
	}

	/** Right-click with an item in the air (mixin target: host.Mixins runs the mod's @Inject handlers at HEAD and RETURN). */
	public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		Object[] args = new Object[] { player, level, stack, hand };
		CallbackInfoReturnable<InteractionResult> head = new CallbackInfoReturnable<>("useItem", true);
		host.Mixins.apply(ServerPlayerGameMode.class, "useItem", "HEAD", this, head, args);
		if (head.isCancelled())
			return head.getReturnValue();
		InteractionResult result = this.useItemBody(player, level, stack, hand);
		CallbackInfoReturnable<InteractionResult> ret = new CallbackInfoReturnable<>("useItem", true, result);
		host.Mixins.apply(ServerPlayerGameMode.class, "useItem", "RETURN", this, ret, args);
		return ret.isCancelled() ? ret.getReturnValue() : result;
	}

	private InteractionResult useItemBody(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		if (this.gameModeForPlayer == GameType.SPECTATOR)
			return InteractionResult.PASS;
		if (player.getCooldowns().isOnCooldown(stack.getItem()))
			return InteractionResult.PASS;
		PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
		if (event.isCanceled())
			return event.getCancellationResult();
		int count = stack.getCount();
		InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
		ItemStack result = holder.getObject();
		if (result == stack && result.getCount() == count)
			return holder.getResult();
		if (holder.getResult() == InteractionResult.FAIL && !player.isUsingItem())
			return holder.getResult();
		if (stack != result)
			player.setItemInHand(hand, result);
		// Only the count is restored in creative. The game also restores the item's damage.
		if (this.isCreative() && result != ItemStack.EMPTY) {
			result.setCount(count);
		}
		if (result.isEmpty())
			player.setItemInHand(hand, ItemStack.EMPTY);
		return holder.getResult();
	}

	/** Right-click on a block (mixin target: host.Mixins runs the mod's @Inject handlers at HEAD and RETURN). */
	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
		Object[] args = new Object[] { player, level, stack, hand, hitResult };
		CallbackInfoReturnable<InteractionResult> head = new CallbackInfoReturnable<>("useItemOn", true);
		host.Mixins.apply(ServerPlayerGameMode.class, "useItemOn", "HEAD", this, head, args);
		if (head.isCancelled())
			return head.getReturnValue();
		InteractionResult result = this.useItemOnBody(player, level, stack, hand, hitResult);
		CallbackInfoReturnable<InteractionResult> ret = new CallbackInfoReturnable<>("useItemOn", true, result);
		host.Mixins.apply(ServerPlayerGameMode.class, "useItemOn", "RETURN", this, ret, args);
		return ret.isCancelled() ? ret.getReturnValue() : result;
	}

	private InteractionResult useItemOnBody(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult) {
		BlockPos pos = hitResult.getBlockPos();
		BlockState state = level.getBlockState(pos);
		PlayerInteractEvent.RightClickBlock event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, pos, hitResult));
		if (event.isCanceled())
			return event.getCancellationResult();
		if (this.gameModeForPlayer == GameType.SPECTATOR) {
			MenuProvider provider = state.getMenuProvider(level, pos);
			if (provider != null) {
				player.openMenu(provider);
				return InteractionResult.SUCCESS;
			}
			return InteractionResult.PASS;
		}
		// Unlike NeoForge, the held stack's onItemUseFirst hook is not called before the block is
		// used.
		UseOnContext context = new UseOnContext(player, hand, hitResult);
		boolean holding = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
		boolean bypassBlock = player.isSecondaryUseActive() && holding;
		if (event.getUseBlock().isTrue() || event.getUseBlock().isDefault() && !bypassBlock) {
			ItemInteractionResult itemResult = state.useItemOn(player.getItemInHand(hand), level, player, hand, hitResult);
			if (itemResult.consumesAction())
				return itemResult.result();
			if (itemResult == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && hand == InteractionHand.MAIN_HAND) {
				InteractionResult blockResult = state.useWithoutItem(level, player, hitResult);
				if (blockResult.consumesAction())
					return blockResult;
			}
		}
		if (event.getUseItem().isTrue() || !stack.isEmpty() && !player.getCooldowns().isOnCooldown(stack.getItem()) && event.getUseItem().isDefault()) {
			if (event.getUseItem().isFalse())
				return InteractionResult.PASS;
			if (this.isCreative()) {
				int count = stack.getCount();
				InteractionResult r = stack.useOn(context);
				stack.setCount(count);
				return r;
			}
			return stack.useOn(context);
		}
		return InteractionResult.PASS;
	}
}
