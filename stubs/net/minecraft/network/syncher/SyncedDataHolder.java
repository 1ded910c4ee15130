// Stand-in for the host: owner of synced data (Entity), told when a value changes, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.List;

public interface SyncedDataHolder {
	void onSyncedDataUpdated(EntityDataAccessor<?> accessor);

	void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> newData);
}
