// Stand-in for the host: an entity's synced values, stored per accessor, written from the mod's calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class SynchedEntityData {
	private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
	private final SyncedDataHolder entity;
	private final Map<Integer, DataItem<?>> itemsById;
	private boolean isDirty;

	SynchedEntityData(SyncedDataHolder entity, Map<Integer, DataItem<?>> itemsById) {
		this.entity = entity;
		this.itemsById = itemsById;
	}

	public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
		synchronized (ID_REGISTRY) {
			int id;
			if (ID_REGISTRY.containsKey(clazz)) {
				id = ID_REGISTRY.get(clazz) + 1;
			} else {
				int parentId = 0;
				Class<?> c = clazz;
				while (c != Object.class) {
					c = c.getSuperclass();
					if (ID_REGISTRY.containsKey(c)) {
						parentId = ID_REGISTRY.get(c) + 1;
						break;
					}
				}
				id = parentId;
			}
			if (id > 254)
				throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
			ID_REGISTRY.put(clazz, id);
			return serializer.createAccessor(id);
		}
	}

	private <T> DataItem<T> getItem(EntityDataAccessor<T> key) {
		@SuppressWarnings("unchecked")
		DataItem<T> item = (DataItem<T>) itemsById.get(key.id());
		if (item == null)
			throw new IllegalArgumentException("Data value id not found: " + key.id() + " (defineSynchedData must define it)");
		return item;
	}

	public boolean hasItem(EntityDataAccessor<?> key) {
		return itemsById.containsKey(key.id());
	}

	public <T> T get(EntityDataAccessor<T> key) {
		return getItem(key).getValue();
	}

	public <T> void set(EntityDataAccessor<T> key, T value) {
		set(key, value, false);
	}

	public <T> void set(EntityDataAccessor<T> key, T value, boolean force) {
		DataItem<T> item = getItem(key);
		if (force || !Objects.equals(value, item.getValue())) {
			item.setValue(value);
			entity.onSyncedDataUpdated(key);
			item.setDirty(true);
			isDirty = true;
		}
	}

	public boolean isDirty() {
		return isDirty;
	}

	public static class DataItem<T> {
		final EntityDataAccessor<T> accessor;
		T value;
		private final T initialValue;
		private boolean dirty;

		public DataItem(EntityDataAccessor<T> accessor, T value) {
			this.accessor = accessor;
			this.initialValue = value;
			this.value = value;
		}

		public void setValue(T value) {
			this.value = value;
		}

		public T getValue() {
			return value;
		}

		public boolean isDirty() {
			return dirty;
		}

		public void setDirty(boolean dirty) {
			this.dirty = dirty;
		}

		public SynchedEntityData.DataValue<T> value() {
			return DataValue.create(accessor, value);
		}
	}

	public record DataValue<T>(int id, EntityDataSerializer<T> serializer, T value) {
		public static <T> SynchedEntityData.DataValue<T> create(EntityDataAccessor<T> accessor, T value) {
			EntityDataSerializer<T> s = accessor.serializer();
			return new DataValue<>(accessor.id(), s, s.copy(value));
		}
	}

	public static class Builder {
		private final SyncedDataHolder entity;
		private final Map<Integer, DataItem<?>> itemsById = new TreeMap<>();

		public Builder(SyncedDataHolder entity) {
			this.entity = entity;
		}

		/**
		 * Unlike Minecraft's define, this does not check that the accessor's serializer is
		 * registered.
		 */
		public <T> SynchedEntityData.Builder define(EntityDataAccessor<T> accessor, T value) {
			if (itemsById.containsKey(accessor.id()))
				throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
			itemsById.put(accessor.id(), new DataItem<>(accessor, value));
			return this;
		}

		/**
		 * Any set of ids is accepted here; Minecraft's build throws when an id up to the last one
		 * defined for the entity's class was never defined.
		 */
		public SynchedEntityData build() {
			return new SynchedEntityData(entity, itemsById);
		}
	}
}
