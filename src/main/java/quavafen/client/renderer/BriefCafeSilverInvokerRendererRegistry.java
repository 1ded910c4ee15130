/*
 * Registers, on the client side only, a block entity renderer that shows the item held in slot 0
 * of the invoker block's item handler as a small flat item inside the block. The factory lambda
 * fetches the item renderer once per renderer context, and the inner lambda runs every frame. Each
 * frame it looks up the item handler capability and returns early when there is no handler or the
 * slot is empty. Otherwise it turns the block's FACING into a yaw, rotates a fixed offset about
 * the block centre by that yaw, and draws the item between a matching pushPose and popPose.
 */
package quavafen.client.renderer;

import com.mojang.math.Axis;

import quavafen.block.BriefCafeSilverInvokerBlock;
import quavafen.init.QuavaFenModBlockEntities;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = "kamen_rider_zeztz", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BriefCafeSilverInvokerRendererRegistry {

    /**
     * Offsets from the block centre for a north-facing block, in block units; they are rotated by
     * the facing angle before use, so the item keeps the same place relative to the block's front.
     */
    private static final double OFFSET_X = 0.006249999999999978;
    private static final double OFFSET_Z = 0.043749999999999956;
    private static final double CAPSEM_Y_BASE = 0.125;
    private static final double CAPSEM_Y_OFFSET = 0.035;
    private static final float CAPSEM_SCALE = 0.1875f;

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(
                QuavaFenModBlockEntities.BRIEF_CAFE_SILVER_INVOKER.get(),
                context -> {
                    var itemRenderer = context.getItemRenderer();
                    return (blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay) -> {
                        // The capability lookup needs a level and passes a null side; without a
                        // level there is no handler, the stack is treated as empty and nothing is
                        // drawn.
                        var itemHandler = blockEntity.getLevel() != null
                                ? blockEntity.getLevel().getCapability(net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK,
                                blockEntity.getBlockPos(), null)
                                : null;

                        ItemStack displayedStack = itemHandler != null ? itemHandler.getStackInSlot(0) : ItemStack.EMPTY;
                        if (displayedStack.isEmpty()) {
                            return;
                        }

                        BlockState state = blockEntity.getBlockState();

                        // A state without FACING falls back to NORTH, which gives a zero rotation
                        // and the unrotated offsets.
                        Direction facing = state.hasProperty(BriefCafeSilverInvokerBlock.FACING)
                                ? state.getValue(BriefCafeSilverInvokerBlock.FACING)
                                : Direction.NORTH;

                        float positionYRot = switch (facing) {
                            case NORTH -> 0.0F;
                            case EAST  -> 90.0F;
                            case SOUTH -> 180.0F;
                            case WEST  -> 270.0F;
                            default    -> 0.0F;
                        };

                        // Adding 360 before the modulo keeps the result non-negative, e.g. NORTH 0
                        // gives 180, EAST 90 gives 90 and WEST 270 gives (180 - 270 + 360) % 360 =
                        // 270.
                        float itemYRot = (180.0F - positionYRot + 360.0F) % 360.0F;

                        // Rotate the item offset around the block centre to match the block's facing
                        double rad = Math.toRadians(positionYRot);
                        double cos = Math.cos(rad);
                        double sin = Math.sin(rad);

                        // A standard 2D rotation of (x, z); for EAST (90 degrees, cos 0, sin 1)
                        // this gives x = -OFFSET_Z and z = OFFSET_X.
                        double rotatedX = OFFSET_X * cos - OFFSET_Z * sin;
                        double rotatedZ = OFFSET_X * sin + OFFSET_Z * cos;

                        double posX = 0.5 + rotatedX;
                        double posZ = 0.5 + rotatedZ;
                        // 0.125 + 0.035 = 0.16 blocks above the block's base.
                        double posY = CAPSEM_Y_BASE + CAPSEM_Y_OFFSET;

                        // Every transform below is undone by the popPose at the end; without that
                        // pair they would leak into whatever is drawn next with this pose stack.
                        poseStack.pushPose();
                        poseStack.translate(posX, posY, posZ);
                        poseStack.mulPose(Axis.YP.rotationDegrees(itemYRot));
                        // The -90 degree turn about X tips the item from upright to lying flat,
                        // after the yaw has been applied.
                        poseStack.mulPose(Axis.XP.rotationDegrees(-90.0F));
                        poseStack.scale(CAPSEM_SCALE, CAPSEM_SCALE, CAPSEM_SCALE);

                        itemRenderer.renderStatic(
                                displayedStack,
                                net.minecraft.world.item.ItemDisplayContext.FIXED,
                                packedLight,
                                packedOverlay,
                                poseStack,
                                bufferSource,
                                blockEntity.getLevel(),
                                0
                        );

                        poseStack.popPose();
                    };
                }
        );
    }
}
