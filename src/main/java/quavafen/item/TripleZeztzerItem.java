/*
 * Defines an item that holds one per stack, opens a menu when used, runs right-click and per-tick
 * procedures, and draws itself with a custom client renderer. On the server, use opens the menu,
 * and both the server menu and the client buffer get the player's block position followed by a
 * hand byte. The renderer always draws the base model first, then reads the stack's item handler
 * capability. If slot 1 holds the dualmare capsem, an alternate model is drawn instead of any
 * capsems; otherwise each non-empty stack in slots 0 to 2 is drawn small, on a front and a back
 * plane.
 */
package quavafen.item;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import io.netty.buffer.Unpooled;

import java.util.function.Consumer;

import quavafen.procedures.TripleZezterInventoryTickProcedure;
import quavafen.procedures.TripleZeztzerRightClickedProcedure;
import quavafen.world.inventory.TripleZeztzerGuiMenu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.items.IItemHandler;

public class TripleZeztzerItem extends Item {
	/**
	 * Matched against the registry key of a stack's item, so the check goes by id and not by item
	 * class.
	 */
	private static final ResourceLocation DUALMARE_CAPSEM_ID = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "dualmare_capsem");

	public TripleZeztzerItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.COMMON));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		// The stack held in super's result is what the procedure receives, and that result is
		// returned unchanged.
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// Only the server opens the menu, but the procedure below runs on both sides.
		if (entity instanceof ServerPlayer serverPlayer) {
			serverPlayer.openMenu(new MenuProvider() {
				@Override
				public Component getDisplayName() {
					return Component.literal("Triple Zeztzer");
				}

				@Override
				public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
					// The server-side menu reads from its own fresh buffer holding the same two
					// values, in the same order, as the buffer sent to the client.
					FriendlyByteBuf packetBuffer = new FriendlyByteBuf(Unpooled.buffer());
					packetBuffer.writeBlockPos(entity.blockPosition());
					// Hand is encoded as 0 for main hand and 1 for off hand.
					packetBuffer.writeByte(hand == InteractionHand.MAIN_HAND ? 0 : 1);
					return new TripleZeztzerGuiMenu(id, inventory, packetBuffer);
				}
			}, (Consumer<RegistryFriendlyByteBuf>) buf -> {
				buf.writeBlockPos(entity.blockPosition());
				buf.writeByte(hand == InteractionHand.MAIN_HAND ? 0 : 1);
			});
		}
		TripleZeztzerRightClickedProcedure.execute(entity, ar.getObject());
		return ar;
	}

	@Override
	public void inventoryTick(ItemStack itemstack, Level world, Entity entity, int slot, boolean selected) {
		super.inventoryTick(itemstack, world, entity, slot, selected);
		// Runs every tick while the stack sits in any inventory slot, using the holder's current
		// coordinates.
		TripleZezterInventoryTickProcedure.execute(world, entity.getX(), entity.getY(), entity.getZ(), entity, itemstack);
	}

	private static boolean isLeftHand(ItemDisplayContext context) {
		// Only left-hand contexts tell the display transform to mirror.
		return context == ItemDisplayContext.FIRST_PERSON_LEFT_HAND || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
	}

	private static boolean isDualmareCapsem(ItemStack stack) {
		return !stack.isEmpty() && DUALMARE_CAPSEM_ID.equals(BuiltInRegistries.ITEM.getKey(stack.getItem()));
	}

	private static void renderModel(BakedModel model, ItemStack stack, ItemDisplayContext context, boolean leftHand, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, ItemRenderer itemRenderer) {
		poseStack.pushPose();
		// The display transform is applied around the model's centre at 0.5, then shifted back, so
		// rotations pivot on the centre rather than a corner.
		poseStack.translate(0.5D, 0.5D, 0.5D);
		model.getTransforms().getTransform(context).apply(leftHand, poseStack);
		poseStack.translate(-0.5D, -0.5D, -0.5D);
		// Cutout rendering, with the glint layer added only when the stack has foil.
		VertexConsumer consumer = ItemRenderer.getFoilBufferDirect(buffer, RenderType.cutout(), true, stack.hasFoil());
		itemRenderer.renderModelLists(model, stack, light, overlay, poseStack, consumer);
		// Popping restores the pose, so the next model starts from the caller's untransformed
		// pose.
		poseStack.popPose();
	}

	@Override
	public void initializeClient(Consumer<IClientItemExtensions> consumer) {
		consumer.accept(new IClientItemExtensions() {
			private final BlockEntityWithoutLevelRenderer RENDERER = new BlockEntityWithoutLevelRenderer(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels()) {
				@Override
				public void renderByItem(ItemStack stack, ItemDisplayContext context, PoseStack poseStack, MultiBufferSource buffer, int combinedLight, int combinedOverlay) {
					ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();
					boolean leftHand = isLeftHand(context);
					BakedModel baseModel = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/triple_zeztzer_geo")));
					renderModel(baseModel, stack, context, leftHand, poseStack, buffer, combinedLight, combinedOverlay, itemRenderer);
					// With no handler, only the base model is drawn.
					IItemHandler handler = stack.getCapability(Capabilities.ItemHandler.ITEM);
					if (handler != null) {
						// A dualmare capsem in slot 1 suppresses per-slot capsem drawing for all
						// three slots.
						if (isDualmareCapsem(handler.getStackInSlot(1))) {
							BakedModel dualmareModel = Minecraft.getInstance().getModelManager().getModel(ModelResourceLocation.standalone(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "item/triple_zeztzer_dualmare_geo")));
							renderModel(dualmareModel, stack, context, leftHand, poseStack, buffer, combinedLight, combinedOverlay, itemRenderer);
						} else {
							// Empty slots are skipped, so partial loadouts draw only what is
							// present.
							for (int slot = 0; slot < 3; slot++) {
								ItemStack capsem = handler.getStackInSlot(slot);
								if (capsem.isEmpty())
									continue;
								renderCapsemInSlot(capsem, slot, context, leftHand, baseModel, poseStack, buffer, combinedLight, combinedOverlay);
							}
						}
					}
				}

				// Render each Capsem on both the front and the back face of its slot.
				private void renderCapsemInSlot(ItemStack capsem, int slot, ItemDisplayContext context, boolean leftHand, BakedModel baseModel, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay) {
					// Slot 0 gives x 0.6, slot 1 gives 0.481, and any other slot gives 0.363,
					// about 0.119 apart.
					float xTranslate = slot == 0 ? 0.6F : slot == 1 ? 0.481F : 0.363F;
					renderCapsemPlane(capsem, slot, context, leftHand, baseModel, poseStack, buffer, light, overlay, xTranslate, 0.638F, 0.50625F, false);
					// The two planes sit 0.00625 either side of the centre at z 0.5, and the back
					// one is turned 180 degrees so it faces outward.
					renderCapsemPlane(capsem, slot, context, leftHand, baseModel, poseStack, buffer, light, overlay, xTranslate, 0.638F, 0.49375F, true);
				}

				private void renderCapsemPlane(ItemStack capsem, int slot, ItemDisplayContext context, boolean leftHand, BakedModel baseModel, PoseStack poseStack, MultiBufferSource buffer, int light, int overlay, float x, float y, float z, boolean flipped) {
					poseStack.pushPose();
					poseStack.translate(0.5D, 0.5D, 0.5D);
					baseModel.getTransforms().getTransform(context).apply(leftHand, poseStack);
					poseStack.translate(-0.5D, -0.5D, -0.5D);
					// The slot offset is applied after the base model's display transform, so
					// capsems follow the base model in every context.
					poseStack.translate(x, y, z);
					if (flipped)
						poseStack.mulPose(Axis.YP.rotationDegrees(180.0F));
					// Capsems are drawn at one eighth of full size.
					poseStack.scale(0.125F, 0.125F, 0.125F);
					// The slot number is passed as the seed.
					Minecraft.getInstance().getItemRenderer().renderStatic(capsem, ItemDisplayContext.FIXED, light, overlay, poseStack, buffer, null, slot);
					poseStack.popPose();
				}
			};

			// The same renderer instance, built once with this extension, serves every render
			// call.
			@Override
			public BlockEntityWithoutLevelRenderer getCustomRenderer() {
				return RENDERER;
			}
		});
	}
}
