package quavafen.mixins;

import quavafen.procedures.util.AltKeyContext;
import quavafen.procedures.util.AltKeyStateManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Screen.class)
public abstract class ScreenAltSyncMixin {
	/**
	 * Cancellable so setReturnValue can replace the vanilla keyboard result when another player's
	 * state applies.
	 */
	@Inject(method = "hasAltDown", at = @At("HEAD"), cancellable = true)
	private static void quavafen$hasAltDown(CallbackInfoReturnable<Boolean> cir) {
		   // Get the player whose interaction is currently being handled
        Player contextPlayer = AltKeyContext.get();
        if (contextPlayer == null) return; // No context, use vanilla logic

        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null) return; // No local player, use vanilla logic

        // If the local player is the same as the context player, use vanilla client logic
        if (mc.player.getUUID().equals(contextPlayer.getUUID())) {
            return; // Local player: use Screen.hasAltDown() as usual
        }

        // For another player, use the tracked key state of that player
        cir.setReturnValue(AltKeyStateManager.isAltDown(contextPlayer.getUUID()));
	}
}
