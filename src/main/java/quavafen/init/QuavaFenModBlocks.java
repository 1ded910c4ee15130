/*
 * Registers thirteen blocks through a deferred block register, each created from its constructor
 * reference only when registration runs. The fields are DeferredBlock handles whose get() works
 * only after that point. Eight of them are handed to QuavaFenModBlockEntities, which builds a
 * block entity type from each, so renaming or removing one here must be matched there.
 */
package quavafen.init;

import quavafen.block.BarrierBlocksBlock;
import quavafen.block.BriefCafeSilverInvokerBlock;
import quavafen.block.BriefCaseBlock;
import quavafen.block.BriefCasePlayerBlock;
import quavafen.block.CapsemDropperBlock;
import quavafen.block.ClosetBlock;
import quavafen.block.CodeLogoBlock;
import quavafen.block.DreamCatcherBlock;
import quavafen.block.LightBlockBlock;
import quavafen.block.ThreePlaceholderBlock;
import quavafen.block.ZeztzBikeBlockBlock;
import quavafen.block.ZeztzCommandCenterTransportDoorBlock;
import quavafen.block.ZeztzSpawnBlockBlock;

import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public class QuavaFenModBlocks {

    /**
     * Must stay above the block fields: statics initialize top to bottom, and each field calls
     * register on this instance.
     */
    public static final DeferredRegister.Blocks REGISTRY = DeferredRegister.createBlocks("kamen_rider_zeztz");

    /**
     * The capsem dropper, barrier blocks, code logo, dream catcher and light block have no block
     * entity type. The other blocks are referenced by QuavaFenModBlockEntities.
     */
    public static final DeferredBlock<Block> CAPSEM_DROPPER =
            REGISTRY.register("capsem_dropper", CapsemDropperBlock::new);

    /**
     * QuavaFenModBlockEntities calls get() on this handle inside its type supplier, so this block
     * must be registered before block entity types are built.
     */
    public static final DeferredBlock<Block> ZEZTZ_SPAWN_BLOCK =
            REGISTRY.register("zeztz_spawn_block", ZeztzSpawnBlockBlock::new);

    public static final DeferredBlock<Block> ZEZTZ_BIKE_BLOCK =
            REGISTRY.register("zeztz_bike_block", ZeztzBikeBlockBlock::new);

    public static final DeferredBlock<Block> ZEZTZ_COMMAND_CENTER_TRANSPORT_DOOR =
            REGISTRY.register("zeztz_command_center_transport_door", ZeztzCommandCenterTransportDoorBlock::new);

    public static final DeferredBlock<Block> BARRIER_BLOCKS =
            REGISTRY.register("barrier_blocks", BarrierBlocksBlock::new);

    public static final DeferredBlock<Block> BRIEF_CASE =
            REGISTRY.register("brief_case", BriefCaseBlock::new);

    public static final DeferredBlock<Block> BRIEF_CASE_PLAYER =
            REGISTRY.register("brief_case_player", BriefCasePlayerBlock::new);

    public static final DeferredBlock<Block> CLOSET =
            REGISTRY.register("closet", ClosetBlock::new);

    public static final DeferredBlock<Block> THREE_PLACEHOLDER =
            REGISTRY.register("three_placeholder", ThreePlaceholderBlock::new);

    public static final DeferredBlock<Block> CODE_LOGO =
            REGISTRY.register("code_logo", CodeLogoBlock::new);

    public static final DeferredBlock<Block> DREAM_CATCHER =
            REGISTRY.register("dream_catcher", DreamCatcherBlock::new);

    /**
     * Its block entity is the only one that also exposes an energy storage capability.
     */
    public static final DeferredBlock<Block> BRIEF_CAFE_SILVER_INVOKER =
            REGISTRY.register("brief_cafe_silver_invoker", BriefCafeSilverInvokerBlock::new);

    /**
     * Last of the five blocks with no block entity type; giving a block one also needs a register
     * call in QuavaFenModBlockEntities.
     */
    public static final DeferredBlock<Block> LIGHT_BLOCK =
            REGISTRY.register("light_block", LightBlockBlock::new);
}
