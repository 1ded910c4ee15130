// Stand-in for the host: net.minecraft.server.level.ServerPlayer (a logged-in player on the server), written from the mod's calls.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerAbilitiesPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerListener;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
	public ServerGamePacketListenerImpl connection;
	public final MinecraftServer server;
	public final ServerPlayerGameMode gameMode;
	private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
	@Nullable
	private BlockPos respawnPosition;
	private boolean respawnForced;
	private float respawnAngle;
	private int containerCounter;
	private boolean disconnected;

	/** A changed slot of the player's own inventory fires the inventory_changed trigger, in whatever menu it shows. */
	private final ContainerListener containerListener = (menu, slotIndex, stack) -> {
		if (menu.getSlot(slotIndex).container == this.getInventory())
			this.getAdvancements().inventoryChanged(this.getInventory(), stack);
	};

	/** Host-internal constructor (the real one also takes the client's ClientInformation). */
	public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
		super(level, level.getSharedSpawnPos(), level.getSharedSpawnAngle(), gameProfile);
		this.server = server;
		this.gameMode = new ServerPlayerGameMode(this);
		this.connection = new ServerGamePacketListenerImpl(server, this);
		this.inventoryMenu.addSlotListener(this.containerListener);
	}

	public ServerLevel serverLevel() {
		return (ServerLevel) this.level();
	}

	public void setServerLevel(ServerLevel level) {
		this.setLevel(level);
		this.gameMode.setLevel(level);
	}

	@Nullable
	@Override
	public MinecraftServer getServer() {
		return this.server;
	}

	public PlayerAdvancements getAdvancements() {
		return this.server.getPlayerList().getPlayerAdvancements(this);
	}

	// ---------------------------------------------------------------- ticking

	/** One player tick: the server-side bookkeeping (game mode, the open menu's changed slots), then the player's own tick (PlayerTickEvent.Pre/Post). */
	@Override
	public void tick() {
		this.gameMode.tick();
		this.containerMenu.broadcastChanges();
		if (this.containerMenu != this.inventoryMenu && !this.containerMenu.stillValid(this))
			this.closeContainer();
		super.tick();
	}

	/** Called by the player list once per server tick. */
	public void doTick() {
		this.tick();
	}

	// ---------------------------------------------------------------- game mode

	@Override
	public boolean isSpectator() {
		return this.gameMode != null && this.gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
	}

	@Override
	public boolean isCreative() {
		return this.gameMode != null && this.gameMode.getGameModeForPlayer() == GameType.CREATIVE;
	}

	@Override
	public void onUpdateAbilities() {
		if (this.connection != null)
			this.connection.send(new ClientboundPlayerAbilitiesPacket(this.getAbilities()));
	}

	// ---------------------------------------------------------------- respawn point

	public ResourceKey<Level> getRespawnDimension() {
		return this.respawnDimension;
	}

	@Nullable
	public BlockPos getRespawnPosition() {
		return this.respawnPosition;
	}

	public float getRespawnAngle() {
		return this.respawnAngle;
	}

	public void setRespawnPosition(ResourceKey<Level> dimension, @Nullable BlockPos position, float angle, boolean forced, boolean sendMessage) {
		if (position != null) {
			boolean same = position.equals(this.respawnPosition) && dimension.equals(this.respawnDimension);
			if (sendMessage && !same)
				this.sendSystemMessage(Component.translatable("block.minecraft.set_spawn"));
			this.respawnPosition = position.immutable();
			this.respawnDimension = dimension;
			this.respawnAngle = angle;
			this.respawnForced = forced;
		} else {
			this.respawnPosition = null;
			this.respawnDimension = Level.OVERWORLD;
			this.respawnAngle = 0.0F;
			this.respawnForced = false;
		}
	}

	/**
	 * A new player of the same profile takes over from the old one: everything is kept when the old one did not die
	 * (keepEverything), else the inventory and experience only under keepInventory; NeoForge then posts
	 * PlayerEvent.Clone (wasDeath when not keepEverything), where mods copy their own data.
	 */
	public void restoreFrom(ServerPlayer that, boolean keepEverything) {
		if (keepEverything || this.level().getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
			this.getInventory().load(that.getInventory().save(new ListTag()));
			this.experienceLevel = that.experienceLevel;
			this.totalExperience = that.totalExperience;
			this.experienceProgress = that.experienceProgress;
		}
		NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(this, that, !keepEverything));
	}

	// ---------------------------------------------------------------- teleporting

	/** Moves the player to the given level and position; across levels the player leaves the old level's lists and joins the new one. */
	public void teleportTo(ServerLevel newLevel, double x, double y, double z, float yaw, float pitch) {
		ServerLevel old = this.serverLevel();
		if (newLevel == old) {
			this.moveTo(x, y, z, yaw, pitch);
			this.connection.teleport(x, y, z, yaw, pitch);
			return;
		}
		if (this.isSleeping())
			this.stopSleeping();
		old.detachEntity(this);
		this.setServerLevel(newLevel);
		this.moveTo(x, y, z, yaw, pitch);
		newLevel.addDuringTeleport(this);
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, old.dimension(), newLevel.dimension()));
	}

	@Override
	public void teleportTo(double x, double y, double z) {
		this.connection.teleport(x, y, z, this.getYRot(), this.getXRot());
	}

	// ---------------------------------------------------------------- menus

	private void nextContainerCounter() {
		this.containerCounter = this.containerCounter % 100 + 1;
	}

	@Override
	public OptionalInt openMenu(@Nullable MenuProvider menuProvider) {
		return this.openMenu(menuProvider, (Consumer<RegistryFriendlyByteBuf>) null);
	}

	/**
	 * NeoForge: opens the menu and sends the extra data the client's MenuType factory reads; the local player's client
	 * handles the opening on its next tick (MenuScreens.create).
	 */
	@Override
	public OptionalInt openMenu(@Nullable MenuProvider menuProvider, @Nullable Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
		if (menuProvider == null)
			return OptionalInt.empty();
		if (this.containerMenu != this.inventoryMenu)
			this.closeContainer();
		this.nextContainerCounter();
		AbstractContainerMenu menu = menuProvider.createMenu(this.containerCounter, this.getInventory(), this);
		if (menu == null)
			return OptionalInt.empty();
		RegistryFriendlyByteBuf extraData = null;
		if (extraDataWriter != null) {
			extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), this.server.registryAccess());
			extraDataWriter.accept(extraData);
		}
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == this) {
			int id = this.containerCounter;
			Component title = menuProvider.getDisplayName();
			RegistryFriendlyByteBuf data = extraData;
			mc.execute(() -> MenuScreens.create(menu.getType(), mc, id, title, data));
		}
		menu.addSlotListener(this.containerListener);
		this.containerMenu = menu;
		return OptionalInt.of(this.containerCounter);
	}

	/** NeoForge: opens the menu with the block position as extra data. */
	public OptionalInt openMenu(MenuProvider menuProvider, BlockPos pos) {
		return this.openMenu(menuProvider, (Consumer<RegistryFriendlyByteBuf>) buf -> buf.writeBlockPos(pos));
	}

	/** Closes the menu; the local player's client closes its screen on its next tick. */
	@Override
	public void closeContainer() {
		Minecraft mc = Minecraft.getInstance();
		if (mc.player == this)
			mc.execute(() -> mc.setScreen(null));
		this.doCloseContainer();
	}

	public void doCloseContainer() {
		this.containerMenu.removed(this);
		this.containerMenu = this.inventoryMenu;
	}

	// ---------------------------------------------------------------- messages

	public void sendSystemMessage(Component message, boolean bypassHiddenChat) {
		this.sendSystemMessage(message);
	}

	// ---------------------------------------------------------------- sleeping

	/** As the real game, a bed slept in is marked occupied. */
	@Override
	public void startSleeping(BlockPos pos) {
		BlockState state = this.level().getBlockState(pos);
		if (state.getBlock() instanceof BedBlock)
			this.level().setBlock(pos, state.setValue(BedBlock.OCCUPIED, true), 3);
		super.startSleeping(pos);
	}

	/** Waking up frees the bed. */
	@Override
	public void stopSleeping() {
		this.getSleepingPos().ifPresent(pos -> {
			BlockState state = this.level().getBlockState(pos);
			if (state.getBlock() instanceof BedBlock)
				this.level().setBlock(pos, state.setValue(BedBlock.OCCUPIED, false), 3);
		});
		super.stopSleeping();
	}

	// ---------------------------------------------------------------- connection state

	public void disconnect() {
		this.disconnected = true;
		if (this.isSleeping())
			this.stopSleeping();
	}

	/** The level the player is in is saved with the player, so a player who logs in again is back in it. */
	@Override
	public void addAdditionalSaveData(CompoundTag tag) {
		super.addAdditionalSaveData(tag);
		tag.putString("Dimension", this.level().dimension().location().toString());
	}
}
