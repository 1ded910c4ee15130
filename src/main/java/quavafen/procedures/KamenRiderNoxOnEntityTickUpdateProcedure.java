package quavafen.procedures;

import quavafen.entity.KamenRiderNoxEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class KamenRiderNoxOnEntityTickUpdateProcedure {
	/**
	 * Below half health Kamen Rider Nox may use its gun and wolf forms, the same threshold at which
	 * a Nox transforms. The flag is set once on the server and stays on; it is saved with the
	 * entity.
	 */
	public static void execute(Level world, Entity entity) {
		if (entity == null)
			return;
		if (world.isClientSide())
			return;
		if (entity instanceof KamenRiderNoxEntity nox && !nox.getEntityData().get(KamenRiderNoxEntity.DATA_allowtousealtforms)) {
			// For example 19 < 40 / 2 turns the alt forms on.
			if (nox.getHealth() < nox.getMaxHealth() / 2.0f) {
				nox.getEntityData().set(KamenRiderNoxEntity.DATA_allowtousealtforms, true);
			}
		}
	}
}
