/*
 * Periodically scans a player's inventory for phone-tagged stacks and keeps their custom data in
 * step with the player's nightmare target. A per-player call counter throttles the scan, and
 * handlePhoneStack rewrites each phone's tag. getCachedEntity resolves target UUID strings to
 * entities through a shared cache. Login resets the counter, while logout drops it and empties the
 * whole cache. The scan runs server-side for players only.
 */
package quavafen.procedures;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class ZeztzPhoneItemInInventoryTickProcedure {
	/**
	 * Maps UUID strings to entities across all players and levels. Each read rechecks the entry
	 * for removal and for the level being scanned.
	 */
	private static final Map<String, Entity> ENTITY_CACHE = new ConcurrentHashMap<>();
	/**
	 * Counts execute calls per player, not game ticks, and gates the scan below.
	 */
	private static final Map<UUID, Integer> PLAYER_TICK_COUNTER = new ConcurrentHashMap<>();
	private static final TagKey<Item> PHONE_TAG = ItemTags.create(ResourceLocation.fromNamespaceAndPath("forge", "code_phone"));

	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if(entity == null || !(entity instanceof Player player) || world.isClientSide())
			return;

		UUID playerUUID = entity.getUUID();
		
		// ticks is the value before this call's increment. After login sets it to 0, the first
		// scan happens when ticks reads 200, on the 201st call.
		int ticks = PLAYER_TICK_COUNTER.getOrDefault(playerUUID, 0);
		// Near the top of the int range the counter drops to 200 instead of 0. That keeps it past
		// the 200-call warm-up, so scanning continues without a fresh delay.
		if(ticks < Integer.MAX_VALUE - 1) {
			PLAYER_TICK_COUNTER.put(playerUUID, ticks + 1);
		} else {
			PLAYER_TICK_COUNTER.put(playerUUID, 200);
		}

		// Scan only every 20 ticks, and not before the first 200 ticks after login
		if(ticks % 20 != 0 || ticks < 200)
			return;

		QuavaFenModVariables.PlayerVariables vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);

		for(int i = 0; i < player.getInventory().getContainerSize(); i++) {
			ItemStack stack = player.getInventory().getItem(i);
			if(stack.isEmpty() || !stack.is(PHONE_TAG))
				continue;

			handlePhoneStack(stack, entity, vars, (Level) world);
		}
	}

	private static void handlePhoneStack(ItemStack stack, Entity entity, QuavaFenModVariables.PlayerVariables vars, Level world) {
		CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
		CompoundTag tag = customData.copyTag();
		String ownerUUID = tag.getString("owner");
		
		// A phone with no owner is claimed by the first player whose inventory is scanned while
		// holding it.
		if(ownerUUID.isEmpty()) {
			tag.putString("owner", entity.getStringUUID());
			ownerUUID = entity.getStringUUID();
		}
		// A dream phone carried by its owner is deleted while the control center is locked and no
		// dream state exists. Returning here skips the tag write-back, which does not matter for
		// an emptied stack.
		if(tag.getBoolean("dream") && ownerUUID.equals(entity.getStringUUID()) && !vars.unlock_control_center && vars.dream_state.isEmpty()) {
			stack.setCount(0);
			return;
		}

		String globalTarget = vars.nightmare_target;
		String itemTarget = tag.getString("active_target_uuid");

		// A non-empty nightmare_target overrides the phone's own target. The last known x/z update
		// only while that entity can be found; otherwise the previous coordinates remain.
		if(globalTarget != null && !globalTarget.isEmpty()) {
			if(!itemTarget.equals(globalTarget)) {
				tag.putString("active_target_uuid", globalTarget);
				itemTarget = globalTarget;
			}

			Entity targetEnt = getCachedEntity(itemTarget, world);
			if(targetEnt != null && !targetEnt.isRemoved()) {
				tag.putDouble("last_known_x", targetEnt.getX());
				tag.putDouble("last_known_z", targetEnt.getZ());
			}
		} else if(!itemTarget.isEmpty()) {
			Entity targetEnt = getCachedEntity(itemTarget, world);
			if(targetEnt == null || targetEnt.isRemoved()) {
				tag.remove("active_target_uuid");
				tag.remove("last_known_x");
				tag.remove("last_known_z");
			}
		}

		// tag is a copy, so none of the changes above reach the stack until this write.
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
	}

	private static Entity getCachedEntity(String uuid, Level world) {
		if(uuid == null || uuid.isEmpty())
			return null;

		Entity cached = ENTITY_CACHE.get(uuid);
		// A cached entity is reused only if it is still present and in the level being scanned.
		// Otherwise it is looked up again and the cache entry is refreshed or removed.
		if(cached != null && !cached.isRemoved() && cached.level() == world) {
			return cached;
		}

		if(world instanceof ServerLevel server) {
			try {
				Entity found = server.getEntity(UUID.fromString(uuid));
				if(found != null) {
					ENTITY_CACHE.put(uuid, found);
				} else {
					ENTITY_CACHE.remove(uuid);
				}
				return found;
			} catch(IllegalArgumentException e) {
				ENTITY_CACHE.remove(uuid);
				return null;
			}
		}
		// Non-server levels cannot resolve entities here and always get null.
		return null;
	}

	@EventBusSubscriber
	public static class PlayerHandler {
		@SubscribeEvent
		public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
			PLAYER_TICK_COUNTER.remove(event.getEntity().getUUID());
			// Any player's logout empties the whole shared cache, not just that player's entries.
			ENTITY_CACHE.clear();
		}

		@SubscribeEvent
		public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
			PLAYER_TICK_COUNTER.put(event.getEntity().getUUID(), 0);
		}
	}
}
