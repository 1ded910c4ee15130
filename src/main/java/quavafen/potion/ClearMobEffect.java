/*
 * A beneficial mob effect with a fixed display color and no tick behavior of its own.
 */
package quavafen.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class ClearMobEffect extends MobEffect {
    public ClearMobEffect() {
        super(MobEffectCategory.BENEFICIAL, -3407668);
    }

}
