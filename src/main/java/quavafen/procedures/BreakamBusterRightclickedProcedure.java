/*
 * Runs when the Buster is used; it looks only at the main hand and replaces it with a fresh
 * Launcher stack.
 */
package quavafen.procedures;

import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

/**
 * Using an empty Breakam Buster turns the main-hand Buster into the Brekam Buster Launcher, keeping
 * its custom data, the way CODE soldiers switch it.
 */
public class BreakamBusterRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
		if (entity == null)
			return;
		if (!(entity instanceof LivingEntity _livEnt))
			return;
		ItemStack current = _livEnt.getMainHandItem();
		// The swap happens only when the main hand holds the Buster itself; a Buster in the off
		// hand does nothing.
		if (current.getItem() != QuavaFenModItems.BREAKAM_BUSTER.get())
			return;
		ItemStack newItem = new ItemStack(QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get());
		// This is null when the Buster has no custom data, and then the Launcher starts without
		// any.
		CustomData data = current.get(DataComponents.CUSTOM_DATA);
		if (data != null)
			newItem.set(DataComponents.CUSTOM_DATA, data);
		// The count is forced to 1, so a held stack of 2 Busters becomes one Launcher.
		newItem.setCount(1);
		_livEnt.setItemInHand(InteractionHand.MAIN_HAND, newItem);
		if (_livEnt instanceof Player _player)
			_player.getInventory().setChanged();
		// The sound plays only on the server; a null player makes it audible to everyone nearby,
		// the user included.
		if (world instanceof Level _level && !_level.isClientSide())
			_level.playSound(null, x, y, z, SoundEvents.PISTON_CONTRACT, SoundSource.NEUTRAL, 0.5f, 1.2f);
	}
}
