// Stand-in for the host: Minecraft's pack read from a folder (or a jar opened as a file system), written from the mod's calls.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources extends AbstractPackResources {
	private final Path root;

	public PathPackResources(PackLocationInfo location, Path root) {
		super(location);
		this.root = root;
	}

	@Nullable
	@Override
	public IoSupplier<InputStream> getRootResource(String... elements) {
		// Minecraft's class checks the path elements first and throws on an invalid one; this stub
		// resolves them with no check.
		Path p = root;
		for (String e : elements)
			p = p.resolve(e);
		return Files.isRegularFile(p) ? IoSupplier.create(p) : null;
	}

	@Nullable
	@Override
	public IoSupplier<InputStream> getResource(PackType packType, ResourceLocation location) {
		Path p = root.resolve(packType.getDirectory()).resolve(location.getNamespace());
		for (String part : location.getPath().split("/"))
			p = p.resolve(part);
		return Files.isRegularFile(p) ? IoSupplier.create(p) : null;
	}

	@Override
	public void listResources(PackType packType, String namespace, String path, ResourceOutput resourceOutput) {
		Path nsRoot = root.resolve(packType.getDirectory()).resolve(namespace);
		Path dir = nsRoot;
		for (String part : path.split("/"))
			if (!part.isEmpty())
				dir = dir.resolve(part);
		if (!Files.isDirectory(dir))
			return;
		List<Path> files;
		try (Stream<Path> walk = Files.walk(dir)) {
			files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			return;
		}
		for (Path file : files) {
			String rel = nsRoot.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
			ResourceLocation id;
			try {
				id = ResourceLocation.fromNamespaceAndPath(namespace, rel);
			} catch (RuntimeException e) {
				continue; // not a valid resource path, as in the real pack
			}
			resourceOutput.accept(id, IoSupplier.create(file));
		}
	}

	@Override
	public Set<String> getNamespaces(PackType type) {
		Set<String> namespaces = new HashSet<>();
		Path dir = root.resolve(type.getDirectory());
		if (!Files.isDirectory(dir))
			return namespaces;
		try (Stream<Path> list = Files.list(dir)) {
			list.filter(Files::isDirectory).forEach(p -> {
				// Minecraft logs a warning for a folder name that is not a valid namespace; this
				// stub drops such a folder silently.
				String name = p.getFileName().toString().replace("/", "");
				if (name.matches("[a-z0-9_.-]+"))
					namespaces.add(name);
			});
		} catch (IOException e) {
			// an unreadable folder offers no namespaces
		}
		return namespaces;
	}

	@Override
	public void close() {
	}
}
