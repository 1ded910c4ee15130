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
 * The way back from BreakamBusterRightclickedProcedure: using the main-hand Launcher with no capsem
 * stored turns it into the Breakam Buster, keeping its custom data. With a capsem stored (the
 * launcher only got here because it is cooling down) it stays a launcher.
 */
public class BrekamBusterLauncherRightclickedProcedure {
	public static void execute(LevelAccessor world, double x, double y, double z, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if (!(entity instanceof LivingEntity _livEnt))
			return;
		ItemStack current = _livEnt.getMainHandItem();
		if (current != itemstack || current.getItem() != QuavaFenModItems.BREKAM_BUSTER_LAUNCHER.get())
			return;
		if (current.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().contains("stored_capsem"))
			return;
		ItemStack newItem = new ItemStack(QuavaFenModItems.BREAKAM_BUSTER.get());
		CustomData data = current.get(DataComponents.CUSTOM_DATA);
		if (data != null)
			newItem.set(DataComponents.CUSTOM_DATA, data);
		newItem.setCount(1);
		_livEnt.setItemInHand(InteractionHand.MAIN_HAND, newItem);
		if (_livEnt instanceof Player _player)
			_player.getInventory().setChanged();
		if (world instanceof Level _level && !_level.isClientSide())
			_level.playSound(null, x, y, z, SoundEvents.PISTON_CONTRACT, SoundSource.NEUTRAL, 0.5f, 1.2f);
	}
}
