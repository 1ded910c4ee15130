/*
 * While the server handles an entity interaction packet, stores the sending player in
 * AltKeyContext and clears it at each return, so code called during the interaction can find the
 * acting player.
 */
package quavafen.mixins;

import quavafen.procedures.util.AltKeyContext;

import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class AltKeyContextInteractMixin {
	@Inject(method = "handleInteract", at = @At("HEAD"))
	private void quavafen$altStartInteract(ServerboundInteractPacket packet, CallbackInfo ci) {
		// The cast through Object lets the mixin read the player field of the class it is applied
		// to.
		AltKeyContext.set( ((ServerGamePacketListenerImpl) (Object) this).player);
	}

	@Inject(method = "handleInteract", at = @At("RETURN"))
	private void quavafen$altEndInteract(ServerboundInteractPacket packet, CallbackInfo ci) {
		AltKeyContext.clear();
	}

}
