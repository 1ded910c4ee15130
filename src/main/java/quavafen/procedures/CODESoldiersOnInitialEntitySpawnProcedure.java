/*
 * When a soldier first spawns, queues a task with a delay of 20 that checks whether its main hand
 * holds the rifle item, and if so loads it with 250 rounds and sets IsReloading. The hand is read
 * when the task runs, not at spawn.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;
import quavafen.procedures.util.ItemDataHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;

public class CODESoldiersOnInitialEntitySpawnProcedure {

	public static void execute(LevelAccessor world, Entity entity) {
		if (entity == null)
			return;

		QuavaFenMod.queueServerWork(20, () -> {
			if ((((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CODE_RIFLE.get()))) {
				ItemDataHelper.putDouble((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY), "MagazineAmmoNumber", 250);
				ItemDataHelper.putBoolean((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY), "IsReloading", true);
			}
		});
	}
}
