// Stand-in for the host: net.minecraft.world.effect.MobEffects (vanilla effects registered under minecraft: ids), written from the mod's calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

public class MobEffects {
	public static final Holder<MobEffect> MOVEMENT_SPEED = register("speed", new MobEffect(MobEffectCategory.BENEFICIAL, 3402751)
			.addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.speed"), 0.2F, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 9154528)
			.addAttributeModifier(Attributes.MOVEMENT_SPEED, ResourceLocation.withDefaultNamespace("effect.slowness"), -0.15F, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
	/**
	 * Vanilla haste also carries a +0.1 ADD_MULTIPLIED_TOTAL attack-speed modifier, and mining
	 * fatigue carries a -0.1 one. This stub gives neither effect a modifier.
	 */
	public static final Holder<MobEffect> DIG_SPEED = register("haste", new MobEffect(MobEffectCategory.BENEFICIAL, 14270531));
	public static final Holder<MobEffect> DIG_SLOWDOWN = register("mining_fatigue", new MobEffect(MobEffectCategory.HARMFUL, 4866583));
	public static final Holder<MobEffect> DAMAGE_BOOST = register("strength", new MobEffect(MobEffectCategory.BENEFICIAL, 16762624)
			.addAttributeModifier(Attributes.ATTACK_DAMAGE, ResourceLocation.withDefaultNamespace("effect.strength"), 3.0, AttributeModifier.Operation.ADD_VALUE));
	public static final Holder<MobEffect> HEAL = register("instant_health", new HealthEffect(MobEffectCategory.BENEFICIAL, 16262179, false));
	public static final Holder<MobEffect> HARM = register("instant_damage", new HealthEffect(MobEffectCategory.HARMFUL, 11101546, true));
	/**
	 * Vanilla jump boost also adds 1.0 safe fall distance per level. In this stub it has no
	 * modifier.
	 */
	public static final Holder<MobEffect> JUMP = register("jump_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16646020));
	public static final Holder<MobEffect> CONFUSION = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 5578058));
	public static final Holder<MobEffect> REGENERATION = register("regeneration", new RegenerationEffect(MobEffectCategory.BENEFICIAL, 13458603));
	public static final Holder<MobEffect> DAMAGE_RESISTANCE = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 9520880));
	public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 16750848));
	public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing", new MobEffect(MobEffectCategory.BENEFICIAL, 10017472));
	public static final Holder<MobEffect> INVISIBILITY = register("invisibility", new MobEffect(MobEffectCategory.BENEFICIAL, 16185078));
	public static final Holder<MobEffect> BLINDNESS = register("blindness", new MobEffect(MobEffectCategory.HARMFUL, 2039587));
	public static final Holder<MobEffect> NIGHT_VISION = register("night_vision", new MobEffect(MobEffectCategory.BENEFICIAL, 12779366));
	public static final Holder<MobEffect> HUNGER = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 5797459));
	public static final Holder<MobEffect> WEAKNESS = register("weakness", new MobEffect(MobEffectCategory.HARMFUL, 4738376)
			.addAttributeModifier(Attributes.ATTACK_DAMAGE, ResourceLocation.withDefaultNamespace("effect.weakness"), -4.0, AttributeModifier.Operation.ADD_VALUE));
	public static final Holder<MobEffect> POISON = register("poison", new DamageOverTimeEffect(MobEffectCategory.HARMFUL, 8889187, 25, false));
	public static final Holder<MobEffect> WITHER = register("wither", new DamageOverTimeEffect(MobEffectCategory.HARMFUL, 7561558, 40, true));
	public static final Holder<MobEffect> HEALTH_BOOST = register("health_boost", new MobEffect(MobEffectCategory.BENEFICIAL, 16284963)
			.addAttributeModifier(Attributes.MAX_HEALTH, ResourceLocation.withDefaultNamespace("effect.health_boost"), 4.0, AttributeModifier.Operation.ADD_VALUE));
	/**
	 * Vanilla absorption is its own effect class that raises max absorption by 4.0 per level. Here
	 * it is a plain effect with no modifier.
	 */
	public static final Holder<MobEffect> ABSORPTION = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 2445989));
	public static final Holder<MobEffect> SATURATION = register("saturation", new SaturationEffect(MobEffectCategory.BENEFICIAL, 16262179));
	public static final Holder<MobEffect> GLOWING = register("glowing", new MobEffect(MobEffectCategory.NEUTRAL, 9740385));
	public static final Holder<MobEffect> LEVITATION = register("levitation", new MobEffect(MobEffectCategory.HARMFUL, 13565951));
	public static final Holder<MobEffect> LUCK = register("luck", new MobEffect(MobEffectCategory.BENEFICIAL, 5882118)
			.addAttributeModifier(Attributes.LUCK, ResourceLocation.withDefaultNamespace("effect.luck"), 1.0, AttributeModifier.Operation.ADD_VALUE));
	public static final Holder<MobEffect> UNLUCK = register("unluck", new MobEffect(MobEffectCategory.HARMFUL, 12624973)
			.addAttributeModifier(Attributes.LUCK, ResourceLocation.withDefaultNamespace("effect.unluck"), -1.0, AttributeModifier.Operation.ADD_VALUE));
	public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling", new MobEffect(MobEffectCategory.BENEFICIAL, 15978425));
	public static final Holder<MobEffect> CONDUIT_POWER = register("conduit_power", new MobEffect(MobEffectCategory.BENEFICIAL, 1950417));
	public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace", new MobEffect(MobEffectCategory.BENEFICIAL, 8954814));
	/**
	 * Vanilla registers more effects than this list, such as bad_omen and hero_of_the_village.
	 */
	public static final Holder<MobEffect> DARKNESS = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 2696993));

	private static Holder<MobEffect> register(String name, MobEffect effect) {
		return Registry.registerForHolder(BuiltInRegistries.MOB_EFFECT, ResourceLocation.withDefaultNamespace(name), effect);
	}

	private static class RegenerationEffect extends MobEffect {
		RegenerationEffect(MobEffectCategory category, int color) {
			super(category, color);
		}

		@Override
		public boolean applyEffectTick(LivingEntity entity, int amplifier) {
			if (entity.getHealth() < entity.getMaxHealth())
				entity.heal(1.0F);
			return true;
		}

		@Override
		public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
			int interval = 50 >> amplifier;
			return interval > 0 ? duration % interval == 0 : true;
		}
	}

	private static class DamageOverTimeEffect extends MobEffect {
		private final int baseInterval;
		private final boolean wither;

		DamageOverTimeEffect(MobEffectCategory category, int color, int baseInterval, boolean wither) {
			super(category, color);
			this.baseInterval = baseInterval;
			this.wither = wither;
		}

		@Override
		public boolean applyEffectTick(LivingEntity entity, int amplifier) {
			if (this.wither)
				entity.hurt(entity.damageSources().wither(), 1.0F);
			else if (entity.getHealth() > 1.0F)
				entity.hurt(entity.damageSources().magic(), 1.0F);
			return true;
		}

		@Override
		public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
			int interval = this.baseInterval >> amplifier;
			return interval > 0 ? duration % interval == 0 : true;
		}
	}

	private static class HealthEffect extends MobEffect {
		private final boolean harm;

		HealthEffect(MobEffectCategory category, int color, boolean harm) {
			super(category, color);
			this.harm = harm;
		}

		@Override
		public boolean applyEffectTick(LivingEntity entity, int amplifier) {
			// Vanilla swaps healing and harm for targets whose heal and harm are inverted, such as
			// undead mobs. This stub chooses heal or harm from the flag alone.
			if (this.harm)
				entity.hurt(entity.damageSources().magic(), (float) (6 << amplifier));
			else
				entity.heal((float) Math.max(4 << amplifier, 0));
			return true;
		}

		@Override
		public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
			return duration >= 1;
		}
	}

	private static class SaturationEffect extends MobEffect {
		SaturationEffect(MobEffectCategory category, int color) {
			super(category, color);
		}

		@Override
		public boolean applyEffectTick(LivingEntity entity, int amplifier) {
			if (!entity.level().isClientSide && entity instanceof Player player)
				player.getFoodData().eat(amplifier + 1, 1.0F);
			return true;
		}

		@Override
		public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
			return duration >= 1;
		}
	}
}
