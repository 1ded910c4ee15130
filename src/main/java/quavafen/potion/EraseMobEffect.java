/*
 * A neutral mob effect with a fixed display color and no behavior of its own.
 */
package quavafen.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class EraseMobEffect extends MobEffect {
	public EraseMobEffect() {
		super(MobEffectCategory.NEUTRAL, -1);
	}

}
