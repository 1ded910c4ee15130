/*
 * Gives dream-dimension gear, but only to entities whose dream_state is "agent". Agents that have
 * not unlocked the control center receive a random item from the forge:code_phone tag marked
 * dream=true. Every agent also receives one Zeztz dream gun.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.neoforge.items.ItemHandlerHelper;

public class DreamDimensionDreamStateGearGiftProcedure {
	public static void execute(Entity entity) {
		if (entity == null)
			return;
		// Starts out empty and is only filled on the locked-control-center path.
		ItemStack phone = ItemStack.EMPTY;
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_state.equals("agent")) {
			if (!(entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).unlock_control_center) {
				// A fresh RandomSource chooses one tagged item; if the tag has no entries, the
				// fallback is air. The dream tag is then written on that stack before a
				// single-count copy is given.
				phone = new ItemStack(BuiltInRegistries.ITEM.getOrCreateTag(ItemTags.create(ResourceLocation.parse("forge:code_phone"))).getRandomElement(RandomSource.create())
						.orElseGet(() -> BuiltInRegistries.ITEM.wrapAsHolder(Items.AIR)).value()).copy();
				{
					String _tagName = "dream";
					boolean _tagValue = true;
					CustomData.update(DataComponents.CUSTOM_DATA, phone, (val -> val.putBoolean(_tagName, _tagValue)));
				}
				{
					if (entity instanceof Player _player) {
						ItemStack _setstack = phone.copy();
						_setstack.setCount(1);
						ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
					}
				}
			}
			{
				if (entity instanceof Player _player) {
					// The gun is given on every agent call, whether or not the phone was given.
					// Calling this twice gives two guns.
					ItemStack _setstack = new ItemStack(QuavaFenModItems.ZEZTZ_DREAM_GUN.get()).copy();
					_setstack.setCount(1);
					ItemHandlerHelper.giveItemToPlayer(_player, _setstack);
				}
			}
		}
	}
}
