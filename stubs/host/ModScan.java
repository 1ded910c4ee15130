// Stand-in for the host: finds the mod's @Mod and @EventBusSubscriber classes on the classpath, written from the mod's calls.
package host;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Reads the class files of one package (and its subpackages) from every classpath root that holds it,
 * and picks the classes annotated @Mod or @EventBusSubscriber without loading the others, as FML's
 * scanner does.
 */
public final class ModScan {
	private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
	private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";

	public final List<String> modClasses = new ArrayList<>();
	public final List<String> subscriberClasses = new ArrayList<>();
	public int scannedClasses;

	/**
	 * Unlike FML's scanner, which reads every class of each mod file, this walks only the folders
	 * or jar entries under rootPackage that the class loader finds; a class name already read from
	 * an earlier root is skipped.
	 */
	public static ModScan scan(ClassLoader loader, String rootPackage) throws IOException {
		ModScan result = new ModScan();
		String dir = rootPackage.replace('.', '/');
		Set<String> seen = new LinkedHashSet<>();
		Enumeration<URL> roots = loader.getResources(dir);
		while (roots.hasMoreElements()) {
			URL url = roots.nextElement();
			if ("file".equals(url.getProtocol())) {
				Path base;
				try {
					base = Paths.get(url.toURI());
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
				Path root = base;
				for (String ignored : dir.split("/"))
					root = root.getParent();
				List<Path> files;
				try (Stream<Path> walk = Files.walk(base)) {
					files = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
				}
				for (Path p : files) {
					String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), "/");
					if (seen.add(name))
						try (InputStream in = Files.newInputStream(p)) {
							result.read(in.readAllBytes());
						}
				}
			} else if ("jar".equals(url.getProtocol())) {
				JarURLConnection conn = (JarURLConnection) url.openConnection();
				conn.setUseCaches(false);
				try (JarFile jar = conn.getJarFile()) {
					Enumeration<JarEntry> entries = jar.entries();
					while (entries.hasMoreElements()) {
						JarEntry e = entries.nextElement();
						if (e.getName().startsWith(dir + "/") && e.getName().endsWith(".class") && seen.add(e.getName()))
							try (InputStream in = jar.getInputStream(e)) {
								result.read(in.readAllBytes());
							}
					}
				}
			}
		}
		return result;
	}

	private void read(byte[] bytes) {
		scannedClasses++;
		ClassReader reader = new ClassReader(bytes);
		String name = reader.getClassName().replace('/', '.');
		// Only class-level annotations are visited here, whereas FML's scan also records
		// annotations on fields and methods.
		reader.accept(new ClassVisitor(Opcodes.ASM9) {
			@Override
			public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
				if (MOD.equals(descriptor))
					modClasses.add(name);
				else if (SUBSCRIBER.equals(descriptor))
					subscriberClasses.add(name);
				return null;
			}
		}, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
	}
}
