/*
 * Draws a radar arrow over the hotbar that points toward the entity whose UUID is stored in the
 * custom data of a code phone held in either hand. On each hotbar render the handler reads the
 * target UUID, refreshes or reuses a cached X/Z position keyed by that UUID, and passes it to the
 * arrow renderer. The cache and frame counter are static and shared by all targets, and the nested
 * subscriber empties the cache on logout.
 */
package quavafen.procedures;

import com.mojang.math.Axis;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import quavafen.configuration.ZeztzConfigConfiguration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(Dist.CLIENT)
public class ZeztzPhoneRaiderDispalyProcedure {

    private static final ResourceLocation ARROW_TEXTURE = ResourceLocation.fromNamespaceAndPath("kamen_rider_zeztz",
            "textures/screens/radar_arrow.png");
    private static final TagKey<Item> CODE_PHONE_TAG = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("forge", "code_phone"));

    /**
     * Holds the last known horizontal position for each target UUID string. Entries are replaced,
     * never removed one by one, and the whole map is cleared on logout.
     */
    private static final Map<String, CachedEntityPos> POSITION_CACHE = new ConcurrentHashMap<>();

    private static class CachedEntityPos {
        double x, z;

        CachedEntityPos(double x, double z) {
            this.x = x;
            this.z = z;
        }
    }

    /**
     * Counts hotbar renders that have an active target, not game ticks. It is shared by every
     * target, so switching targets does not restart the ten-frame cycle.
     */
    private static int tickCounter = 0;

    @SubscribeEvent
    public static void onRenderOverlay(RenderGuiLayerEvent.Post event) {
        // Drawing only after the hotbar layer makes the arrow appear once per frame.
        if (!event.getName().equals(VanillaGuiLayers.HOTBAR))
            return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null)
            return;

        // The main hand wins when both hands hold a phone.
        ItemStack phone = mc.player.getMainHandItem().is(CODE_PHONE_TAG) ? mc.player.getMainHandItem()
                : mc.player.getOffhandItem().is(CODE_PHONE_TAG) ? mc.player.getOffhandItem() : ItemStack.EMPTY;
        if (phone.isEmpty())
            return;

        // A missing custom data component becomes an empty tag, so getString yields an empty
        // string and rendering stops.
        CompoundTag tag = phone.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        String targetUUID = tag.getString("active_target_uuid");
        if (targetUUID.isEmpty())
            return;

        tickCounter++;
        CachedEntityPos cached = POSITION_CACHE.get(targetUUID);

        // Refresh the target position every 10 frames, or immediately if nothing is cached yet
        if (tickCounter % 10 == 0 || cached == null) {
            Entity targetEnt = null;
            for (var ent : mc.level.entitiesForRendering()) {
                if (ent.getStringUUID().equals(targetUUID)) {
                    targetEnt = ent;
                    break;
                }
            }

            if (targetEnt != null) {
                cached = new CachedEntityPos(targetEnt.getX(), targetEnt.getZ());
                POSITION_CACHE.put(targetUUID, cached);
            } else {
                // If the target is not among the rendered entities, the position stored on the
                // phone is used. Without last_known_x, the previous cached value, if any, stays in
                // use.
                if (tag.contains("last_known_x")) {
                    cached = new CachedEntityPos(tag.getDouble("last_known_x"), tag.getDouble("last_known_z"));
                    POSITION_CACHE.put(targetUUID, cached);
                }
            }
        }

        if (cached != null) {
            renderArrow(event, mc.player, cached.x, cached.z);
        }
    }

    private static void renderArrow(RenderGuiLayerEvent.Post event, Player player, double tx, double tz) {
        // For example, a target 10 blocks along +Z gives dX 0 and dZ 10, so atan2 is 90 degrees
        // and minus 90 gives 0. A player with yaw 0 then sees the arrow unrotated, and with yaw 90
        // it turns by -90 degrees.
        double dX = tx - player.getX();
        double dZ = tz - player.getZ();
        // Angle to the target relative to the player's facing direction
        double yaw = Math.toDegrees(Math.atan2(dZ, dX)) - 90 - player.getYRot();

        GuiGraphics graphics = event.getGuiGraphics();
        graphics.pose().pushPose();

        // Moves to the centre of the 32x32 arrow at the configured offsets, rotates there, then
        // shifts back 16 so the texture spins about its own centre. The push and pop keep these
        // transforms out of later GUI drawing.
        graphics.pose().translate(
                ZeztzConfigConfiguration.X.get().doubleValue() + 16,
                ZeztzConfigConfiguration.Z.get().doubleValue() + 16,
                0);

        graphics.pose().mulPose(Axis.ZP.rotationDegrees((float) yaw));

        graphics.pose().translate(-16, -16, 0);

        graphics.blit(ARROW_TEXTURE, 0, 0, 0, 0, 32, 32, 32, 32);
        graphics.pose().popPose();
    }

    @EventBusSubscriber(Dist.CLIENT)
    public static class ClientCleanup {

        @SubscribeEvent
        public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            ZeztzPhoneRaiderDispalyProcedure.POSITION_CACHE.clear();
        }

        @SubscribeEvent
        public static void onClientLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Fires on the client for remote servers too, so stale positions are cleared there.
            ZeztzPhoneRaiderDispalyProcedure.POSITION_CACHE.clear();
        }
    }
}
