/*
 * Declares the mod's config spec, with a transform section holding two on/off options and a
 * phone-tracking section holding X and Z coordinates that default to 0.0.
 */
package quavafen.configuration;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ZeztzConfigConfiguration {
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    public static final ModConfigSpec SPEC;
    public static final ModConfigSpec.ConfigValue<Boolean> QUICK_TRANSFORM;
    public static final ModConfigSpec.ConfigValue<Boolean> PLASMA_THUNDER;
    public static final ModConfigSpec.ConfigValue<Double> X;
    public static final ModConfigSpec.ConfigValue<Double> Z;

    static {
        BUILDER.push("transform");
        QUICK_TRANSFORM = BUILDER.comment("setting this to true will defult Quick Transformation (like gavv)").define("quick_transformation", false);
        PLASMA_THUNDER = BUILDER.comment("set it from True to False if you don't want lighting in your henshin").define("plasmathundereffect",true);
        BUILDER.pop();
        BUILDER.push("zeztz_phone_tracking");
        X = BUILDER.comment("X cord for tracking").define("x",0.0);
        Z = BUILDER.comment("Z cord for tracking").define("z", 0.0);
        BUILDER.pop();
        // Built last so the spec includes every value defined above, with push and pop nesting the
        // keys, e.g. transform.quick_transformation.
        SPEC = BUILDER.build();
    }
}
