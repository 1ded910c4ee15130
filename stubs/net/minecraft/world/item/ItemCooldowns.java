// Stand-in for the host: per-item use cooldowns of a player (counted in ticks), written from the mod's calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.util.Mth;

public class ItemCooldowns {
	private final Map<Item, ItemCooldowns.CooldownInstance> cooldowns = new HashMap<>();
	private int tickCount;

	public boolean isOnCooldown(Item item) {
		return getCooldownPercent(item, 0.0F) > 0.0F;
	}

	public float getCooldownPercent(Item item, float partialTicks) {
		CooldownInstance c = cooldowns.get(item);
		if (c != null) {
			float total = (float) (c.endTime - c.startTime);
			float remaining = (float) c.endTime - ((float) tickCount + partialTicks);
			return Mth.clamp(remaining / total, 0.0F, 1.0F);
		}
		return 0.0F;
	}

	public void tick() {
		tickCount++;
		if (!cooldowns.isEmpty()) {
			Iterator<Map.Entry<Item, CooldownInstance>> it = cooldowns.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<Item, CooldownInstance> e = it.next();
				if (e.getValue().endTime <= tickCount) {
					it.remove();
					onCooldownEnded(e.getKey());
				}
			}
		}
	}

	public void addCooldown(Item item, int ticks) {
		cooldowns.put(item, new CooldownInstance(tickCount, tickCount + ticks));
		onCooldownStarted(item, ticks);
	}

	protected void onCooldownStarted(Item item, int ticks) {
	}

	protected void onCooldownEnded(Item item) {
	}

	static record CooldownInstance(int startTime, int endTime) {
	}
}
