package quavafen.potion;

import quavafen.procedures.ShockOnEffectActiveTickProcedure;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * Harmful effect whose whole behaviour lives in ShockOnEffectActiveTickProcedure, which holds the
 * entity in place while it lasts.
 */
public class ShockMobEffect extends MobEffect {
	public ShockMobEffect() {
		super(MobEffectCategory.HARMFUL, -256);
	}

	@Override
	public boolean applyEffectTick(LivingEntity entity, int amplifier) {
		ShockOnEffectActiveTickProcedure.execute(entity);
		// Returning true keeps the effect active until its duration runs out.
		return true;
	}

	@Override
	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
		return true;
	}
}
