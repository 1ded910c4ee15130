// Stand-in for the host: net.minecraft.server.PlayerAdvancements (a player's advancement progress; granted criteria are kept), written from the mod's calls.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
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
