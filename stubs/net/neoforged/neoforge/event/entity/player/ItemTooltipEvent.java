// Stand-in for the host: NeoForge's event fired when an item's tooltip is built, written from the mod's calls.
package net.neoforged.neoforge.event.entity.player;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class ItemTooltipEvent extends PlayerEvent {
	private final TooltipFlag flags;
	private final ItemStack itemStack;
	private final List<Component> toolTip;
	private final Item.TooltipContext context;

	public ItemTooltipEvent(ItemStack itemStack, @Nullable Player player, List<Component> list, TooltipFlag flags, Item.TooltipContext context) {
		super(player);
		this.itemStack = itemStack;
		this.toolTip = list;
		this.flags = flags;
		this.context = context;
	}

	public TooltipFlag getFlags() {
		return flags;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	public List<Component> getToolTip() {
		return toolTip;
	}

	public Item.TooltipContext getContext() {
		return context;
	}

	@Override
	@Nullable
	public Player getEntity() {
		return super.getEntity();
	}
}
