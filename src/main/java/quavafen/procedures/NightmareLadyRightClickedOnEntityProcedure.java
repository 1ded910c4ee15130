/*
 * Stores a tamed NightmareLadyEntity inside the Chaos Capsem that its owner holds. The lady's
 * nightmare value is written to the first empty numbered slot in the held item's custom data, and
 * the entity is then removed.
 */
package quavafen.procedures;

import java.text.DecimalFormat;

import quavafen.entity.NightmareLadyEntity;
import quavafen.init.QuavaFenModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public class NightmareLadyRightClickedOnEntityProcedure {
	public static void execute(Entity entity, Entity sourceentity) {
		if (entity == null || sourceentity == null)
			return;
		double i = 0;
		boolean run = false;
		// The owner check compares references, so only the owning entity itself passes.
		if ((sourceentity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getItem() == QuavaFenModItems.CHAOS_CAPSEM.get()
				&& (entity instanceof TamableAnimal _tamEnt ? _tamEnt.getOwner() : null) == sourceentity) {
			run = false;
			i = 0;
			while (!run) {
				// DecimalFormat "##" prints whole numbers without padding, giving the keys
				// nightmareslot0, nightmareslot1 and so on. A missing key reads as "", so the loop
				// always ends. For example, with slots 0 and 1 filled, the value goes into
				// nightmareslot2.
				if ((sourceentity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY).getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag().getString("nightmareslot" + (new DecimalFormat("##").format(i))).equals("")) {
					{
						String _tagName = "nightmareslot" + (new DecimalFormat("##").format(i));
						String _tagValue = entity instanceof NightmareLadyEntity nightmareLady ? nightmareLady.getEntityData().get(NightmareLadyEntity.DATA_nightmare) : "";
						CustomData.update(DataComponents.CUSTOM_DATA, (sourceentity instanceof LivingEntity _ent ? _ent.getMainHandItem() : ItemStack.EMPTY), tag -> tag.putString(_tagName, _tagValue));
					}
					run = true;
					// The entity is removed only on the server side.
					if (!entity.level().isClientSide())
						entity.discard();
				} else {
					i = i + 1;
				}
			}
		}
	}
}
