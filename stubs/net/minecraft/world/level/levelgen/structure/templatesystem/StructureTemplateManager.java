// Stand-in for the host: net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager (templates read from data/<ns>/structure/<path>.nbt), written from the mod's calls.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.SequenceInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.zip.GZIPInputStream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StructureTemplateManager {
	private static final Logger LOGGER = LogManager.getLogger();
	private final Map<ResourceLocation, Optional<StructureTemplate>> structureRepository = new HashMap<>();
	private Supplier<ResourceManager> resourceManager;

	/** Host-internal constructor: templates are read through the given resource manager. */
	public StructureTemplateManager(Supplier<ResourceManager> resourceManager) {
		this.resourceManager = resourceManager;
	}

	public StructureTemplate getOrCreate(ResourceLocation id) {
		Optional<StructureTemplate> opt = this.get(id);
		if (opt.isPresent())
			return opt.get();
		StructureTemplate template = new StructureTemplate();
		this.structureRepository.put(id, Optional.of(template));
		return template;
	}

	public Optional<StructureTemplate> get(ResourceLocation id) {
		return this.structureRepository.computeIfAbsent(id, this::tryLoad);
	}

	/**
	 * Only the resource manager is searched; Minecraft also looks in the world's generated
	 * structures folder first.
	 */
	private Optional<StructureTemplate> tryLoad(ResourceLocation id) {
		ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "structure/" + id.getPath() + ".nbt");
		Optional<Resource> resource = this.resourceManager.get().getResource(file);
		if (resource.isEmpty())
			return Optional.empty();
		try (InputStream in = resource.get().open()) {
			return Optional.of(this.readStructure(in));
		} catch (IOException e) {
			LOGGER.error("Couldn't load structure {}", id, e);
			return Optional.empty();
		}
	}

	/** Reads a structure file: gzip-compressed NBT, as the game writes them (plain NBT is accepted too). */
	public StructureTemplate readStructure(InputStream in) throws IOException {
		BufferedInputStream buffered = new BufferedInputStream(in);
		buffered.mark(2);
		int b0 = buffered.read();
		int b1 = buffered.read();
		buffered.reset();
		// Minecraft's reader takes only the gzip form.
		InputStream data = b0 == 0x1f && b1 == 0x8b ? new GZIPInputStream(buffered) : buffered;
		// file form: a named root compound (type byte, name, payload); the name is skipped and the rest read as an unnamed root
		DataInputStream din = new DataInputStream(data);
		byte type = din.readByte();
		if (type != Tag.TAG_COMPOUND)
			throw new IOException("Root tag must be a named compound tag");
		din.readUTF();
		InputStream unnamed = new SequenceInputStream(new ByteArrayInputStream(new byte[] { Tag.TAG_COMPOUND }), din);
		CompoundTag tag = NbtIo.read(new DataInputStream(unnamed));
		return this.readStructure(tag);
	}

	public StructureTemplate readStructure(CompoundTag tag) {
		StructureTemplate template = new StructureTemplate();
		// The tag is loaded as stored; Minecraft first upgrades it by its DataVersion through the
		// data fixer.
		template.load(BuiltInRegistries.BLOCK.asLookup(), tag);
		return template;
	}
}
