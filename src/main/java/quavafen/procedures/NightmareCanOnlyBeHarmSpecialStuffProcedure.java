/*
 * Cancels damage to NightmareEntity and NightmareLadyEntity when the
 * NIGHTMARE_CAN_ONLY_BE_DAMAGE_BY_SPECIAL_EQUIPMENT game rule is on and the attacker lacks
 * designated gear. The event handler passes the incoming-damage event and both source entities to
 * the private execute, which cancels the event on an invalid hit. The public overload passes no
 * event, so it runs the checks but can never cancel anything.
 */
package quavafen.procedures;

import javax.annotation.Nullable;

import quavafen.entity.NightmareEntity;
import quavafen.entity.NightmareLadyEntity;
import quavafen.init.QuavaFenModGameRules;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

@EventBusSubscriber
public class NightmareCanOnlyBeHarmSpecialStuffProcedure {
	@SubscribeEvent
	public static void onEntityAttacked(LivingIncomingDamageEvent event) {
		if (event != null && event.getEntity() != null) {
			// The source's owning entity, such as an arrow's shooter, is treated as the attacker,
			// so ranged hits are judged by the shooter's gear.
			execute(event, event.getEntity().level(), event.getEntity(), event.getSource().getEntity(), event.getSource().getDirectEntity());
		}
	}

	public static void execute(LevelAccessor world, Entity entity, Entity sourceentity) {
		execute(null, world, entity, sourceentity, null);
	}

	private static void execute(@Nullable LivingIncomingDamageEvent event, LevelAccessor world, Entity entity, Entity sourceentity, Entity immediatesourceentity) {
		// Damage with no attacking entity, such as falls or fire, returns here and is never
		// cancelled.
		if (entity == null || sourceentity == null)
			return;
		if (!world.getLevelData().getGameRules().getBoolean(QuavaFenModGameRules.NIGHTMARE_CAN_ONLY_BE_DAMAGE_BY_SPECIAL_EQUIPMENT))
			return;
		if (!(entity instanceof NightmareEntity) && !(entity instanceof NightmareLadyEntity))
			return;
		// Any one of three checks makes the hit valid: a helmet in the zeztz:armor tag, or a
		// zeztz:capsem_weapon item in the main hand or the off hand.
		boolean ValidHit = false;
		if (sourceentity instanceof LivingEntity _ent) {
			ItemStack _stk = _ent.getItemBySlot(EquipmentSlot.HEAD).copy();
			if (_stk.is(ItemTags.create(ResourceLocation.parse("zeztz:armor")))) {
				ValidHit = true;
			}
		}
		if (sourceentity instanceof LivingEntity _ent) {
			ItemStack _stk = _ent.getMainHandItem().copy();
			if (_stk.is(ItemTags.create(ResourceLocation.parse("zeztz:capsem_weapon")))) {
				ValidHit = true;
			}
		}
		if (sourceentity instanceof LivingEntity _ent) {
			ItemStack _stk = _ent.getOffhandItem().copy();
			if (_stk.is(ItemTags.create(ResourceLocation.parse("zeztz:capsem_weapon")))) {
				ValidHit = true;
			}
		}
		if (!ValidHit) {
			if (event != null) {
				event.setCanceled(true);
			}
		}
	}
}
