// Stand-in for the host: RegisterCapabilitiesEvent (mod bus), written from the mod's calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterCapabilitiesEvent extends Event implements IModBusEvent {
	/** Host-internal constructor. */
	public RegisterCapabilitiesEvent() {
	}

	public <T, C> void registerBlock(BlockCapability<T, C> capability, IBlockCapabilityProvider<T, C> provider, Block... blocks) {
		if (blocks.length == 0)
			throw new IllegalArgumentException("Must register at least one block");
		for (Block b : blocks)
			capability.registerBlock(provider, b);
	}

	/**
	 * The stub records the provider under the block entity type itself. NeoForge instead registers
	 * it as an adapted provider on each of the type's valid blocks.
	 */
	public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability, BlockEntityType<BE> blockEntityType,
			ICapabilityProvider<? super BE, C, T> provider) {
		capability.registerBlockEntity(blockEntityType, provider);
	}

	public <T, C> void registerItem(ItemCapability<T, C> capability, ICapabilityProvider<ItemStack, C, T> provider, ItemLike... items) {
		if (items.length == 0)
			throw new IllegalArgumentException("Must register at least one item");
		for (ItemLike i : items)
			capability.register(provider, i.asItem());
	}
}
