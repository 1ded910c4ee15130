/*
 * On each inventory tick, stamps the holder's UUID as "owner" on an unowned stack, then after a
 * queued delay removes one matching item from a player whose inazuma_blaster flag is off, provided
 * the owner resolves to a loaded entity.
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

public class InazumaBlasterInInventoryTickProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// A missing tag reads as "", so the first holder claims the stack and later holders never
		// overwrite the owner.
		if (((CustomData) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("owner").equals("")) {
			{
				String _tagName = "owner";
				String _tagValue = entity.getStringUUID();
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
			}
		}
		QuavaFenMod.queueServerWork(20, () -> {
			if (InazumaBlasterEntityLookup.entityFromStringUUID(((CustomData) itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getString("owner"), world) != null
					&& !((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).inazuma_blaster)) {
				if (entity instanceof Player _player) {
					ItemStack _stktoremove = itemstack;
					// Matches by item kind rather than this exact stack, so one item from any
					// stack of the same kind may be taken.
					_player.getInventory().clearOrCountMatchingItems(p -> _stktoremove.getItem() == p.getItem(), (int) 1, _player.inventoryMenu.getCraftSlots());
				}
			}
		});
	}
}
