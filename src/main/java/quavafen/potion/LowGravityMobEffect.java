/*
 * A beneficial mob effect that hands every active tick to a separate procedure, passing it the
 * affected entity and the effect's amplifier.
 */
package quavafen.potion;

import quavafen.procedures.LowGravityOnEffectActiveTickProcedure;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeMap;

public class LowGravityMobEffect extends MobEffect {
	public LowGravityMobEffect() {
		super(MobEffectCategory.BENEFICIAL, -3407668);
	}
	
	/**
	 * Returning true keeps the effect on the entity after this tick.
	 */
	@Override
	public boolean applyEffectTick(LivingEntity entity, int amplifier) {
		LowGravityOnEffectActiveTickProcedure.execute(entity, amplifier);
		return true;
	}

	/**
	 * Always true, so the procedure runs on every tick whatever the remaining duration or
	 * amplifier.
	 */
	@Override
	public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
		return true;
	}

	@Override
	public void removeAttributeModifiers(AttributeMap attributeMapIn) {
		super.removeAttributeModifiers(attributeMapIn);
	}
}
