/*
 * A harmful mob effect with a fixed display color; it adds no tick behavior.
 */
package quavafen.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class PanicMobEffect extends MobEffect {
    public PanicMobEffect() {
        super(MobEffectCategory.HARMFUL, -65332);
    }

}
