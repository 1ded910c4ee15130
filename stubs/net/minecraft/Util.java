// Stand-in for the host: Util helpers, written from the mod's calls.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

public class Util {
	public static <T> T make(T object, Consumer<? super T> consumer) {
		consumer.accept(object);
		return object;
	}

	public static <T> T make(Supplier<T> supplier) {
		return supplier.get();
	}

	public static String makeDescriptionId(String type, net.minecraft.resources.ResourceLocation id) {
		return id == null ? type + ".unregistered_sadface" : type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
	}
}
