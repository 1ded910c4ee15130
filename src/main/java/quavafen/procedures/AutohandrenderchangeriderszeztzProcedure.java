/*
 * Replaces first-person arm rendering on the client when the player wears qualifying head armor.
 * The helmet qualifies if it carries either of two armor item tags or its registry namespace is
 * kamen_rider_zeztz. It must also hold a non-empty "capsem_inserted" string in its custom data,
 * which is read as a texture location. When both hold, the vanilla arm is cancelled and the
 * matching arm and sleeve of a freshly built player model are drawn with that texture instead.
 */
package quavafen.procedures;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderArmEvent;

/**
 * Registered only for the client side, since the handler uses client-only rendering classes.
 */
@EventBusSubscriber(Dist.CLIENT)
public class AutohandrenderchangeriderszeztzProcedure {
    public static void execute() {}

    
    @SubscribeEvent
    public static void onRenderArm(RenderArmEvent event) {
        
        AbstractClientPlayer player = event.getPlayer();
        if (player == null)
            return;

        ItemStack helmet = player.getItemBySlot(EquipmentSlot.HEAD);
        if (helmet.isEmpty())
            return;

        ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(helmet.getItem());
        if (itemId == null)
            return;

        // The tag checks and the namespace check are alternatives; any one of them is enough.
        boolean isZeztzArmor = helmet.is(ItemTags.create(ResourceLocation.fromNamespaceAndPath("zeztz", "armor"))) || helmet.is(ItemTags.create(ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz", "armor"))) || itemId.getNamespace().equals("kamen_rider_zeztz");
        if (!isZeztzArmor)
            return;

        // A missing key reads as an empty string, so a helmet without an inserted capsem falls
        // through to normal arm rendering.
        String texturePath = ((CustomData) helmet.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("capsem_inserted");
        if (texturePath.isEmpty())
            return;

        ResourceLocation ARM_TEXTURE = ResourceLocation.parse(texturePath);

        // The event is cancelled only after every check has passed, so the default arm is hidden
        // only when the replacement is actually drawn.
        event.setCanceled(true);

        Minecraft mc = Minecraft.getInstance();
        // Slim and regular skins have arms of different widths, so the model layer follows the
        // player's skin model.
        boolean isSlim = player.getSkin().model() == PlayerSkin.Model.SLIM;
        // A new model is baked from the layer on each render event rather than kept between
        // frames.
        PlayerModel<AbstractClientPlayer> model = new PlayerModel<>(mc.getEntityModels().bakeLayer(isSlim ? ModelLayers.PLAYER_SLIM : ModelLayers.PLAYER), isSlim);

        // Zeroing the attack time and posing with all-zero inputs leaves the arm in its rest pose
        // instead of mid-swing.
        model.attackTime = 0;

        model.setupAnim(player, 0f, 0f, 0f, 0f, 0f);

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource bufferSource = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();

        // A translucent, back-face-culled render type lets alpha in the inserted texture show
        // through.
        RenderType renderType = RenderType.entityTranslucentCull(ARM_TEXTURE);

        // Only the arm this event is rendering is drawn, together with its sleeve layer, using the
        // event's pose stack, buffers and light level.
        if (event.getArm() == HumanoidArm.RIGHT) {
            model.rightArm.render(poseStack, bufferSource.getBuffer(renderType), packedLight, OverlayTexture.NO_OVERLAY);
            model.rightSleeve.render(poseStack, bufferSource.getBuffer(renderType), packedLight, OverlayTexture.NO_OVERLAY);
        } else {
            model.leftArm.render(poseStack, bufferSource.getBuffer(renderType), packedLight, OverlayTexture.NO_OVERLAY);
            model.leftSleeve.render(poseStack, bufferSource.getBuffer(renderType), packedLight, OverlayTexture.NO_OVERLAY);
        }
    }
}
