/*
 * Keeps a bundle of per-player values attached to each player, saves it with the player as NBT,
 * and mirrors the server copy onto that player's client. PlayerVariables holds the values and
 * converts them to and from a CompoundTag, and that one conversion serves both saving and the
 * network payload, so a single key list governs both. The server pushes the whole bundle in a
 * PlayerVariablesSyncMessage on login, respawn and dimension change, and the client handler copies
 * it into its own attachment on the main thread. When a player entity is cloned, a new bundle is
 * built from the old one, and nine values are kept only when the clone does not come from a death.
 */
package quavafen.network;

import java.util.function.Supplier;

import quavafen.QuavaFenMod;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.common.util.INBTSerializable;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * Listens on the mod event bus, which is where the common setup event that registers the sync
 * payload is posted.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class QuavaFenModVariables {
	/**
	 * Deferred register for attachment types under the mod's resource namespace; as with any
	 * DeferredRegister, its entries resolve only after registration has run.
	 */
	public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES = DeferredRegister
			.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "kamen_rider_zeztz");
	/**
	 * The attachment each player carries. Being serializable, it is persisted with the entity
	 * through serializeNBT and deserializeNBT, and getData creates a default PlayerVariables the
	 * first time it is read.
	 */
	public static final Supplier<AttachmentType<PlayerVariables>> PLAYER_VARIABLES = ATTACHMENT_TYPES
			.register("player_variables", () -> AttachmentType.serializable(() -> new PlayerVariables()).build());

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// Hands the payload type, codec and client handler to QuavaFenMod.addNetworkMessage during
		// common setup, so the sync message is known before it is first sent.
		QuavaFenMod.addNetworkMessage(PlayerVariablesSyncMessage.TYPE, PlayerVariablesSyncMessage.STREAM_CODEC,
				PlayerVariablesSyncMessage::handleData);
	}

	/**
	 * No bus is given, so these handlers listen on the game event bus, where the player login,
	 * respawn, dimension-change and clone events are posted.
	 */
	@EventBusSubscriber
	public static class EventBusVariableHandlers {
		@SubscribeEvent
		public static void onPlayerLoggedInSyncPlayerVariables(PlayerEvent.PlayerLoggedInEvent event) {
			// Only a ServerPlayer can be sent a packet, so any other entity is skipped.
			if (event.getEntity() instanceof ServerPlayer player)
				((PlayerVariables) player.getData(PLAYER_VARIABLES))
						.syncPlayerVariables(event.getEntity());
		}

		@SubscribeEvent
		public static void onPlayerRespawnedSyncPlayerVariables(PlayerEvent.PlayerRespawnEvent event) {
			// A respawn produces a new player entity whose attachment was just set by clonePlayer,
			// so the client is sent the new values.
			if (event.getEntity() instanceof ServerPlayer player)
				((PlayerVariables) player.getData(PLAYER_VARIABLES))
						.syncPlayerVariables(event.getEntity());
		}

		@SubscribeEvent
		public static void onPlayerChangedDimensionSyncPlayerVariables(PlayerEvent.PlayerChangedDimensionEvent event) {
			// Resent after a dimension change so that the client copy still matches the server
			// once the player is in the other level.
			if (event.getEntity() instanceof ServerPlayer player)
				((PlayerVariables) player.getData(PLAYER_VARIABLES))
						.syncPlayerVariables(event.getEntity());
		}

		/**
		 * Runs when the server replaces a player entity, either on death or on a non-death clone
		 * such as leaving the End. It builds the new entity's bundle explicitly from the old
		 * entity's values.
		 */
		@SubscribeEvent
		public static void clonePlayer(PlayerEvent.Clone event) {
			PlayerVariables original = ((PlayerVariables) event.getOriginal().getData(PLAYER_VARIABLES));
			// A fresh instance is used rather than the original one, so the old and new entities
			// do not share a single PlayerVariables object.
			PlayerVariables clone = new PlayerVariables();
			clone.zeztz_driver = original.zeztz_driver;
			clone.zeztz_transform = original.zeztz_transform;
			clone.slot3 = original.slot3;
			clone.slot2 = original.slot2;
			clone.slot1 = original.slot1;
			clone.slot0 = original.slot0;
			clone.capsem_in_driver = original.capsem_in_driver;
			clone.animation_playing_protection = original.animation_playing_protection;
			clone.control_center_x = original.control_center_x;
			clone.control_center_y = original.control_center_y;
			clone.control_center_z = original.control_center_z;
			clone.unlock_control_center = original.unlock_control_center;
			clone.capsem_rolls = original.capsem_rolls;
			clone.dream_mission = original.dream_mission;
			clone.original_dimension = original.original_dimension;
			clone.in_sleep_dimension = original.in_sleep_dimension;
			clone.command_center_load = original.command_center_load;
			clone.command_center_return_x = original.command_center_return_x;
			clone.command_center_return_y = original.command_center_return_y;
			clone.command_center_return_z = original.command_center_return_z;
			clone.dream_state = original.dream_state;
			clone.dream_job = original.dream_job;
			clone.nox_knight_transform = original.nox_knight_transform;
			clone.nightmare_target = original.nightmare_target;
			clone.dream_dimesnion = original.dream_dimesnion;
			clone.nox_transform = original.nox_transform;
			clone.lord_transform = original.lord_transform;
			clone.gauntlet = original.gauntlet;
			clone.capsem_in_gauntlet = original.capsem_in_gauntlet;
			clone.dawn_transform = original.dawn_transform;
			clone.zeztz_name = original.zeztz_name;
			clone.knight_name = original.knight_name;
			clone.nox_name = original.nox_name;
			clone.lord_name = original.lord_name;
			clone.dawn_name = original.dawn_name;
			clone.kickcooldown = original.kickcooldown;
			clone.Command_Center_Lock = original.Command_Center_Lock;
			clone.nightmare_transformation = original.nightmare_transformation;
			clone.dreamlearning = original.dreamlearning;
			clone.agentNumber = original.agentNumber;
			clone.agentload = original.agentload;
			clone.specialevent = original.specialevent;
			clone.capsemstatssave = original.capsemstatssave;
			clone.zeroider_alive = original.zeroider_alive;
			clone.mugen_transform = original.mugen_transform;
			clone.mugen_name = original.mugen_name;
			// These nine values carry over only when the clone is not caused by a death. After a
			// death they keep their initializers, so capsem_stage is 0.0, buttonpresstotal is 0.0,
			// and zeztz_sword, cantwakeup and the rest are false.
			if (!event.isWasDeath()) {
				clone.dream_gift = original.dream_gift;
				clone.zeztz_sword = original.zeztz_sword;
				clone.capsem_stage = original.capsem_stage;
				clone.inazuma_blaster = original.inazuma_blaster;
				clone.breakam_breaker = original.breakam_breaker;
				clone.cantwakeup = original.cantwakeup;
				clone.buttonpresstotal = original.buttonpresstotal;
				clone.TripleZeztzer = original.TripleZeztzer;
				clone.zeroider_summon = original.zeroider_summon;
			}
			// Replaces the new entity's attachment; the client learns the new values through the
			// respawn sync above.
			event.getEntity().setData(PLAYER_VARIABLES, clone);
		}
	}

	/**
	 * Per-player state with public fields that are read and changed directly. A change reaches the
	 * client only when a sync message is sent, either through syncPlayerVariables or through one
	 * of the event handlers above.
	 */
	public static class PlayerVariables implements INBTSerializable<CompoundTag> {
		/**
		 * Each ItemStack field starts as ItemStack.EMPTY, never null, because serializeNBT calls
		 * saveOptional on every stack field.
		 */
		public ItemStack zeztz_driver = ItemStack.EMPTY;
		public boolean zeztz_transform = false;
		public ItemStack slot3 = ItemStack.EMPTY;
		public ItemStack slot2 = ItemStack.EMPTY;
		public ItemStack slot1 = ItemStack.EMPTY;
		public ItemStack slot0 = ItemStack.EMPTY;
		public ItemStack capsem_in_driver = ItemStack.EMPTY;
		public boolean animation_playing_protection = false;
		public double control_center_x = 0.0;
		public double control_center_y = 0.0;
		public double control_center_z = 0.0;
		public boolean unlock_control_center = false;
		/**
		 * Defaults to 1.0 only on a fresh instance. When it is loaded from a tag that lacks this
		 * key, deserializeNBT sets it to 0.0 instead.
		 */
		public double capsem_rolls = 1.0;
		public String dream_mission = "";
		public String original_dimension = "";
		public boolean in_sleep_dimension = false;
		public boolean command_center_load = false;
		public double command_center_return_x = 0.0;
		public double command_center_return_y = 0.0;
		public double command_center_return_z = 0.0;
		public String dream_state = "";
		public String dream_job = "";
		public boolean dream_gift = false;
		public boolean nox_knight_transform = false;
		public String nightmare_target = "";
		public String dream_dimesnion = "";
		public boolean zeztz_sword = false;
		public boolean nox_transform = false;
		public double capsem_stage = 0.0;
		public boolean inazuma_blaster = false;
		public boolean lord_transform = false;
		public ItemStack gauntlet = ItemStack.EMPTY;
		public ItemStack capsem_in_gauntlet = ItemStack.EMPTY;
		public boolean breakam_breaker = false;
		public boolean dawn_transform = false;
		public String zeztz_name = "";
		public String knight_name = "";
		public String nox_name = "";
		public String lord_name = "";
		public String dawn_name = "";
		public boolean cantwakeup = false;
		public double buttonpresstotal = 0.0;
		public double kickcooldown = 0.0;
		public boolean Command_Center_Lock = false;
		public boolean TripleZeztzer = false;
		public boolean nightmare_transformation = false;
		public boolean dreamlearning = false;
		public double agentNumber = 0.0;
		public boolean agentload = false;
		public boolean specialevent = false;
		public ItemStack capsemstatssave = ItemStack.EMPTY;
		public boolean zeroider_alive = false;
		public boolean zeroider_summon = false;
		public boolean mugen_transform = false;
		public String mugen_name = "";

		@Override
		public CompoundTag serializeNBT(HolderLookup.Provider lookupProvider) {
			CompoundTag nbt = new CompoundTag();
			nbt.put("zeztz_driver", zeztz_driver.saveOptional(lookupProvider));
			nbt.putBoolean("zeztz_transform", zeztz_transform);
			nbt.put("slot3", slot3.saveOptional(lookupProvider));
			nbt.put("slot2", slot2.saveOptional(lookupProvider));
			nbt.put("slot1", slot1.saveOptional(lookupProvider));
			nbt.put("slot0", slot0.saveOptional(lookupProvider));
			nbt.put("capsem_in_driver", capsem_in_driver.saveOptional(lookupProvider));
			nbt.putBoolean("animation_playing_protection", animation_playing_protection);
			nbt.putDouble("control_center_x", control_center_x);
			nbt.putDouble("control_center_y", control_center_y);
			nbt.putDouble("control_center_z", control_center_z);
			nbt.putBoolean("unlock_control_center", unlock_control_center);
			nbt.putDouble("capsem_rolls", capsem_rolls);
			nbt.putString("dream_mission", dream_mission);
			nbt.putString("original_dimension", original_dimension);
			nbt.putBoolean("in_sleep_dimension", in_sleep_dimension);
			nbt.putBoolean("command_center_load", command_center_load);
			nbt.putDouble("command_center_return_x", command_center_return_x);
			nbt.putDouble("command_center_return_y", command_center_return_y);
			nbt.putDouble("command_center_return_z", command_center_return_z);
			nbt.putString("dream_state", dream_state);
			nbt.putString("dream_job", dream_job);
			nbt.putBoolean("dream_gift", dream_gift);
			nbt.putBoolean("nox_knight_transform", nox_knight_transform);
			nbt.putString("nightmare_target", nightmare_target);
			nbt.putString("dream_dimesnion", dream_dimesnion);
			nbt.putBoolean("zeztz_sword", zeztz_sword);
			nbt.putBoolean("nox_transform", nox_transform);
			nbt.putDouble("capsem_stage", capsem_stage);
			nbt.putBoolean("inazuma_blaster", inazuma_blaster);
			nbt.putBoolean("lord_transform", lord_transform);
			nbt.put("gauntlet", gauntlet.saveOptional(lookupProvider));
			nbt.put("capsem_in_gauntlet", capsem_in_gauntlet.saveOptional(lookupProvider));
			nbt.putBoolean("breakam_breaker", breakam_breaker);
			nbt.putBoolean("dawn_transform", dawn_transform);
			nbt.putString("zeztz_name", zeztz_name);
			nbt.putString("knight_name", knight_name);
			nbt.putString("nox_name", nox_name);
			nbt.putString("lord_name", lord_name);
			nbt.putString("dawn_name", dawn_name);
			nbt.putBoolean("cantwakeup", cantwakeup);
			nbt.putDouble("buttonpresstotal", buttonpresstotal);
			nbt.putDouble("kickcooldown", kickcooldown);
			nbt.putBoolean("Command_Center_Lock", Command_Center_Lock);
			nbt.putBoolean("TripleZeztzer", TripleZeztzer);
			nbt.putBoolean("nightmare_transformation", nightmare_transformation);
			nbt.putBoolean("dreamlearning", dreamlearning);
			nbt.putDouble("agentNumber", agentNumber);
			nbt.putBoolean("agentload", agentload);
			nbt.putBoolean("specialevent", specialevent);
			nbt.put("capsemstatssave", capsemstatssave.saveOptional(lookupProvider));
			nbt.putBoolean("zeroider_alive", zeroider_alive);
			nbt.putBoolean("zeroider_summon", zeroider_summon);
			nbt.putBoolean("mugen_transform", mugen_transform);
			nbt.putString("mugen_name", mugen_name);
			return nbt;
		}

		@Override
		public void deserializeNBT(HolderLookup.Provider lookupProvider, CompoundTag nbt) {
			zeztz_driver = ItemStack.parseOptional(lookupProvider, nbt.getCompound("zeztz_driver"));
			zeztz_transform = nbt.getBoolean("zeztz_transform");
			slot3 = ItemStack.parseOptional(lookupProvider, nbt.getCompound("slot3"));
			slot2 = ItemStack.parseOptional(lookupProvider, nbt.getCompound("slot2"));
			slot1 = ItemStack.parseOptional(lookupProvider, nbt.getCompound("slot1"));
			slot0 = ItemStack.parseOptional(lookupProvider, nbt.getCompound("slot0"));
			capsem_in_driver = ItemStack.parseOptional(lookupProvider, nbt.getCompound("capsem_in_driver"));
			animation_playing_protection = nbt.getBoolean("animation_playing_protection");
			control_center_x = nbt.getDouble("control_center_x");
			control_center_y = nbt.getDouble("control_center_y");
			control_center_z = nbt.getDouble("control_center_z");
			unlock_control_center = nbt.getBoolean("unlock_control_center");
			capsem_rolls = nbt.getDouble("capsem_rolls");
			dream_mission = nbt.getString("dream_mission");
			original_dimension = nbt.getString("original_dimension");
			in_sleep_dimension = nbt.getBoolean("in_sleep_dimension");
			command_center_load = nbt.getBoolean("command_center_load");
			command_center_return_x = nbt.getDouble("command_center_return_x");
			command_center_return_y = nbt.getDouble("command_center_return_y");
			command_center_return_z = nbt.getDouble("command_center_return_z");
			dream_state = nbt.getString("dream_state");
			dream_job = nbt.getString("dream_job");
			dream_gift = nbt.getBoolean("dream_gift");
			nox_knight_transform = nbt.getBoolean("nox_knight_transform");
			nightmare_target = nbt.getString("nightmare_target");
			dream_dimesnion = nbt.getString("dream_dimesnion");
			zeztz_sword = nbt.getBoolean("zeztz_sword");
			nox_transform = nbt.getBoolean("nox_transform");
			capsem_stage = nbt.getDouble("capsem_stage");
			inazuma_blaster = nbt.getBoolean("inazuma_blaster");
			lord_transform = nbt.getBoolean("lord_transform");
			gauntlet = ItemStack.parseOptional(lookupProvider, nbt.getCompound("gauntlet"));
			capsem_in_gauntlet = ItemStack.parseOptional(lookupProvider, nbt.getCompound("capsem_in_gauntlet"));
			breakam_breaker = nbt.getBoolean("breakam_breaker");
			dawn_transform = nbt.getBoolean("dawn_transform");
			zeztz_name = nbt.getString("zeztz_name");
			knight_name = nbt.getString("knight_name");
			nox_name = nbt.getString("nox_name");
			lord_name = nbt.getString("lord_name");
			dawn_name = nbt.getString("dawn_name");
			cantwakeup = nbt.getBoolean("cantwakeup");
			buttonpresstotal = nbt.getDouble("buttonpresstotal");
			kickcooldown = nbt.getDouble("kickcooldown");
			Command_Center_Lock = nbt.getBoolean("Command_Center_Lock");
			TripleZeztzer = nbt.getBoolean("TripleZeztzer");
			nightmare_transformation = nbt.getBoolean("nightmare_transformation");
			dreamlearning = nbt.getBoolean("dreamlearning");
			agentNumber = nbt.getDouble("agentNumber");
			agentload = nbt.getBoolean("agentload");
			specialevent = nbt.getBoolean("specialevent");
			capsemstatssave = ItemStack.parseOptional(lookupProvider, nbt.getCompound("capsemstatssave"));
			zeroider_alive = nbt.getBoolean("zeroider_alive");
			zeroider_summon = nbt.getBoolean("zeroider_summon");
			mugen_transform = nbt.getBoolean("mugen_transform");
			mugen_name = nbt.getString("mugen_name");
		}

		/**
		 * Sends the whole bundle to this player only. For a client-side or non-player entity the
		 * instanceof check fails and nothing is sent.
		 */
		public void syncPlayerVariables(Entity entity) {
			if (entity instanceof ServerPlayer serverPlayer)
				PacketDistributor.sendToPlayer(serverPlayer, new PlayerVariablesSyncMessage(this));
		}
	}

	/**
	 * Carries a full PlayerVariables from the server to one client as a single NBT compound.
	 */
	public record PlayerVariablesSyncMessage(PlayerVariables data) implements CustomPacketPayload {
		public static final CustomPacketPayload.Type<PlayerVariablesSyncMessage> TYPE = new CustomPacketPayload.Type<>(
				ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "player_variables_sync"));
		/**
		 * Encodes with serializeNBT and writeNbt, using the buffer's registry access so that item
		 * stacks can be written and read.
		 */
		public static final StreamCodec<RegistryFriendlyByteBuf, PlayerVariablesSyncMessage> STREAM_CODEC = StreamCodec
				.of((RegistryFriendlyByteBuf buffer, PlayerVariablesSyncMessage message) -> {
					buffer.writeNbt(message.data.serializeNBT(buffer.registryAccess()));
				}, (RegistryFriendlyByteBuf buffer) -> {
					// Decodes into a fresh PlayerVariables, so the decoded message never refers to
					// the client's live attachment.
					PlayerVariablesSyncMessage message = new PlayerVariablesSyncMessage(new PlayerVariables());
					message.data.deserializeNBT(buffer.registryAccess(), buffer.readNbt());
					return message;
				});

		@Override
		public CustomPacketPayload.Type<PlayerVariablesSyncMessage> type() {
			return TYPE;
		}

		/**
		 * Acts only on packets travelling to the client. The work is queued onto the main thread
		 * rather than touching the player's data on the network thread, and if that work throws,
		 * the connection is closed with the exception's message.
		 */
		public static void handleData(final PlayerVariablesSyncMessage message, final IPayloadContext context) {
			if (context.flow() == PacketFlow.CLIENTBOUND && message.data != null) {
				// Copies the values into the client's existing attachment by serializing the
				// received bundle and deserializing it into that instance. Anything that holds the
				// instance then sees the new values without a new object being set.
				context.enqueueWork(() -> {
					((PlayerVariables) context.player().getData(PLAYER_VARIABLES)).deserializeNBT(
							context.player().registryAccess(),
							message.data.serializeNBT(context.player().registryAccess()));
				}).exceptionally(e -> {
					context.connection().disconnect(Component.literal(e.getMessage()));
					return null;
				});
			}
		}
	}
}
