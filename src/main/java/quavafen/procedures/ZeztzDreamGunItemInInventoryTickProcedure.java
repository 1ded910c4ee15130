/*
 * Runs while the dream gun sits in an inventory. The first time, it stamps the stack with the
 * holder's UUID as owner. It then queues server work, with a delay of 20, that removes one
 * matching item from a player's inventory when the owner resolves on a server level and the
 * holder's dream_state is empty.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

public class ZeztzDreamGunItemInInventoryTickProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// getString returns an empty string for a missing key, so only an unowned stack is stamped
		// and the first holder stays the owner.
		if (((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("owner")).equals("")) {
			{
				String _setval = entity.getStringUUID();
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString("owner", _setval));
			}
		}
		QuavaFenMod.queueServerWork(20, () -> {
			ZeztzDreamGunOwnerLookup ownerLookup = new ZeztzDreamGunOwnerLookup();
			// entityFromStringUUID returns null on a client level or for a malformed UUID, and in
			// that case no item is removed.
			if (ZeztzDreamGunOwnerLookup.entityFromStringUUID((itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("owner"), world) != null
					&& (entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).dream_state.equals("")) {
				if (entity instanceof Player _player) {
					ItemStack _stktoremove = itemstack;
					_player.getInventory().clearOrCountMatchingItems(p -> _stktoremove.getItem() == p.getItem(), (int) 1, _player.inventoryMenu.getCraftSlots());
				}
			}
		});
	}
}
