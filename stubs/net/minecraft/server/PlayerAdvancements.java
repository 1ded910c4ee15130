// Stand-in for the host: net.minecraft.server.PlayerAdvancements (a player's advancement progress; granted criteria are kept; the inventory_changed trigger), written from the mod's calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

public class PlayerAdvancements {
	private static final ResourceLocation INVENTORY_CHANGED = ResourceLocation.withDefaultNamespace("inventory_changed");
	private final Map<AdvancementHolder, AdvancementProgress> progress = new LinkedHashMap<>();
	private ServerPlayer player;
	/** Host-internal: every (advancement id, criterion) granted, in order, for tests. */
	public final List<String> grantedCriteria = new ArrayList<>();

	/** Host-internal constructor. */
	public PlayerAdvancements(ServerPlayer player) {
		this.player = player;
	}

	public void setPlayer(ServerPlayer player) {
		this.player = player;
	}

	public boolean award(AdvancementHolder advancement, String criterionKey) {
		AdvancementProgress p = this.getOrStartProgress(advancement);
		if (p.grantProgress(criterionKey)) {
			this.grantedCriteria.add(advancement.id() + "/" + criterionKey);
			return true;
		}
		return false;
	}

	public boolean revoke(AdvancementHolder advancement, String criterionKey) {
		AdvancementProgress p = this.getOrStartProgress(advancement);
		return p.revokeProgress(criterionKey);
	}

	/**
	 * Host-internal: the minecraft:inventory_changed trigger, fired with the stack of a changed slot of the player's
	 * inventory. A criterion with one item predicate is met by that stack, one with several when each is met by some
	 * stack of the inventory.
	 */
	public void inventoryChanged(Inventory inventory, ItemStack stack) {
		for (AdvancementHolder advancement : this.player.server.getAdvancements().getAllAdvancements())
			advancement.value().criteria().forEach((name, criterion) -> {
				if (criterion.trigger().equals(INVENTORY_CHANGED) && matches(criterion.items(), inventory, stack))
					this.award(advancement, name);
			});
	}

	private static boolean matches(List<Set<ResourceLocation>> items, Inventory inventory, ItemStack stack) {
		if (items.size() == 1)
			return !stack.isEmpty() && items.get(0).contains(BuiltInRegistries.ITEM.getKey(stack.getItem()));
		List<Set<ResourceLocation>> left = new ArrayList<>(items);
		for (int i = 0; i < inventory.getContainerSize() && !left.isEmpty(); i++) {
			ItemStack s = inventory.getItem(i);
			if (!s.isEmpty())
				left.removeIf(ids -> ids.contains(BuiltInRegistries.ITEM.getKey(s.getItem())));
		}
		return left.isEmpty();
	}

	public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
		AdvancementProgress p = this.progress.get(advancement);
		if (p == null) {
			p = new AdvancementProgress();
			p.update(advancement.value().requirements());
			this.progress.put(advancement, p);
		}
		return p;
	}

}
