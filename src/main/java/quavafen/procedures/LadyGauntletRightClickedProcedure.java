/*
 * Handles a right-click with the lady gauntlet. If the player's gauntlet variable is empty and the
 * main hand holds the same item, it tags the stack with its texture and the lady capsem folder,
 * stores a copy in the gauntlet variable, syncs, and empties the main hand.
 */
package quavafen.procedures;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;

public class LadyGauntletRightClickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		// Compares item kinds only, and a gauntlet already stored blocks another insert.
		if ((entity.getData(QuavaFenModVariables.PLAYER_VARIABLES)).gauntlet
				.getItem() == Blocks.AIR.asItem() && ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY)
						.getItem() == itemstack.getItem())) {
			{
				String _tagName = "texture";
				String _tagValue = "kamen_rider_zeztz:textures/entities/lady_gaunlet.png";
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
			}
			{
				// This folder is stored with the gauntlet variable, which the helmet procedure
				// does not read when it builds capsem paths.
				String _tagName = "capsemlocation";
				String _tagValue = "kamen_rider_zeztz:textures/entities/capsem/lady/";
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> tag.putString(_tagName, _tagValue));
			}
			{
				QuavaFenModVariables.PlayerVariables _vars = entity.getData(QuavaFenModVariables.PLAYER_VARIABLES);
				// The copy is taken after the tags are written, so it includes them when itemstack
				// is the main-hand stack.
				_vars.gauntlet = (entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).copy();
				_vars.syncPlayerVariables(entity);
			}
			if (entity instanceof LivingEntity _entity) {
				// An air stack is empty regardless of the count of 1, so the main hand ends up
				// empty.
				ItemStack _setstack = (new ItemStack(Blocks.AIR)).copy();
				_setstack.setCount((int) (1));
				_entity.setItemInHand(InteractionHand.MAIN_HAND, _setstack);
				if (_entity instanceof Player _player)
					_player.getInventory().setChanged();
			}
		}
	}
}
