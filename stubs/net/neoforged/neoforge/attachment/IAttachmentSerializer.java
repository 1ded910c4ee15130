// Stand-in for the host: reads/writes an attachment value as NBT, written from the mod's calls.
package net.neoforged.neoforge.attachment;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.Tag;

public interface IAttachmentSerializer<S extends Tag, T> {
	T read(IAttachmentHolder holder, S tag, HolderLookup.Provider provider);

	S write(T attachment, HolderLookup.Provider provider);
}
