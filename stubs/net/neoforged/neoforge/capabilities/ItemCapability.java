// Stand-in for the host: item stack capability; providers registered through RegisterCapabilitiesEvent, written from the mod's calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> extends BaseCapability<T, C> {
	final Map<Item, List<ICapabilityProvider<ItemStack, C, T>>> providers = new IdentityHashMap<>();

	private ItemCapability(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		super(name, typeClass, contextClass);
	}

	public static <T, C> ItemCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
		return new ItemCapability<>(name, typeClass, contextClass);
	}

	public static <T> ItemCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
		return create(name, typeClass, Void.class);
	}

	/** Asks the providers registered for the stack's item; a new capability object per call, like the real game. */
	public T getCapability(ItemStack stack, C context) {
		if (stack.isEmpty())
			return null;
		for (ICapabilityProvider<ItemStack, C, T> p : providers.getOrDefault(stack.getItem(), List.of())) {
			T t = p.getCapability(stack, context);
			if (t != null)
				return t;
		}
		return null;
	}

	void register(ICapabilityProvider<ItemStack, C, T> provider, Item item) {
		providers.computeIfAbsent(item, i -> new ArrayList<>()).add(provider);
	}
}
