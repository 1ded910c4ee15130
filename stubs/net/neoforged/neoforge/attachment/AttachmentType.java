// Stand-in for the host: data attachment type (default value, optional NBT serializer, copy rules), written from the mod's calls.
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;
import net.neoforged.neoforge.common.util.INBTSerializable;

public final class AttachmentType<T> {
	final Function<IAttachmentHolder, T> defaultValueSupplier;
	final IAttachmentSerializer<?, T> serializer;
	final boolean copyOnDeath;
	final IAttachmentCopyHandler<T> copyHandler;

	private AttachmentType(Builder<T> builder) {
		this.defaultValueSupplier = builder.defaultValueSupplier;
		this.serializer = builder.serializer;
		this.copyOnDeath = builder.copyOnDeath;
		this.copyHandler = builder.copyHandler != null ? builder.copyHandler : defaultCopyHandler(builder.serializer);
	}

	private static <T, H extends Tag> IAttachmentCopyHandler<T> defaultCopyHandler(IAttachmentSerializer<H, T> serializer) {
		if (serializer == null)
			return null;
		return (attachment, holder, provider) -> {
			H tag = serializer.write(attachment, provider);
			return tag == null ? null : serializer.read(holder, tag, provider);
		};
	}

	public static <T> AttachmentType.Builder<T> builder(Supplier<T> defaultValueSupplier) {
		return builder(holder -> defaultValueSupplier.get());
	}

	public static <T> AttachmentType.Builder<T> builder(Function<IAttachmentHolder, T> defaultValueConstructor) {
		return new Builder<>(defaultValueConstructor);
	}

	public static <S extends Tag, T extends INBTSerializable<S>> AttachmentType.Builder<T> serializable(Supplier<T> defaultValueSupplier) {
		return serializable(holder -> defaultValueSupplier.get());
	}

	public static <S extends Tag, T extends INBTSerializable<S>> AttachmentType.Builder<T> serializable(Function<IAttachmentHolder, T> defaultValueConstructor) {
		return builder(defaultValueConstructor).serialize(new IAttachmentSerializer<S, T>() {
			@Override
			public T read(IAttachmentHolder holder, S tag, HolderLookup.Provider provider) {
				T value = defaultValueConstructor.apply(holder);
				value.deserializeNBT(provider, tag);
				return value;
			}

			@Override
			public S write(T attachment, HolderLookup.Provider provider) {
				return attachment.serializeNBT(provider);
			}
		});
	}

	/**
	 * Unlike NeoForge's builder, this one has no copyOnDeath or copyHandler setters. So every type
	 * built here has copyOnDeath false and uses the serializer's write-then-read copy handler, or
	 * no copy handler when no serializer is set.
	 */
	public static class Builder<T> {
		private final Function<IAttachmentHolder, T> defaultValueSupplier;
		private IAttachmentSerializer<?, T> serializer;
		private boolean copyOnDeath;
		private IAttachmentCopyHandler<T> copyHandler;

		private Builder(Function<IAttachmentHolder, T> defaultValueSupplier) {
			this.defaultValueSupplier = defaultValueSupplier;
		}

		public <S extends Tag> AttachmentType.Builder<T> serialize(IAttachmentSerializer<S, T> serializer) {
			if (this.serializer != null)
				throw new IllegalStateException("Serializer already set");
			this.serializer = serializer;
			return this;
		}

		public AttachmentType<T> build() {
			return new AttachmentType<>(this);
		}
	}
}
