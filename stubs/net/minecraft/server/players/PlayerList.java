// Stand-in for the host: net.minecraft.server.players.PlayerList (logged-in players, the saved data of those who left, their advancements, respawn, broadcasts), written from the mod's calls.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
	private final MinecraftServer server;
	private final List<ServerPlayer> players = new ArrayList<>();
	private final Map<UUID, ServerPlayer> playersByUUID = new HashMap<>();
	private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
	/** The saved data of players who left, as the world's playerdata folder keeps it. */
	private final Map<UUID, CompoundTag> playerData = new HashMap<>();
	protected final int maxPlayers = 8;

	/** Host-internal constructor. */
	public PlayerList(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return this.server;
	}

	/**
	 * Host-internal: logs in a player named {@code name} (offline-mode UUID), as a client joining would: a player who was
	 * here before gets back the data saved when they left (in the level they left), a new one starts at the world spawn of
	 * the overworld; the player is placed in the level and PlayerLoggedInEvent is posted.
	 */
	public ServerPlayer login(String name) {
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		CompoundTag saved = this.playerData.get(uuid);
		ServerLevel level = saved == null ? null : this.server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(saved.getString("Dimension"))));
		if (level == null)
			level = this.server.overworld();
		ServerPlayer player = new ServerPlayer(this.server, level, new GameProfile(uuid, name));
		if (saved != null)
			player.load(saved);
		else
			moveToWorldSpawn(player, level);
		this.placeNewPlayer(player);
		return player;
	}

	private static void moveToWorldSpawn(ServerPlayer player, ServerLevel level) {
		BlockPos spawn = level.getSharedSpawnPos();
		int y = Math.max(spawn.getY(), level.getHeight(Heightmap.Types.MOTION_BLOCKING, spawn.getX(), spawn.getZ()));
		player.moveTo(spawn.getX() + 0.5, y, spawn.getZ() + 0.5, level.getSharedSpawnAngle(), 0.0F);
	}

	/**
	 * Makes the new player of a dead one (keepAllPlayerData false) or of one coming back from the End, at the respawn
	 * point: the bed it slept in, in that bed's level, while the bed still stands, else the world spawn of the overworld.
	 * The new player keeps the connection and what restoreFrom copies (it posts PlayerEvent.Clone); PlayerRespawnEvent
	 * follows.
	 */
	public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason reason) {
		this.players.remove(player);
		player.serverLevel().removePlayerImmediately(player, reason);
		BlockPos bed = player.getRespawnPosition();
		ServerLevel level = this.server.getLevel(player.getRespawnDimension());
		boolean atBed = bed != null && level != null && level.getBlockState(bed).getBlock() instanceof BedBlock;
		if (!atBed)
			level = this.server.overworld();
		ServerPlayer newPlayer = new ServerPlayer(this.server, level, player.getGameProfile());
		newPlayer.connection = player.connection;
		newPlayer.connection.player = newPlayer;
		newPlayer.restoreFrom(player, keepAllPlayerData);
		if (atBed) {
			newPlayer.setRespawnPosition(player.getRespawnDimension(), bed, player.getRespawnAngle(), false, false);
			newPlayer.moveTo(bed.getX() + 0.5, bed.getY() + 0.5625, bed.getZ() + 0.5, newPlayer.getRespawnAngle(), 0.0F);
		} else {
			moveToWorldSpawn(newPlayer, level);
		}
		level.addNewPlayer(newPlayer);
		this.players.add(newPlayer);
		this.playersByUUID.put(newPlayer.getUUID(), newPlayer);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(newPlayer, keepAllPlayerData));
		return newPlayer;
	}

	/** Host-internal form of placeNewPlayer (no network connection exists here). */
	public void placeNewPlayer(ServerPlayer player) {
		ServerLevel level = player.serverLevel();
		this.players.add(player);
		this.playersByUUID.put(player.getUUID(), player);
		level.addNewPlayer(player);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
	}

	public void remove(ServerPlayer player) {
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		if (player.containerMenu != player.inventoryMenu)
			player.closeContainer();
		this.playerData.put(player.getUUID(), player.saveWithoutId(new CompoundTag()));
		player.serverLevel().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
		player.disconnect();
		this.players.remove(player);
		if (this.playersByUUID.get(player.getUUID()) == player)
			this.playersByUUID.remove(player.getUUID());
	}

	public void tick() {
		for (ServerPlayer player : new ArrayList<>(this.players)) {
			if (this.players.contains(player))
				player.doTick();
		}
	}

	public List<ServerPlayer> getPlayers() {
		return Collections.unmodifiableList(this.players);
	}

	@Nullable
	public ServerPlayer getPlayer(UUID uuid) {
		return this.playersByUUID.get(uuid);
	}

	@Nullable
	public ServerPlayer getPlayerByName(String name) {
		for (ServerPlayer p : this.players) {
			if (p.getGameProfile().getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	public int getPlayerCount() {
		return this.players.size();
	}

	public int getMaxPlayers() {
		return this.maxPlayers;
	}

	public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
		PlayerAdvancements pa = this.advancements.computeIfAbsent(player.getUUID(), u -> new PlayerAdvancements(player));
		pa.setPlayer(player);
		return pa;
	}

	public void broadcastSystemMessage(Component message, boolean bypassHiddenChat) {
		this.server.sendSystemMessage(message);
		for (ServerPlayer p : this.players)
			p.sendSystemMessage(message, bypassHiddenChat);
	}
}
