/*
 * Creates a block entity type for eight of the mod's blocks and exposes their contents through
 * NeoForge capabilities. Each field goes through register, which defers building the type until
 * the registry fires and ties it to the matching DeferredBlock and constructor. On the mod event
 * bus, registerCapabilities then attaches an item handler to every type, and an energy storage to
 * the silver invoker type only. It reads the types with get(), so it relies on the block entity
 * registry having been filled before capabilities are registered.
 */
package quavafen.init;

import quavafen.block.entity.BriefCafeSilverInvokerBlockEntity;
import quavafen.block.entity.BriefCaseBlockEntity;
import quavafen.block.entity.BriefCasePlayerBlockEntity;
import quavafen.block.entity.ClosetBlockEntity;
import quavafen.block.entity.ThreePlaceholderBlockEntity;
import quavafen.block.entity.ZeztzBikeBlockBlockEntity;
import quavafen.block.entity.ZeztzCommandCenterTransportDoorBlockEntity;
import quavafen.block.entity.ZeztzSpawnBlockBlockEntity;

import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.energy.IEnergyStorage;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The MOD bus is needed because RegisterCapabilitiesEvent is posted there, not on the game bus.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class QuavaFenModBlockEntities {
	
    /**
     * Each entry here uses the same registry name as its block in QuavaFenModBlocks.
     */
    public static final DeferredRegister<BlockEntityType<?>> REGISTRY = DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "kamen_rider_zeztz");

    /**
     * Field initializers call register, which uses REGISTRY, so these fields must stay below the
     * REGISTRY field.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> ZEZTZ_SPAWN_BLOCK = register(
            "zeztz_spawn_block",
            QuavaFenModBlocks.ZEZTZ_SPAWN_BLOCK,
            ZeztzSpawnBlockBlockEntity::new
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> ZEZTZ_BIKE_BLOCK = register(
            "zeztz_bike_block",
            QuavaFenModBlocks.ZEZTZ_BIKE_BLOCK,
            ZeztzBikeBlockBlockEntity::new
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> ZEZTZ_COMMAND_CENTER_TRANSPORT_DOOR = register(
            "zeztz_command_center_transport_door",
            QuavaFenModBlocks.ZEZTZ_COMMAND_CENTER_TRANSPORT_DOOR,
            ZeztzCommandCenterTransportDoorBlockEntity::new
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> BRIEF_CASE = register(
            "brief_case",
            QuavaFenModBlocks.BRIEF_CASE,
            BriefCaseBlockEntity::new
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> BRIEF_CASE_PLAYER = register(
            "brief_case_player",
            QuavaFenModBlocks.BRIEF_CASE_PLAYER,
            BriefCasePlayerBlockEntity::new
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> CLOSET = register(
            "closet",
            QuavaFenModBlocks.CLOSET,
            ClosetBlockEntity::new
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> THREE_PLACEHOLDER = register(
            "three_placeholder",
            QuavaFenModBlocks.THREE_PLACEHOLDER,
            ThreePlaceholderBlockEntity::new
    );

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> BRIEF_CAFE_SILVER_INVOKER = register(
            "brief_cafe_silver_invoker",
            QuavaFenModBlocks.BRIEF_CAFE_SILVER_INVOKER,
            BriefCafeSilverInvokerBlockEntity::new
    );

    /**
     * The lambda delays block.get() until the registry fires; calling it while this class
     * initializes would fail because the block holder is not yet bound. build(null) passes no
     * data-fixer type. Each type is valid only for the one block given.
     */
    private static DeferredHolder<BlockEntityType<?>, BlockEntityType<?>> register(
            String registryname,
            DeferredHolder<Block, Block> block,
            BlockEntityType.BlockEntitySupplier<?> supplier) {
        return REGISTRY.register(registryname, () -> BlockEntityType.Builder.of(supplier, block.get()).build(null));
    }

    /**
     * Each provider casts to a concrete class, and the cast holds because it is registered only
     * for the type built from that class's constructor. Pairing a provider with another type would
     * throw ClassCastException when queried. The side argument is ignored, so every face, and a
     * null side, gets the same handler.
     */
    @SubscribeEvent
    public static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ZEZTZ_SPAWN_BLOCK.get(),
                (blockEntity, side) -> ((ZeztzSpawnBlockBlockEntity) blockEntity).getItemHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ZEZTZ_BIKE_BLOCK.get(),
                (blockEntity, side) -> ((ZeztzBikeBlockBlockEntity) blockEntity).getItemHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                ZEZTZ_COMMAND_CENTER_TRANSPORT_DOOR.get(),
                (blockEntity, side) -> ((ZeztzCommandCenterTransportDoorBlockEntity) blockEntity).getItemHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                BRIEF_CASE.get(),
                (blockEntity, side) -> ((BriefCaseBlockEntity) blockEntity).getItemHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                BRIEF_CASE_PLAYER.get(),
                (blockEntity, side) -> ((BriefCasePlayerBlockEntity) blockEntity).getItemHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                CLOSET.get(),
                (blockEntity, side) -> ((ClosetBlockEntity) blockEntity).getItemHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                THREE_PLACEHOLDER.get(),
                (blockEntity, side) -> ((ThreePlaceholderBlockEntity) blockEntity).getItemHandler()
        );
        event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK,
                BRIEF_CAFE_SILVER_INVOKER.get(),
                (blockEntity, side) -> ((BriefCafeSilverInvokerBlockEntity) blockEntity).getItemHandler()
        );
        // A second registration on the same type adds the energy capability next to the item
        // handler, so callers can query either one from the silver invoker.
        event.registerBlockEntity(
                Capabilities.EnergyStorage.BLOCK,
                BRIEF_CAFE_SILVER_INVOKER.get(),
                (blockEntity, side) -> ((BriefCafeSilverInvokerBlockEntity) blockEntity).getEnergyStorage()
        );
    }
}
