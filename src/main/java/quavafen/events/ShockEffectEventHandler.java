/*
 * Holds players who have the SHOCK effect in place and stops them from acting. Before each player
 * tick, a shocked player's X and Z are pinned to where they stood on the first shocked tick. That
 * spot is kept per UUID in a shared map, which is cleared once the effect ends. Their attacks, the
 * damage they cause, and their block and item clicks are cancelled. isShocked is true only for
 * players, so mobs with the effect are never held or blocked.
 */
package quavafen.events;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.UUID;

import quavafen.init.QuavaFenModMobEffects;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class ShockEffectEventHandler {

    /**
     * Holds one entry per shocked player, added on the first shocked tick and removed on the first
     * tick without the effect.
     */
    private static final Map<UUID, Vec3> frozenPositions = new ConcurrentHashMap<>();

    private static boolean isShocked(Entity entity) {
        if (entity instanceof Player player) {
            return player.hasEffect(QuavaFenModMobEffects.SHOCK);
        }
        return false;
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Pre event) {
        Player player = event.getEntity();

        if (!isShocked(player)) {
            frozenPositions.remove(player.getUUID());
            return;
        }

        // computeIfAbsent keeps the first stored point, so the anchor does not creep along with
        // small moves between ticks.
        Vec3 frozen = frozenPositions.computeIfAbsent(player.getUUID(), k -> player.position());

        player.xxa = 0;
        player.yya = 0;
        player.zza = 0;
        player.setSprinting(false);
        player.setSwimming(false);

        player.setDeltaMovement(0, player.getDeltaMovement().y, 0);

        // Y is left alone, so a shocked player still falls: anchored at (10, 64, 5) and drifted to
        // (10.3, 63.2, 5), they are put back at (10, 63.2, 5).
        player.teleportTo(frozen.x, player.getY(), frozen.z);
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (isShocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingIncomingDamageEvent event) {
        Entity source = event.getSource().getEntity();
        // Damage with no causing entity, such as a fall, has a null source and passes through.
        if (source != null && isShocked(source)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (isShocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        if (isShocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        if (isShocked(event.getEntity())) {
            event.setCanceled(true);
        }
    }

}
