/*
 * Wraps the server's two item-use handlers so the acting player is stored in AltKeyContext for the
 * length of the call and cleared when it returns. Item or block code running inside useItem or
 * useItemOn can then look up which player triggered it. The Screen alt-key mixin reads this value
 * to use that player's tracked alt state instead of the local keyboard.
 */
package quavafen.mixins;

import quavafen.procedures.util.AltKeyContext;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class AltKeyContextGameModeMixin {

	@Inject(method = "useItem", at = @At("HEAD"))
	private void quavafen$altStartUseItem(ServerPlayer serverPlayer, Level level, ItemStack stack, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
		// Set at HEAD so the player is in place before any item code in the method runs.
		AltKeyContext.set(serverPlayer);
	}

	@Inject(method = "useItem", at = @At("RETURN"))
	private void quavafen$altEndUseItem(ServerPlayer serverPlayer, Level level, ItemStack stack, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
		// A RETURN injection runs before every return statement, so the context is cleared on each
		// normal exit path.
		AltKeyContext.clear();
	}

	@Inject(method = "useItemOn", at = @At("HEAD"))
	private void quavafen$altStartUseItemOn(ServerPlayer serverPlayer, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
		// Same pairing for use on a block: set first, then cleared at every return below.
		AltKeyContext.set(serverPlayer);
	}

	@Inject(method = "useItemOn", at = @At("RETURN"))
	private void quavafen$altEndUseItemOn(ServerPlayer serverPlayer, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
		AltKeyContext.clear();
	}

}
