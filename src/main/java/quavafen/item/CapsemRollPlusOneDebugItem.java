package quavafen.item;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

/**
 * Debug item: each use gives the player one more capsem roll.
 */
public class CapsemRollPlusOneDebugItem extends Item {
	public CapsemRollPlusOneDebugItem() {
		super(new Item.Properties().stacksTo(1).rarity(Rarity.EPIC));
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level world, Player entity, InteractionHand hand) {
		InteractionResultHolder<ItemStack> ar = super.use(world, entity, hand);
		// Only the server changes the count; the sync sends it to the client.
		if (!world.isClientSide()) {
			QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
			_vars.capsem_rolls = _vars.capsem_rolls + 1;
			_vars.syncPlayerVariables(entity);
		}
		return ar;
	}
}
