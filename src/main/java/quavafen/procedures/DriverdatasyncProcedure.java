/*
 * Keeps each player's driver and gauntlet loadout mirrored and synchronised. Every player tick, on
 * both logical sides, it copies the registry ids of the four equipped stacks into the entity's
 * persistent data and grants Strength when one gauntlet and capsem pairing is equipped. On the
 * server it broadcasts render-sync messages only when a stack pair differs from the last one sent,
 * with the last sent pairs cached per entity id in two maps. Tracking events push the full state
 * to a new observer, and logout and clone events remove the cached entries.
 */
package quavafen.procedures;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import quavafen.init.QuavaFenModItems;
import quavafen.network.DriverRenderSyncMessage;
import quavafen.network.GauntletRenderSyncMessage;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber
public class DriverdatasyncProcedure {

	// Last broadcast stacks per entity id, so render syncs are only sent when something changed
	private static final Map<Integer, ItemStack[]> LAST_BROADCAST = new ConcurrentHashMap<>();
    /**
     * Same change cache as LAST_BROADCAST, but for the gauntlet: each value is a two-element array
     * of gauntlet then capsem-in-gauntlet.
     */
    private static final Map<Integer, ItemStack[]> LAST_GAUNTLET_BROADCAST = new ConcurrentHashMap<>();

    /**
     * Fires after each player tick on both sides; execute itself limits the broadcasting to the
     * server.
     */
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        execute(event, event.getEntity());
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        // Sends the target's current stacks to this one observer without consulting the change
        // caches, so a player who starts tracking gets the state even when nothing has changed
        // since the last broadcast.
        if (event.getEntity() instanceof ServerPlayer observer && event.getTarget() instanceof ServerPlayer target) {
            QuavaFenModVariables.PlayerVariables vars =
                    target.getData(QuavaFenModVariables.PLAYER_VARIABLES);
            PacketDistributor.sendToPlayer(observer,
                    new DriverRenderSyncMessage(target.getId(), vars.zeztz_driver, vars.capsem_in_driver));
            GauntletRenderSyncMessage.sendTo(observer, target, vars.gauntlet, vars.capsem_in_gauntlet);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Drops the cache entries so the maps keep nothing for players who have left.
        forget(event.getEntity());
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // The replaced entity's id is never used again.
        forget(event.getOriginal());
    }

    /**
     * Clears both caches for one id; removing a key that is not present does nothing.
     */
    private static void forget(Entity entity) {
        LAST_BROADCAST.remove(entity.getId());
        LAST_GAUNTLET_BROADCAST.remove(entity.getId());
    }

    /**
     * Public entry for callers that have no event; it behaves exactly like a tick.
     */
    public static void execute(Entity entity) {
        execute(null, entity);
    }

    private static void execute(@Nullable Event event, Entity entity) {
        if (entity == null)
            return;
        ItemStack new_item = ItemStack.EMPTY;
        double num = 0;
        boolean plasma_skip = false;
        // An empty stack's item is air, so an empty slot is stored as the air item's id rather
        // than being skipped.
        entity.getPersistentData().putString("driver",
                (BuiltInRegistries.ITEM.getKey((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver.getItem())).toString());
        entity.getPersistentData().putString("gauntlet",
                (BuiltInRegistries.ITEM.getKey((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet.getItem())).toString());
        entity.getPersistentData().putString("capsemindriver",
                (BuiltInRegistries.ITEM.getKey((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver.getItem())).toString());
        entity.getPersistentData().putString("capsemingauntlet",
                (BuiltInRegistries.ITEM.getKey((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet.getItem())).toString());
        // Strength with amplifier 1 (level II) lasts only 4 ticks and is reapplied each tick, so
        // it stays on while the pair is equipped and wears off about 4 ticks after either is
        // removed; both flags false means not ambient and no particles.
        if (((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet.getItem() == QuavaFenModItems.LADY_GAUNTLET.get())
                && ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet.getItem() == QuavaFenModItems.CHAOS_CAPSEM.get())) {
			if (entity instanceof LivingEntity _entity && !_entity.level().isClientSide())
                _entity.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 4, 1, false, false));
        }
		// The caches and packets are server-only; a client call stops after the persistent data
		// and effect steps.
		if (!entity.level().isClientSide()) {
            ItemStack driverItem = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).zeztz_driver;
            ItemStack capsemItem = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_driver;
            ItemStack[] last = LAST_BROADCAST.get(entity.getId());
            // ItemStack.matches compares item, count and components, so a count change from 1 to 2
            // on the same item also triggers a resend.
            if (last == null || !ItemStack.matches(last[0], driverItem) || !ItemStack.matches(last[1], capsemItem)) {
                // Copies are cached because the live stacks can be changed in place later, which
                // would make the snapshot follow them and hide the change.
                LAST_BROADCAST.put(entity.getId(), new ItemStack[]{driverItem.copy(), capsemItem.copy()});
                DriverRenderSyncMessage.sendTo(entity, driverItem, capsemItem);
            }
            ItemStack gauntletItem = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet;
            ItemStack capsemGauntletItem = (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).capsem_in_gauntlet;
            ItemStack[] lastGauntlet = LAST_GAUNTLET_BROADCAST.get(entity.getId());
            // Same change detection for the gauntlet pair; the two pairs resend independently, so
            // a gauntlet change never resends the driver.
            if (lastGauntlet == null || !ItemStack.matches(lastGauntlet[0], gauntletItem) || !ItemStack.matches(lastGauntlet[1], capsemGauntletItem)) {
                LAST_GAUNTLET_BROADCAST.put(entity.getId(), new ItemStack[]{gauntletItem.copy(), capsemGauntletItem.copy()});
                GauntletRenderSyncMessage.sendTo(entity, gauntletItem, capsemGauntletItem);
            }
        }
    }

}
