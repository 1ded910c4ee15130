/*
 * Arms the chat-command flag for 120 ticks when the capsem is right-clicked from the main hand
 * while its custom data marks it active. A repeat click while already armed changes nothing.
 */
package quavafen.procedures;

import quavafen.QuavaFenMod;
import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.LevelAccessor;

public class CodeSomniaCapsemRightclickedProcedure {
	public static void execute(LevelAccessor world, Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _livEnt ? _livEnt.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CODE_SOMNIA_CAPSEM.get()
				&& (itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)).copyTag().getBoolean("active")) {
			if (!entity.getPersistentData().getBoolean("codesomniacallcommand")) {
				entity.getPersistentData().putBoolean("codesomniacallcommand", true);
				// The stored game time acts as a token that lets the delayed reset tell this
				// arming apart from a later one. The timer clears the flag only if the token is
				// unchanged, so a disarm followed by a re-arm inside the window is not cut short.
				final long _armTime = world.getLevelData().getGameTime();
				entity.getPersistentData().putLong("codesomniacallcommandarmed", _armTime);
				if (entity instanceof Player _player)
					_player.getCooldowns().addCooldown(itemstack.getItem(), 120);
				QuavaFenMod.queueServerWork(120, () -> {
					if (entity.isAlive() && entity.getPersistentData().getLong("codesomniacallcommandarmed") == _armTime)
						entity.getPersistentData().putBoolean("codesomniacallcommand", false);
				});
			}
		}
	}
}
