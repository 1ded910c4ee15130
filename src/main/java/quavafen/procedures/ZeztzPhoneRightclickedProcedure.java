/*
 * Handles a right-click with the phone. With a capsem-tagged item in the off hand, it shows that
 * capsem's message and, when non-zero, its capsemtotal count. Otherwise it shows a one-time
 * greeting with the player's agent number. Messages are sent only from the server side.
 */
package quavafen.procedures;

import java.text.DecimalFormat;

import quavafen.network.QuavaFenModVariables;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class ZeztzPhoneRightclickedProcedure {
	public static void execute(Entity entity, ItemStack itemstack) {
		if (entity == null)
			return;
		if ((entity instanceof LivingEntity _ent ? _ent.getOffhandItem() : ItemStack.EMPTY).is(ItemTags.create(ResourceLocation.parse("forge:capsems")))) {
			if (entity instanceof Player _player && !_player.level().isClientSide())
				_player.displayClientMessage(Component.literal(CapsemmessagereturnProcedure.execute(entity)), false);
			// The total is formatted with the pattern ##, so a stored 3.0 prints as 3 and any
			// fraction is rounded away.
			if ((entity instanceof LivingEntity _ent ? _ent.getOffhandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("capsemtotal") != 0) {
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(Component.literal("This capsem have " + new DecimalFormat("##").format((entity instanceof LivingEntity _ent ? _ent.getOffhandItem() : ItemStack.EMPTY)
							.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getDouble("capsemtotal")) + " total combine capsems."), false);
			}
		} else {
			// The flag is stored on the clicked stack itself, so each phone greets once. The flag
			// is written on both sides, but the message goes out only on the server side.
			if (!itemstack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getBoolean("goodluckagentmessage")) {
				CustomData.update(DataComponents.CUSTOM_DATA, itemstack, tag -> {
					tag.putBoolean("goodluckagentmessage", true);
				});
				if (entity instanceof Player _player && !_player.level().isClientSide())
					_player.displayClientMessage(Component.literal(("<???> Good luck Agent " + new DecimalFormat("##").format(entity
							.getData(QuavaFenModVariables.PLAYER_VARIABLES).agentNumber))), false);
			}
		}
	}
}
