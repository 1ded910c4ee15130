// Stand-in for the host: NeoForge's mod-bus event filling a creative tab, written from the mod's calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** The stacks accepted here are kept in order (getEntries) so the host can show a tab's contents. */
public class BuildCreativeModeTabContentsEvent extends Event implements IModBusEvent {
	private final CreativeModeTab tab;
	private final ResourceKey<CreativeModeTab> tabKey;
	private final List<ItemStack> entries = new ArrayList<>();

	public BuildCreativeModeTabContentsEvent(CreativeModeTab tab, ResourceKey<CreativeModeTab> tabKey) {
		this.tab = tab;
		this.tabKey = tabKey;
	}

	public ResourceKey<CreativeModeTab> getTabKey() {
		return tabKey;
	}

	public void accept(ItemStack stack, CreativeModeTab.TabVisibility visibility) {
		if (stack.isEmpty())
			throw new IllegalArgumentException("The stack count must be greater than 0.");
		entries.add(stack);
	}

	public void accept(ItemStack stack) {
		accept(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
	}

	public void accept(ItemLike item) {
		accept(new ItemStack(item));
	}

	public void accept(ItemLike item, CreativeModeTab.TabVisibility visibility) {
		accept(new ItemStack(item), visibility);
	}

	/** Host side: what the handlers added, in order. */
	public List<ItemStack> getEntries() {
		return Collections.unmodifiableList(entries);
	}
}
