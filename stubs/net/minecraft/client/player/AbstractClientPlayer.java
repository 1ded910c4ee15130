// Stand-in for the host: a player as the client sees it (skin), written from the mod's calls.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Player {
	private static final PlayerSkin DEFAULT_SKIN = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), null, null,
			null, PlayerSkin.Model.WIDE, true);
	private PlayerSkin skin = DEFAULT_SKIN;

	/** Host-internal constructor (the real one takes a ClientLevel). */
	public AbstractClientPlayer(Level level, GameProfile gameProfile) {
		super(level, BlockPos.ZERO, 0.0F, gameProfile);
	}

	public PlayerSkin getSkin() {
		return skin;
	}
}
