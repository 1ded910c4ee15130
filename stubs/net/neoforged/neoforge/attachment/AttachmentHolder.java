// Stand-in for the host: base of data attachment holders (Entity, Level, BlockEntity extend it); real per-type values, written from the mod's calls.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public abstract class AttachmentHolder implements IAttachmentHolder {
	public static final String ATTACHMENTS_NBT_KEY = "neoforge:attachments";
	private Map<AttachmentType<?>, Object> attachments = null;

	protected AttachmentHolder() {
	}

	/** The holder handed to default value factories (the real one can be a wrapper). */
	public IAttachmentHolder getExposedHolder() {
		return this;
	}

	private Map<AttachmentType<?>, Object> getAttachmentMap() {
		if (attachments == null)
			attachments = new IdentityHashMap<>(4);
		return attachments;
	}

	@Override
	public final boolean hasAttachments() {
		return attachments != null && !attachments.isEmpty();
	}

	@Override
	public final boolean hasData(AttachmentType<?> type) {
		return attachments != null && attachments.containsKey(type);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T> T getData(AttachmentType<T> type) {
		T ret = (T) getAttachmentMap().get(type);
		if (ret == null) {
			ret = type.defaultValueSupplier.apply(getExposedHolder());
			getAttachmentMap().put(type, ret);
		}
		return ret;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T setData(AttachmentType<T> type, T data) {
		Objects.requireNonNull(data);
		return (T) getAttachmentMap().put(type, data);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T removeData(AttachmentType<T> type) {
		return attachments == null ? null : (T) attachments.remove(type);
	}

	/** Writes the serializable attachments as {registry id: tag}; null when there are none. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final CompoundTag serializeAttachments(HolderLookup.Provider provider) {
		if (attachments == null)
			return null;
		CompoundTag tag = null;
		for (Map.Entry<AttachmentType<?>, Object> e : attachments.entrySet()) {
			AttachmentType<?> type = e.getKey();
			if (type.serializer == null)
				continue;
			ResourceLocation id = NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type);
			if (id == null)
				continue;
			Tag t = ((IAttachmentSerializer) type.serializer).write(e.getValue(), provider);
			if (t != null) {
				if (tag == null)
					tag = new CompoundTag();
				tag.put(id.toString(), t);
			}
		}
		return tag;
	}

	/**
	 * Unparsable, unknown or non-serializable keys are skipped silently in this stub, whereas
	 * NeoForge logs an error for each one before skipping it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public final void deserializeAttachments(HolderLookup.Provider provider, CompoundTag tag) {
		for (String key : tag.getAllKeys()) {
			ResourceLocation id = ResourceLocation.tryParse(key);
			AttachmentType<?> type = id == null ? null : NeoForgeRegistries.ATTACHMENT_TYPES.get(id);
			if (type == null || type.serializer == null)
				continue;
			Object value = ((IAttachmentSerializer) type.serializer).read(getExposedHolder(), tag.get(key), provider);
			if (value != null)
				getAttachmentMap().put(type, value);
		}
	}
}
